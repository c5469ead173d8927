/*
 * Shows the battery level as the toggle label and opens the system power usage screen when
 * pressed. One static receiver, shared by every instance, is registered on the application context
 * when an ON update arrives and a widget holds this toggle. An OFF update removes it. While it is
 * registered, battery broadcasts make the widgets redraw, and getLabel reads the level again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.ActionCodes;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

public final class BatteryStatsToggle extends Toggle {

    /**
     * Static, so there is at most one receiver per process across all widgets; null means none is
     * registered.
     */
    private static BatteryEventReceiver batteryReceiver = null;

    public BatteryStatsToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final void onUpdate(final int actionCode) {
        try {
            if (actionCode == ActionCodes.ACTION_ON) {
                // The null check keeps a repeated ON update from registering a second receiver.
                if (Toggles.hasWidgetWithToggle(context, "com.daldero.android.apps.widgets.toggles.BATTERY_STATS", null) && batteryReceiver == null) {
                    batteryReceiver = new BatteryEventReceiver(this);
                    // Registration and the later unregistration both go through the application
                    // context, so they refer to the same registration.
                    context.getApplicationContext().registerReceiver(batteryReceiver, batteryReceiver.getIntentFilter());
                }
            } else if (actionCode == ActionCodes.ACTION_OFF) {
                if (batteryReceiver != null) {
                    context.getApplicationContext().unregisterReceiver(batteryReceiver);
                }
                batteryReceiver = null;
            }
        } catch (Exception ex) {
            CommonUtils.logError(context, "Examplesoft->ToggleBatteryStats", getClass().getSimpleName() + "->onEventReceived: " + ex.getMessage(), ex, true, true, false);
        }
    }

    @Override
    public final int adjustColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scaling the HSV value component by 0.2 keeps hue and saturation and darkens the colour
        // to a fifth of its brightness; for example, a value of 1.0 becomes 0.2.
        hsv[2] *= 0.2f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    @Override
    public final boolean isOn() {
        return true;
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_battery_stats;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_battery_stats;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final String getLabel() {
        final BatteryStatus batteryStatus = new BatteryStatus(context);
        // The %% prints a literal percent sign, so a level of 57 becomes "57%".
        label = String.format("%s%%", batteryStatus.getLevel());
        return label;
    }

    /**
     * It launches the power usage summary, and if no activity handles it,
     * it only logs "not supported". Always returns 0.
     */
    @Override
    public final int onPress() {
        try {
            final Intent myIntent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        } catch (Exception ex) {
            CommonUtils.logInfo(context, getClass().getSimpleName() + "->doAction", context.getString(R.string.not_supported), true, false);
        }
        return 0;
    }

}
