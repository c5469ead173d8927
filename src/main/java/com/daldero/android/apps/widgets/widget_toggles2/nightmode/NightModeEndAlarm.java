/*
 * Ends the battery saver night mode on a daily alarm. scheduleRepeating registers a wake-up
 * broadcast to this receiver every day from a given time, and cancelAlarm removes it. onReceive
 * clears the night mode flag, records the battery level and turns back on the radios listed by
 * NightModeStartAlarm. It then re-arms the battery saver activation when enabled and broadcasts
 * ACTION_NIGHT_MODE_END.
 */
package com.daldero.android.apps.widgets.widget_toggles2.nightmode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmActivation;
import com.daldero.common.net.RadioControl;

import unnamed.BatteryStatus;
import unnamed.CommonUtils;

public class NightModeEndAlarm extends BroadcastReceiver
{
	public static void cancelAlarm(final Context context)
	{
		// FLAG_NO_CREATE only looks up an existing PendingIntent, so the check creates nothing. It
		// matches the one built by scheduleRepeating because both use request code 0 and an Intent
		// for this class.
		final boolean alarmIsSet = (PendingIntent.getBroadcast(context, 0,
				new Intent(context, NightModeEndAlarm.class), PendingIntent.FLAG_NO_CREATE) != null);

		if (alarmIsSet)
		{
			final PendingIntent pi = PendingIntent.getBroadcast(context, 0,
					new Intent(context, NightModeEndAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);

			CommonUtils.logInfo(context, logSource, "Alarm BatterySaverAlarmNightModeEnd removed by request.", false, false);
		}
	}

	// Schedule the daily night mode end alarm, first firing at startTime
	public static void scheduleRepeating(final Context context, long startTime)
	{
		final String startDateS = CommonUtils.formatTime(startTime, "HH:mm (dd-MM-yyyy)");
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, NightModeEndAlarm.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP uses wall-clock time and wakes the device; setting an equal PendingIntent
		// again replaces the earlier alarm instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pIntent);

		CommonUtils.logInfo(context, logSource, "Night mode will be end at: " + startDateS, false, false);
	}

	// Schedule the daily night mode end alarm, first firing at startTime
	public static void schedule(final Context context, long startTime)
	{
		NightModeEndAlarm.scheduleRepeating(context, startTime);
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running while radios are switched and alarms are
		// set.
		final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		try
		{
			// Battery saver night ending alarm was fired
			CommonUtils.logInfo(context, logSource, context.getString(R.string.batterysaver_night_mode_deactivated),
					true, false);

			final BatteryStatus batteryStatus = new BatteryStatus(context);

			// Reset power saver night mode flags
			PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", Boolean.valueOf(false));
			PropertyStore.put("BATTERY_SAVER_LEVEL_AT_END_NIGHT_MODE", Integer.valueOf(batteryStatus.getLevel()));

			// Restore previous network settings
			String nwStateS = PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_NETWORK_STATE", "");
			// The saved value is a space-separated list; for example, "wifi data" turns on Wi-Fi
			// and mobile data. An empty string splits to no tokens, unknown words are skipped, and
			// radios missing from the list are left as they are.
			if (nwStateS != null)
				for (String s : TextUtils.split(nwStateS, " "))
				{
					if (s.equalsIgnoreCase("wifi")) RadioControl.setWifi(context, true);
					else if (s.equalsIgnoreCase("data")) RadioControl.setMobileData(context, true);
					else if (s.equalsIgnoreCase("sync")) RadioControl.setAutoSync(true);
					else if (s.equalsIgnoreCase("bluetooth")) RadioControl.setBluetoothEnabled(true);
				}

			// Register and fire first power saver alarm
			if (PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false))
			{
				new BatterySaverAlarmActivation();
				// This fires the first battery saver activation one second from now.
				BatterySaverAlarmActivation.scheduleAlarm(context, System.currentTimeMillis() + 1000L);
			}

			// Send "night mode ended" intent
			final Intent i = new Intent("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_END");
			context.sendBroadcast(i);
		}
		catch (Exception e)
		{
			CommonUtils.logError(context, logSource, e.getMessage(), e, true, false, false);
		}

		// This is reached after both the normal path and a caught Exception, so the lock is
		// released in either case.
		wl.release();
	}

	final private static String logSource = "Daldero->NightModeEndAlarm";
}
