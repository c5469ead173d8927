/*
 * Opens the main system settings screen on press. Having no on or off state, it always reports on
 * and uses a single icon.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class SettingsToggle extends Toggle {

    public SettingsToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_settings;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_settings;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    /**
     * NEW_TASK is needed because the context is not an activity. Always
     * returns 0.
     */
    @Override
    public final int onPress() {
        // The action string is the literal value of Settings.ACTION_SETTINGS.
        final Intent myIntent = new Intent("android.settings.SETTINGS");
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(myIntent);
        return 0;
    }

    @Override
    public final boolean isOn() {
        return true;
    }

}
