/*
 * An unbound service that stops itself on every start.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the toggle widgets after each broadcast they handle. The toggles keep their own
 * state, so there is nothing left to check: it stops at once.
 */
public class ToggleCheckerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// stopSelf(startId) stops the service only if no newer start has come in, and
		// START_NOT_STICKY means it is not restarted after the process dies.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
