package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.daldero.android.apps.R;
import com.daldero.common.net.RadioControl;

import unnamed.CommonUtils;

/**
 * Discovers external Bluetooth devices.
 */
final class BluetoothDiscoveryTask extends AsyncTask {
	/**
	 * Steps run in this order: onPreExecute shows the dialog, doInBackground enables the adapter,
	 * and onPostExecute registers the receiver and starts discovery.
	 */
	final ToggleAutoHandsFreeSearch search;

	BluetoothDiscoveryTask(final ToggleAutoHandsFreeSearch search) {
		this.search = search;
	}

	/**
	 * Initializes the Bluetooth Adapter and enables it if needed.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		// The dialog already exists because onPreExecute runs first; its message is set on the
		// screen's thread.
		publishProgress();

		// Get the local Bluetooth Adapter
		search.bluetoothAdapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();

		if (search.bluetoothAdapter == null) {
			CommonUtils.logInfo(search, "Daldero->ToggleAutoHandsFreeSearch",
					search.getString(R.string.toggles_auto_freehands_no_bluetooth), false, true);
		} else {
			if (!search.bluetoothAdapter.isEnabled()) {
				search.bluetoothAdapter.enable();
				// Polls every 100 ms until STATE_ON or until elapsed passes 10000. That is 101
				// checks, about 10.1 s at most.
				int elapsed = 0;
				// wait up to 10 seconds for the adapter to turn on
				do {
					if (search.bluetoothAdapter.getState() == android.bluetooth.BluetoothAdapter.STATE_ON) {
						break;
					}
					SystemClock.sleep(100);
					elapsed += 100;
				} while (elapsed <= 10000);
			}
		}
		// The result is unused because onPostExecute checks the radio state itself.
		return null;
	}

	/**
	 * Registers the discovery receiver and starts the discovery.
	 */
	@Override
	protected final void onPostExecute(Object result) {

		// If enabling failed or timed out, no receiver is registered, discovery is not started and
		// the dialog is dismissed.
		if (RadioControl.isBluetoothEnabled()) {
			search.showDevices();
			// Register the BroadcastReceiver
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothDevice.ACTION_FOUND);
			filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			filter.addAction(android.bluetooth.BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			// One receiver instance is kept so the same object can be unregistered later.
			if (search.discoveryHelper == null) {
				search.discoveryHelper = new DiscoveryReceiver(search);
			}
			search.registerReceiver(search.discoveryHelper, filter);

			search.progressDialog.setMessage(search.getString(R.string.toggles_auto_freehands_msg003));

			// Start the discovery
			if (search.bluetoothAdapter.isDiscovering()) {
				search.bluetoothAdapter.cancelDiscovery();
			}
			// If discovery does not start, no FINISHED broadcast will unregister the receiver, so
			// it is removed here.
			if (!search.bluetoothAdapter.startDiscovery()) {
				search.unregisterReceiver(search.discoveryHelper);
				search.progressDialog.dismiss();
			}
		} else {
			search.progressDialog.dismiss();
		}
	}

	/**
	 * Initialize progress dialog.
	 */
	@Override
	protected final void onPreExecute() {
		// Cancelable, so a search whose Bluetooth stays off can be left. DiscoveryReceiver dismisses it when
		// discovery finishes.
		search.progressDialog = new ProgressDialog(search);
		search.progressDialog.setCancelable(true);
		search.progressDialog.setIndeterminate(true);
		search.progressDialog.show();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		search.progressDialog.setMessage(search.getString(R.string.toggles_auto_freehands_msg005));
	}
}
