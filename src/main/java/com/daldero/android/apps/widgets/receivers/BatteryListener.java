/*
 * Callbacks that BatteryReceiver invokes for the battery changed, low and okay broadcasts.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.Context;

public interface BatteryListener {
	
	public void onBatteryChanged(Context context);
	
	public void onBatteryLow(Context context);
	
	public void onBatteryOkay(Context context);
}
