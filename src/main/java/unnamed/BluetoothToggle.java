/*
 * Turns Bluetooth on or off when pressed and reports the adapter state through isOn, using the
 * same icon for both states.
 */
package unnamed;

import android.content.Context;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class BluetoothToggle extends Toggle {

    public BluetoothToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_bluetooth;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_bluetooth;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    /**
     * It flips Bluetooth and always returns 0.
     */
    @Override
    public final int onPress() {
        RadioControl.toggleBluetooth();
        return 0;
    }

    @Override
    public final boolean isOn() {
        // The state is read from RadioControl on every call, so the widget also reflects changes
        // made outside it.
        return RadioControl.isBluetoothEnabled();
    }

}
