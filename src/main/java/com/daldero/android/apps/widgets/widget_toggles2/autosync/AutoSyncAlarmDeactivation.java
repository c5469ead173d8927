/*
 * Closes each auto-sync window. When its alarm fires, it turns auto-sync off and schedules
 * AutoSyncAlarmActivation after the stored frequency in minutes. The activation receiver turns
 * sync back on and schedules this one after the stored duration, so the two alternate until both
 * alarms are cancelled. Scheduling, the pending check and cancelling all build the same explicit
 * intent with request code 0, which is what lets them refer to one alarm.
 */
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

public class AutoSyncAlarmDeactivation extends BroadcastReceiver {

	/**
	 * Sets an alarm to execute this class at the given time.
	 * 
	 * @param scheduledTime
	 *            date & time in Unix format (msecs from the epoch)
	 */
	public static void scheduleAt(final Context context, long scheduledTime) {
		// The message only feeds the log entry and names the phase and the alarm time as HH:mm.
		String msg = context.getString(R.string.batterysaver_deactivation);
		String frm = "HH:mm";
		CharSequence strTime = CommonUtils.formatTime(scheduledTime, frm);
		msg = String.format(context.getString(R.string.batterysaver_next_operation), msg, strTime);
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(context, AutoSyncAlarmDeactivation.class);

		// With the same intent and request code, FLAG_UPDATE_CURRENT reuses the existing
		// PendingIntent, so scheduling again replaces the earlier alarm instead of adding a
		// second.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// set the alarm
		mgr.set(AlarmManager.RTC_WAKEUP, scheduledTime, pi);
		CommonUtils.logInfo(context,
				"Daldero->AutoSyncAlarmDeactivation", msg, true,
				false);
	}

	/**
	 * True is already scheduled.
	 * 
	 * @return true if the alarm is pending.
	 */
	public static boolean isScheduled(final Context context) {
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so checking never
		// creates one.
		return PendingIntent.getBroadcast(context, 0, new Intent(context,
				AutoSyncAlarmDeactivation.class),
				PendingIntent.FLAG_NO_CREATE) != null;
	}

	/**
	 * Cancel the alarm.
	 */
	public static void cancelAlarm(final Context context) {
		if (AutoSyncAlarmDeactivation.isScheduled(context)) {
			PendingIntent ps = PendingIntent.getBroadcast(context, 0, new Intent(
					context, AutoSyncAlarmDeactivation.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(ps);
			CommonUtils.logInfo(context, "Daldero->AutoSyncAlarmDeactivation",
					"Alarm removed by request.", false, false);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		// The partial wake lock keeps the CPU running while sync is switched off and the next
		// alarm is set. It is released after the try, so it is freed even when that work throws.
		wl.acquire();

		try {

			// deactivate auto-sync
			RadioControl.setAutoSync(false);

			// create the pending alarm to re-activate auto-sync
			int duration = PropertyStore.getInt(
					"TOGGLES_AUTOSYNC_FRECUENCY",
					60);
			// Example: firing at 10:15:42 with the default frequency of 60 schedules activation at
			// 11:15, with the seconds field zeroed.
			Calendar nextRun = Calendar.getInstance();
			nextRun.add(Calendar.MINUTE, duration);
			nextRun.set(Calendar.SECOND, 0);

			AutoSyncAlarmActivation.scheduleAt(context, nextRun.getTimeInMillis());

		} catch (Exception e) {
			CommonUtils.logError(context,
					"Daldero->AutoSyncAlarmDeactivation", e.getMessage(), e,
					true, false, false);
		}
		wl.release();

	}
}
