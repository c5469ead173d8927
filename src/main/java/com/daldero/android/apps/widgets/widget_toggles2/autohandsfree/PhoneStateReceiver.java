/*
 * Turns Bluetooth on for a ringing call and asks the toggle to connect its saved A2DP device. When
 * the phone goes idle it turns Bluetooth off, but only if this receiver turned it on. The call
 * state is read from TelephonyManager, not from the intent.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import unnamed.CommonUtils;

final class PhoneStateReceiver extends BroadcastReceiver {
	final AutoHandsFreeToggle toggle;

	PhoneStateReceiver(final AutoHandsFreeToggle toggle) {
		super();
		this.toggle = toggle;
	}
	
	public static IntentFilter phoneStateFilter() {
		return new IntentFilter("android.intent.action.PHONE_STATE");
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {			
			final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			final int state = tm.getCallState();
			if(state == TelephonyManager.CALL_STATE_RINGING) {
				if(AutoHandsFreeToggle.bluetoothAdapter == null)
					AutoHandsFreeToggle.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				
				if(!AutoHandsFreeToggle.bluetoothAdapter.isEnabled()) {
					AutoHandsFreeToggle.bluetoothAdapter.enable();
					AutoHandsFreeToggle.enabledForCall = true;

					// Wait up to 15 seconds for the adapter to turn on
					int i = 0, t = 100, maxTime = 15000;
					// Polls every 100 ms while i counts the time slept. The 151st sleep makes i
					// 15100, which passes 15000 and throws. enabledForCall then stays true, so the
					// next idle still turns Bluetooth off.
					while(AutoHandsFreeToggle.bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
						SystemClock.sleep(t);
						i += t;
						if(i > maxTime) throw new Exception();
					}
				}
				
				// A new listener replaces any earlier one on every ringing broadcast.
				toggle.connector = new A2dpServiceListener(toggle);
				toggle.connector.connect(toggle.context, AutoHandsFreeToggle.bluetoothAdapter);
			} else if(state == TelephonyManager.CALL_STATE_IDLE && AutoHandsFreeToggle.enabledForCall) {
				// Only Bluetooth that a ringing call turned on is turned off again.
				AutoHandsFreeToggle.enabledForCall = false;
				AutoHandsFreeToggle.bluetoothAdapter.disable();
			}
		} catch(Exception ex) {
			CommonUtils.logError(context, "Daldero->ToggleAutoHandsFree", "Error: " + ex.getMessage(), ex, true, false, false);
		}
	}
}
