/*
 * Takes two class names from its intent, finds every widget id of that provider and creates the
 * updater by reflection. It draws those widgets once, then gives the updater's asynchronous work a
 * listener that redraws the same ids when it reports back.
 */
package com.daldero.android.apps.widgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.CommonUtils;
import unnamed.StateListener;

/**
 * Draws the widgets of the provider named in PROVIDERCLASSNAME with the updater named in
 * WIDGETUPDATERCLASSNAME, then runs the updater's asynchronous update and redraws when it ends.
 */
public class WidgetUpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			final Context context = getApplicationContext();
			final int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(
					new ComponentName(context, Class.forName(intent.getStringExtra("PROVIDERCLASSNAME"))));
			// newInstance needs a public no-argument constructor; a missing or wrong class name
			// lands in the catch below, as does any error in the drawing calls.
			final WidgetUpdater updater = (WidgetUpdater) Class.forName(
					intent.getStringExtra("WIDGETUPDATERCLASSNAME")).newInstance();
			updater.updateWidgets(context, ids);
			updater.updateAsync(context, new StateListener() {
				@Override
				public void onStateChanged(boolean enabled) {
					updater.refresh(context, ids);
				}
			}, ids);
		} catch (Exception e) {
			CommonUtils.logError(this, "Daldero->WidgetUpdateService", e.getMessage(), e, true, false, false);
		}
		// Stops this start whether or not the steps above threw; START_NOT_STICKY means the system
		// does not restart it after a kill.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
