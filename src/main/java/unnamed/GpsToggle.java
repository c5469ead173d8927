/*
 * Asks RadioControl to flip GPS on press; isOn reads the current GPS state each time it is called.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class GpsToggle extends Toggle {

    public GpsToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_gps;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_gps;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        final boolean enabled = RadioControl.toggleGps(context);
        // When toggleGps returns false, the press falls back to opening the location settings
        // screen built by IntentFactory. When it returns true, nothing more happens.
        if (!enabled) {
            final Intent intent = IntentFactory.createLocationSettingsIntent();
            context.startActivity(intent);
        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        return RadioControl.isGpsEnabled(context);
    }

}
