/*
 * Makes the device discoverable over Bluetooth when pressed and shows the adapter name as its
 * label. One icon serves both states.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;
import com.daldero.common.net.RadioControl;

public final class BluetoothDiscoverToggle extends Toggle {

    public BluetoothDiscoverToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_bluetooth_discover;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_bluetooth_discover;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        // The same fixed 120 is passed on every press; the unit is set by
        // RadioControl.makeDiscoverable.
        RadioControl.makeDiscoverable(context, 120);
        return 0;
    }

    @Override
    public final boolean isOn() {
        // isOn follows discoverability as reported by RadioControl, not whether Bluetooth itself
        // is enabled.
        return RadioControl.isBluetoothDiscoverable();
    }

    @Override
    public final String getLabel() {
        // A device without Bluetooth has no default adapter, which yields an empty label.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //noinspection ConstantConditions
        return mBluetoothAdapter == null ? "" : String.format("\n\n\n\n\n%s", mBluetoothAdapter.getName());
    }

}
