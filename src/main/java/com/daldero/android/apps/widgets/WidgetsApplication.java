/*
 * Runs once per process: opens the database, then registers one battery receiver and one screen
 * receiver with this object as their listener. Each battery change is compared with the last
 * charging state, and a ChargeEvent is written only on a plug or unplug transition. Screen on and
 * off are handed to BrightnessSettings.
 */
package com.daldero.android.apps.widgets;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.widgets.managers.BatteryStats;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.managers.DatabaseManager;
import com.daldero.android.apps.widgets.receivers.BatteryListener;
import com.daldero.android.apps.widgets.receivers.BatteryReceiver;
import com.daldero.android.apps.widgets.receivers.ScreenListener;
import com.daldero.android.apps.widgets.receivers.ScreenReceiver;

import java.util.Date;

import unnamed.BatteryStatus;
import unnamed.ChargeEvent;

/**
 * The app's start: opens the database before any widget, receiver or screen runs, and records the
 * battery statistics while the app runs: plugging (a new charge cycle), unplugging and the
 * screen going on and off.
 */
public class WidgetsApplication extends Application implements BatteryListener, ScreenListener {

	/** Whether the battery charged at the last change seen; null before the first. */
	private Boolean charging;

	@Override
	public void onCreate() {
		super.onCreate();
		// Opened before the receivers are registered, since their callbacks write through the
		// database managers.
		DatabaseManager.open(this);
		BatteryReceiver batteryReceiver = new BatteryReceiver();
		batteryReceiver.addListener(this);
		registerReceiver(batteryReceiver, batteryReceiver.getBatteryFilter());
		ScreenReceiver screenReceiver = new ScreenReceiver();
		screenReceiver.addListener(this);
		registerReceiver(screenReceiver, screenReceiver.getScreenFilter());
	}

	@Override
	public void onBatteryChanged(Context context) {
		BatteryStatus status = new BatteryStatus(context);
		boolean nowCharging = status.isCharging();
		// The first callback only seeds the field, so no event is written for the state found at
		// start-up.
		if (charging != null && charging != nowCharging) {
			ChargeEvent event = new ChargeEvent();
			int cycle = BatteryStats.getCurrentChargeCycle();
			// Plugging starts a new cycle: with current cycle 5, PLUGGED is saved with 6; a later
			// UNPLUGGED is saved with whatever cycle is current then.
			event.setChargeCycle(nowCharging ? cycle + 1 : cycle);
			event.setAction(nowCharging ? "PLUGGED" : "UNPLUGGED");
			event.setCharging(nowCharging);
			event.setDatetime(new Date().getTime());
			event.setBatteryLevel(status.getLevel());
			BatteryStats.saveEvent(event);
		}
		charging = nowCharging;
	}

	@Override
	public void onBatteryLow(Context context) {
	}

	@Override
	public void onBatteryOkay(Context context) {
	}

	/**
	 * Both screen callbacks make the same call; the intent tells which event it was.
	 */
	@Override
	public void onScreenOn(Context context, Intent intent) {
		BrightnessSettings.recordScreenEvent(context, intent);
	}

	@Override
	public void onScreenOff(Context context, Intent intent) {
		BrightnessSettings.recordScreenEvent(context, intent);
	}
}
