package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * Listens for an A2DP Bluetooth connection.
 */
public final class A2dpServiceListener implements BluetoothProfile.ServiceListener {

	private A2dpConnectionCallback listener;

	public A2dpServiceListener(final A2dpConnectionCallback listener) {
		this.listener = listener;
	}

	/**
	 * Requests the A2DP profile proxy.
	 */
	public final void connect(final Context context, final BluetoothAdapter adapter) {
		if (adapter != null) {
			// The proxy arrives later in onServiceConnected. With no adapter nothing is requested,
			// so the callback never fires.
			adapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
		}
	}

	/**
	 * Upon connect we get the object from the callback.
	 */
	@Override
	public final void onServiceConnected(int profileId, BluetoothProfile proxy) {
		// The cast holds because connect only requests the A2DP profile.
		if (listener != null) {
			listener.onConnected((BluetoothA2dp) proxy);
		}
	}

	@Override
	public final void onServiceDisconnected(int profileId) {
	}

}
