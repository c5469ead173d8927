/*
 * Wraps two platform services: the device policy manager, to check or request admin rights for
 * LockScreenAdmin, and the Bluetooth adapter, for its paired devices.
 */
package com.daldero.android.apps.widgets.managers;

import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's administration (the app's admin, which may lock the screen) and its Bluetooth
 * devices.
 */
public final class DeviceManager {

	public static boolean isAdminActive(Context context) {
		DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// The component must name LockScreenAdmin, the same one getIntent asks the user to
		// activate.
		return manager.isAdminActive(new ComponentName(context, LockScreenAdmin.class));
	}

	/** The request to make the app a device admin, with the explanation shown to the user. */
	public static Intent getIntent(Context context, String explanation) {
		// The intent only describes the request: the caller must start it, and the system screen
		// it opens shows the explanation.
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(context, LockScreenAdmin.class));
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
		return intent;
	}

	/** The bonded Bluetooth devices, in a list the caller may extend. */
	public static List getDevices() {
		List devices = new ArrayList();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, and the list then stays
		// empty.
		if (adapter != null) {
			devices.addAll(adapter.getBondedDevices());
		}
		return devices;
	}
}
