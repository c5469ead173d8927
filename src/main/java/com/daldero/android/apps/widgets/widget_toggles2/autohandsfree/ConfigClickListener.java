package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.daldero.android.apps.R;

/**
 * Handles the search, on, discoverable and off buttons of the config screen.
 */
final class ConfigClickListener implements View.OnClickListener {
	final ToggleAutoHandsFreeConfig config;

    ConfigClickListener(final ToggleAutoHandsFreeConfig config) {
        this.config = config;
    }

	@Override
	public final void onClick(final View view) {
		switch (view.getId()) {

		case R.id.buttonSearch:
			// The device list and its rows start empty for each search.
			config.devices.clear();
			config.detectedAdapter.clear();

			Log.i("Log", "in the start searching method");

			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			// Registered on every search press.
			config.registerReceiver(config.receiver, filter);

			// Results arrive as ACTION_FOUND in DeviceFoundReceiver.
			config.bluetoothAdapter.startDiscovery();
			break;

		case R.id.buttonOn:
			if (!config.bluetoothAdapter.isEnabled())
			{
				 // enable() returns before the adapter is on, so the log comes first.
				 config.bluetoothAdapter.enable();
				Log.i("Log","Bluetooth is Enabled");
			}
			break;

		case R.id.buttonDesc:
			Intent i = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			i.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300); 
			//In the above line,setting the device discoverable for the 300seconds,so that all the users 
			//within these time can see this device.
			config.startActivity(i);
			Log.i("Log", "Discoverable ");
			break;

		case R.id.buttonOff:
			if (config.bluetoothAdapter.isEnabled()) {
				config.bluetoothAdapter.disable();
			}
			break;

		}
	}
}
