/*
 * Activity that starts a BluetoothDiscoveryTask when created. It shows the devices DeviceManager
 * holds in a list whose row taps go to SearchResultClickListener.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.widget.ListView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.DeviceManager;

import java.util.List;

public class ToggleAutoHandsFreeSearch extends GenericActivity {
	DeviceListAdapter deviceAdapter;
	ProgressDialog progressDialog = null;
	List devices;

	BluetoothAdapter bluetoothAdapter = null;
	DiscoveryReceiver discoveryHelper = null;
	ListView deviceList;

	// Fills the device list with the devices known to the manager
	void showDevices() {
		// The list view is looked up once. Each call then builds a fresh adapter over the current
		// DeviceManager list rather than updating the old one.
		if (deviceList == null) {
			deviceList = (ListView) findViewById(R.id.lstDevices);
		}
		devices = DeviceManager.getDevices();
		deviceAdapter = new DeviceListAdapter(this, this, devices);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemClickListener(new SearchResultClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toggles_auto_freehands_search);

		BluetoothDiscoveryTask task = new BluetoothDiscoveryTask(this);
		task.execute();
	}

}
