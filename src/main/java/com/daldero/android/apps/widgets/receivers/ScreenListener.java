/*
 * Callbacks that ScreenReceiver invokes with the intent when the screen turns on or off.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.Context;
import android.content.Intent;

public interface ScreenListener {
	
	public void onScreenOn(Context context, Intent intent);
	
	public void onScreenOff(Context context, Intent intent);
}
