/*
 * Callback that ButtonReceiver invokes with the intent of a widget button press.
 */
package com.daldero.android.apps.widgets.receivers;

import android.content.Context;
import android.content.Intent;

public interface ButtonListener {
	
	public void onButtonPressed(Context context, Intent intent);
}
