/*
 * Receives Bluetooth discovery results for the config activity. Each newly seen device is appended
 * to both config.devices and the detected list's adapter, in the same order, so a row position
 * picks the matching device. Devices are told apart by address, and a repeat is dropped.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

// Create a BroadcastReceiver for ACTION_FOUND
final class DeviceFoundReceiver extends BroadcastReceiver {
	final ToggleAutoHandsFreeConfig config;

	DeviceFoundReceiver(ToggleAutoHandsFreeConfig config) {
		super();
		this.config = config;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		Message msg = Message.obtain();

		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {

			// A toast appears for every found broadcast, repeats included.
			Toast.makeText(context, "ACTION_FOUND", Toast.LENGTH_SHORT).show();

			// Get the BluetoothDevice object from the Intent
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			if (config.devices.size() <= 0) {
				config.detectedAdapter.add(device.getName() + "\n" + device.getAddress());
				config.devices.add(device);
				config.detectedAdapter.notifyDataSetChanged();
			} else {
				// Stays true only if no stored device has the same address. For example, a second
				// report of an already listed address sets it false, and nothing is added.
				boolean flag = true;
				for (int i = 0; i < config.devices.size(); i++) {

					BluetoothDevice knownDevice = (BluetoothDevice) config.devices
							.get(i);
					if (device.getAddress().equals(knownDevice.getAddress())) {
						flag = false;
					}

				}

				if (flag == true) {
					config.detectedAdapter.add(device.getName() + "\n" + device.getAddress());
					config.devices.add(device);
					config.detectedAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
