/*
 * Handles a tap on a detected device. It takes the device at the tapped position from
 * config.devices and asks for a bond through reflection. If that call returns true, the paired
 * list is reloaded.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class PairItemClickListener implements AdapterView.OnItemClickListener {
	final ToggleAutoHandsFreeConfig config;

	PairItemClickListener(final ToggleAutoHandsFreeConfig config) {
		this.config = config;
	}

    @Override
    public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {

		Boolean isBonded = false;

		config.selectedDevice = (BluetoothDevice) config.devices.get(position);

		Log.i("Log", "The dvice : " + config.selectedDevice.toString());
		try {
			isBonded =  ToggleAutoHandsFreeConfig.createBond(config.selectedDevice);

			if (isBonded) {
				config.listBondedDevices();
				config.pairedAdapter.notifyDataSetChanged();
			}

		 } catch (Exception e) {
		  	 // Any reflection failure is printed, and isBonded stays false for the log line below.
		  	 e.printStackTrace();
		}
		Log.i("Log", "The bond is created: " + isBonded);
	}
}
