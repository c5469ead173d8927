/*
 * Flips mobile data through RadioControl on press and reports whether it is enabled, with one icon
 * for both states.
 */
package unnamed;

import android.content.Context;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class DataToggle extends Toggle {

    public DataToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_data;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_data;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    /**
     * It flips mobile data and always returns 0.
     */
    @Override
    public final int onPress() {
        RadioControl.toggleMobileData(context);
        return 0;
    }

    @Override
    public final boolean isOn() {
        // The state is read on every call rather than cached, so the widget reflects changes made
        // in system settings.
        return RadioControl.isMobileDataEnabled(context);
    }

}
