/*
 * Activity for finding and pairing Bluetooth devices. Through ConfigClickListener, its buttons
 * turn the adapter on or off, ask for discoverability or start discovery. DeviceFoundReceiver
 * fills the detected list, and tapping a detected row asks for a bond through
 * PairItemClickListener. The paired list shows bonded devices; it is reloaded on every onStart and
 * after a bond. The helpers reach the package-visible fields directly, so each list must stay in
 * step with its adapter.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.daldero.android.apps.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class ToggleAutoHandsFreeConfig extends Activity {

	/**
	 * Discovered devices, in the same order as the detectedAdapter rows, so a row position indexes
	 * this list.
	 */
	ArrayList devices;
	BluetoothAdapter bluetoothAdapter = null;
	BroadcastReceiver receiver = new DeviceFoundReceiver(this);
	ListView detectedList, pairedList;
	Button onButton, offButton, descButton, searchButton;

	/**
	 * Backing list of pairedAdapter; foundDevices holds the matching BluetoothDevice at each
	 * index.
	 */
	ArrayList detectedNames;
	ArrayList foundDevices;
	ArrayAdapter pairedAdapter;
	/**
	 * Built without a list, so it keeps its own; rows are added and cleared through the adapter
	 * itself.
	 */
	ArrayAdapter detectedAdapter;

	PairedClickListener pairedClickListener;
	PairItemClickListener detectedClickListener;

	private ConfigClickListener buttonClickListener;
	static ConfigHandler handler;
	BluetoothDevice selectedDevice;

	// Calls the hidden BluetoothDevice.removeBond() through reflection
	public static boolean removeBond(BluetoothDevice btDevice)
			throws ClassNotFoundException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Class btDeviceClass = Class
				.forName("android.bluetooth.BluetoothDevice");
		Method removeBondMethod = btDeviceClass.getMethod("removeBond");
		// The Object that the reflected call returns is cast to Boolean and unboxed.
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	// Calls the hidden BluetoothDevice.createBond() through reflection
	public static boolean createBond(BluetoothDevice btDevice)
			throws ClassNotFoundException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		Class btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
		Method createBondMethod = btDeviceClass.getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	void listBondedDevices() {
		// Paired bonded devices, listed afresh each time
		detectedNames.clear();
		// Clearing both lists keeps detectedNames and foundDevices index-aligned across reloads.
		foundDevices.clear();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter
				.getBondedDevices();

		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				detectedNames.add(device.getName() + "\n" + device.getAddress());
				foundDevices.add(device);
			}
		}
		pairedAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toggles_auto_freehands_config);

		detectedList = (ListView) findViewById(R.id.listViewDetected);
		pairedList = (ListView) findViewById(R.id.listViewPaired);
		searchButton = (Button) findViewById(R.id.buttonSearch);
		onButton = (Button) findViewById(R.id.buttonOn);
		descButton = (Button) findViewById(R.id.buttonDesc);
		offButton = (Button) findViewById(R.id.buttonOff);

		// detectedNames must exist before pairedAdapter wraps it below. The adapter keeps that
		// list, so later clears and adds show in the paired list.
		detectedNames = new ArrayList();
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		buttonClickListener = new ConfigClickListener(this);

		// Stored in a static field, so each new activity instance replaces the previous handler.
		handler = new ConfigHandler(this);
		foundDevices = new ArrayList();

		pairedClickListener = new PairedClickListener(this);
		this.devices = new ArrayList();
		pairedAdapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, detectedNames);
		detectedAdapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_single_choice);
		detectedList.setAdapter(detectedAdapter);
		// The listeners are only built here, and onStart attaches them.
		detectedClickListener = new PairItemClickListener(this);
		detectedAdapter.notifyDataSetChanged();
		pairedList.setAdapter(pairedAdapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the bonded list is read again each
		// time.
		listBondedDevices();
		onButton.setOnClickListener(buttonClickListener);
		searchButton.setOnClickListener(buttonClickListener);
		descButton.setOnClickListener(buttonClickListener);
		offButton.setOnClickListener(buttonClickListener);
		detectedList.setOnItemClickListener(detectedClickListener);
		pairedList.setOnItemClickListener(pairedClickListener);

	}
}
