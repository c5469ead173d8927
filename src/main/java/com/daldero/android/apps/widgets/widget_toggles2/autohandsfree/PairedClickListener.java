package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class PairedClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ToggleAutoHandsFreeConfig config;

	PairedClickListener(final ToggleAutoHandsFreeConfig config) {
		this.config = config;
	}

	/**
	 * Removes the selected paired device.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The row position indexes foundDevices, and on success that same position is removed from
		// both lists, so they must stay in the same order.
		config.selectedDevice = (BluetoothDevice) config.foundDevices.get(pos);
		try {
			Boolean result = ToggleAutoHandsFreeConfig.removeBond(config.selectedDevice);
			// Only a successful unbond removes the row. Exceptions are logged and leave the list
			// unchanged.
			if (result) {
				config.foundDevices.remove(pos);
				config.detectedNames.remove(pos);
				config.pairedAdapter.notifyDataSetChanged();
			}

			Log.i("Log", "Removed" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
