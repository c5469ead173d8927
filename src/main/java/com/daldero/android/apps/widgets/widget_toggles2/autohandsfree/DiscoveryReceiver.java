/*
 * Handles Bluetooth discovery broadcasts for the search screen. Each found device is added once to
 * the screen's device list and the list is refreshed. The start of discovery shows the progress
 * dialog, creating it if needed. The end dismisses the dialog and unregisters this receiver. It
 * reads and writes the screen's devices, deviceAdapter, progressDialog and discoveryHelper fields,
 * so it expects BluetoothDiscoveryTask to have created the dialog and registered it first.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;

/**
 * Controls returned data from the discovery process.
 * 
 */
final class DiscoveryReceiver extends BroadcastReceiver {
	final ToggleAutoHandsFreeSearch search;

	DiscoveryReceiver(final ToggleAutoHandsFreeSearch search) {
		this.search = search;
	}

	/**
	 * Called on the discovery of BT connections.
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Si el dispositivo encontrado no está en la lista, lo añade
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// BluetoothDevice equality compares hardware addresses, so a device reported several
			// times in one scan is listed once.
			if (!search.devices.contains(device)) {
				search.devices.add(device);
				search.deviceAdapter.notifyDataSetChanged();
			}
		} else if (action
				.equals(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
			// The field is null after an earlier finished broadcast cleared it.
			if (search.progressDialog == null) {
				// Progress dialog
				search.progressDialog = new ProgressDialog(search);
			}
			search.progressDialog.setMessage(search
					.getString(R.string.toggles_auto_freehands_msg003));
			search.progressDialog.setCancelable(true);
			search.progressDialog.setIndeterminate(true);
			search.progressDialog.show();
		} else if (action
				.equals(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
			search.progressDialog.dismiss();
			// Clearing the field lets the next started broadcast build a fresh dialog.
			search.progressDialog = null;
			if (search.discoveryHelper != null) {
				// After this no broadcasts arrive until BluetoothDiscoveryTask registers the
				// receiver again.
				search.unregisterReceiver(search.discoveryHelper);
			}
		}

	}
}
