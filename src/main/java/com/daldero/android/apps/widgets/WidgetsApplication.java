package com.daldero.android.apps.widgets;

import android.app.Application;

import com.daldero.android.apps.widgets.managers.DatabaseManager;

/** The app's start: opens the database before any widget, receiver or screen runs. */
public class WidgetsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DatabaseManager.open(this);
	}
}
