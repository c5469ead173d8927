package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothA2dp;

/**
 * So we can know when the Bluetooth device is connected.
 * 
 */
public interface A2dpConnectionCallback {

	/**
	 * Called upon connection.
	 */
	abstract public void onConnected(final BluetoothA2dp bluetoothA2dp);
}
