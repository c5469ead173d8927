package com.daldero.android.apps.widgets.widget_toggles2.autosync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.common.net.RadioControl;

import java.util.Calendar;

import unnamed.CommonUtils;

/**
 * With AutoSyncAlarmDeactivation this forms a repeating cycle. Activation turns auto-sync on for
 * TOGGLES_AUTOSYNC_DURATION minutes, then deactivation turns it off for TOGGLES_AUTOSYNC_FRECUENCY
 * minutes.
 */
public class AutoSyncAlarmActivation extends BroadcastReceiver {
	/**
	 * Sets an alarm to execute this class at the given time and stores it as
	 * the next sync.
	 * 
	 * @param scheduledTime
	 *            date & time in Unix format (msecs from the epoch)
	 */
	public static void scheduleAt(final Context context, long scheduledTime) {
		// This stored time is what the toggle label shows as the next sync.
		PropertyStore.put(
				"TOGGLES_AUTOSYNC_NEXT_SYNC",
				scheduledTime);

		String msg = context.getString(R.string.batterysaver_activation);
		String frm = "HH:mm";
		CharSequence strTime = CommonUtils.formatTime(scheduledTime, frm);
		msg = String.format(context.getString(R.string.batterysaver_next_operation), msg, strTime);

		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context, AutoSyncAlarmActivation.class);

		// Request code 0 plus this explicit intent identify a single alarm. Scheduling again
		// replaces the pending one rather than adding another.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// set the alarm
		mgr.set(AlarmManager.RTC_WAKEUP, scheduledTime, pi);
		CommonUtils.logInfo(context,
				"Daldero->AutoSyncAlarmActivation", msg, true,
				false);

	}

	/**
	 * True is already scheduled.
	 * 
	 * @return true if the alarm is pending.
	 */
	public static boolean isScheduled(final Context context) {
		// FLAG_NO_CREATE returns null instead of creating an intent, so this only detects an
		// existing one.
		return PendingIntent.getBroadcast(context, 0, new Intent(context,
				AutoSyncAlarmActivation.class),
				PendingIntent.FLAG_NO_CREATE) != null;
	}

	/**
	 * Cancel the alarm.
	 */
	public static void cancelAlarm(final Context context) {
		if (AutoSyncAlarmActivation.isScheduled(context)) {
			PendingIntent ps = PendingIntent.getBroadcast(context, 0, new Intent(
					context, AutoSyncAlarmActivation.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(ps);
			CommonUtils.logInfo(context,
					"Daldero->AutoSyncAlarmActivation",
					"Alarm removed by request.", false, false);
		}
	}

	/**
	 * Start the alarm.
	 * 
	 * @param nextSchedule
	 *            date & time in Unix format (msecs from the epoch)
	 */
	public static void startAlarmAt(final Context context, long nextSchedule) {
		scheduleAt(context, nextSchedule);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// Held across the whole method so the device stays awake until the next alarm is set.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		try {

			// activate auto-sync
			RadioControl.setAutoSync(true);

			// create the pending alarm to deactivate auto-sync
			int duration = PropertyStore.getInt(
					"TOGGLES_AUTOSYNC_DURATION",
					1);
			// Example: at 10:15:42 with a duration of 1, deactivation is set for 10:16:00. Seconds
			// are zeroed but milliseconds are kept.
			Calendar nextRun = Calendar.getInstance();
			nextRun.add(Calendar.MINUTE, duration);
			nextRun.set(Calendar.SECOND, 0);

			AutoSyncAlarmDeactivation.scheduleAt(context, nextRun.getTimeInMillis());

		} catch (Exception e) {
			CommonUtils.logError(context,
					"Daldero->AutoSyncAlarmActivation", e.getMessage(), e, true,
					false, false);
		}
		// Released outside the try so the wake lock is dropped even when an exception is caught.
		wl.release();

	}
}
