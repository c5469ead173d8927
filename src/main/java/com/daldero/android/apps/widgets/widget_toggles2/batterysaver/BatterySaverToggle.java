package com.daldero.android.apps.widgets.widget_toggles2.batterysaver;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmActivation;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmDeactivation;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverProvider;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;

import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

/**
 * Battery saver toggle.
 * <p> Tapping it opens the battery saver configuration instead of switching a state directly.
 */
public final class BatterySaverToggle extends Toggle {
    public BatterySaverToggle(Context context, String toggleAction, int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.battery_saver_on;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.battery_saver_off;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    /**
     * Opens the configuration screen and always returns 0. FLAG_ACTIVITY_NEW_TASK is required because the context may not be an
     * Activity.
     */
    @Override
    public final int onPress() {
        // Opens the configuration screen
        Intent intent = new Intent(context, ToggleBatterySaverConfig.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

    @Override
    public final boolean isOn() {
        return PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false);
    }

    @Override
    public final void onDisable() {
        // The alarms are cancelled only when this toggle is on no widget any more while battery
        // saver widgets still exist. Otherwise the alarms are kept. If saver mode is on but
        // neither alarm is pending, an activation is scheduled one second ahead so the cycle
        // starts again.
        if (!Toggles.hasWidgetWithToggle(context, getToggleAction(), null) && CommonUtils.getWidgetIds(context, BatterySaverProvider.class).length > 0) {
            // No widget with this toggle left, but battery saver widgets exist: remove the alarms
            BatterySaverAlarmActivation.cancelAlarm(context);
            BatterySaverAlarmDeactivation.cancelAlarm(context);
        }
        else {
            if (PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false)) {
                boolean activationSet = BatterySaverAlarmActivation.isAlarmSet(context);
                boolean deactivationSet = BatterySaverAlarmDeactivation.isAlarmSet(context);
                if (!activationSet && !deactivationSet) {
                    // Enable activation alarm because the battery saver mode is enabled but no alarms are defined
                    CommonUtils.logInfo(context, "Acme->ToggleBatterySaver", "Re-creating initial alarms for saver mode...", false, false);
                    BatterySaverAlarmActivation.setAlarm(context, System.currentTimeMillis() + 1000);
                }
            }
        }
    }

    @Override
    public final String getLabel() {
        // Returns an empty label when saver mode is off. Otherwise it keeps only the last five
        // characters of the stored next-operation text and puts four line breaks before them. For
        // example, "abcdefg" becomes "\n\n\n\ncdefg".
        String text = "";
        if (PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false)) {
            super.label = PropertyStore.getString("BATTERY_SAVER_NEXT_OPERATION_TEXT", "");
            if (super.label.length() >= 5) {
                super.label = super.label.substring( super.label.length() - 5, super.label.length() );
                super.label = String.format("\n\n\n\n%s", super.label);
            }
            text = super.label;
        }
        return text;
    }
}
