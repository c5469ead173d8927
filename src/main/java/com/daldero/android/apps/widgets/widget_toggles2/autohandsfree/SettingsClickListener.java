/*
 * Dispatches taps on the hands-free settings buttons by view id: accept, cancel with
 * RESULT_CANCELED, start a device search, or bind to the A2DP profile. For connect, the settings
 * screen is both the context and the A2dpConnectionCallback, so its onConnected receives the proxy
 * once the service binds.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.daldero.android.apps.R;

/**
 * Controls the various actions that can be clicked.
 * 
 */
final class SettingsClickListener implements android.view.View.OnClickListener {

	final ToggleAutoHandsFreeSettings settings;

	SettingsClickListener(final ToggleAutoHandsFreeSettings settings) {
		this.settings = settings;
	}

	/**
	 * Depending on the id, do the action.
	 *  
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btAccept:
			settings.acceptSettings();
			break;

		case R.id.btCancel:
			settings.setResult(Activity.RESULT_CANCELED);
			settings.finish();
			break;

		case R.id.btSearch:
			settings.startDeviceSearch();
			break;

		case R.id.btConnect:
			if (settings.bluetoothAdapter == null) {
				// getDefaultAdapter returns null where there is no Bluetooth, and connect then
				// does nothing.
				settings.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			// Each tap builds a new listener and replaces the previous one held in
			// settings.connector.
			settings.connector = new A2dpServiceListener(settings);
			settings.connector.connect(settings, settings.bluetoothAdapter);

			break;

		}
	}
}
