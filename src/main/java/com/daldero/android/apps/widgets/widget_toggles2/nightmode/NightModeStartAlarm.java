/*
 * Starts the battery saver night mode on a daily alarm, using the same request code 0 as
 * NightModeEndAlarm but its own receiver class, so the two alarms stay distinct. onReceive marks
 * night mode active, resets the end level to -1, records the start level and saves which radios
 * are on. It then cancels the battery saver activation and deactivation alarms, switches off
 * Wi-Fi, mobile data, auto sync and Bluetooth, and broadcasts ACTION_NIGHT_MODE_START.
 * NightModeEndAlarm later reads the saved radio list to turn them back on.
 */
package com.daldero.android.apps.widgets.widget_toggles2.nightmode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmActivation;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmDeactivation;
import com.daldero.common.net.RadioControl;

import unnamed.BatteryStatus;
import unnamed.CommonUtils;

public class NightModeStartAlarm extends BroadcastReceiver
{
	public static void cancelAlarm(final Context context)
	{
		// The lookup creates nothing, so nothing is cancelled or logged when no alarm was
		// scheduled.
		final boolean alarmIsSet = (PendingIntent.getBroadcast(context, 0,
				new Intent(context, NightModeStartAlarm.class), PendingIntent.FLAG_NO_CREATE) != null);

		if (alarmIsSet)
		{
			final PendingIntent pi = PendingIntent.getBroadcast(context, 0,
					new Intent(context, NightModeStartAlarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
			final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);

			CommonUtils.logInfo(context, logSource, "Alarm BatterySaverAlarmNightModeStart removed by request.", false, false);
		}
	}

	// Schedule the daily night mode start alarm, first firing at startTime
	public static void scheduleRepeating(final Context context, long startTime)
	{
		final String startDateS = CommonUtils.formatTime(startTime, "HH:mm (dd-MM-yyyy)");
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, NightModeStartAlarm.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Setting again with an equal PendingIntent replaces the earlier alarm instead of adding a
		// second one; the repeat interval is one day.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pIntent);

		CommonUtils.logInfo(context, logSource, "Night mode will be start at: " + startDateS, false, false);
	}

	// Schedule the daily night mode start alarm, first firing at startTime
	public static void schedule(final Context context, long startTime)
	{
		NightModeStartAlarm.scheduleRepeating(context, startTime);
	}

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU awake until the release after the catch.
		final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		try
		{
			// Battery saver night mode starting alarm was fired
			final BatteryStatus batteryStatus = new BatteryStatus(context);

			// Set power saver night mode to be active
			PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", Boolean.valueOf(true));
			// -1 marks that this night has not ended yet; NightModeEndAlarm overwrites it with the
			// battery level when it runs.
			PropertyStore.put("BATTERY_SAVER_LEVEL_AT_END_NIGHT_MODE", Integer.valueOf(-1));
			PropertyStore.put("BATTERY_SAVER_LEVEL_AT_START_NIGHT_MODE", Integer.valueOf(batteryStatus.getLevel()));

			CommonUtils.logInfo(context, logSource,
					String.format(context.getString(R.string.batterysaver_night_mode_activated,
							PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME", ""),
							PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME", ""))),
					true, false);

			// Remember current network state
			StringBuilder nwStateS = new StringBuilder();
			if (RadioControl.isWifiEnabled(context)) nwStateS.append("wifi ");
			if (RadioControl.isMobileDataEnabled(context)) nwStateS.append("data ");
			if (RadioControl.isAutoSyncEnabled()) nwStateS.append("sync ");
			if (RadioControl.isBluetoothEnabled()) nwStateS.append("bluetooth ");
			// Example: with Wi-Fi and Bluetooth on, the builder holds "wifi bluetooth " and the
			// trim stores "wifi bluetooth". This must run before the radios are switched off
			// below, or every check would read off and nothing would be restored.
			PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_NETWORK_STATE", nwStateS.toString().trim());

			// Cancel future battery saver alarms
			BatterySaverAlarmActivation.cancelAlarm(context);
			// NightModeEndAlarm schedules the activation alarm again, but only when
			// BATTERY_SAVER_ENABLED is true.
			BatterySaverAlarmDeactivation.cancelAlarm(context);

			// Disable all networks to save power
			RadioControl.setWifi(context, false);
			RadioControl.setMobileData(context, false);
			RadioControl.setAutoSync(false);
			RadioControl.setBluetoothEnabled(false);

			// Send "night mode start" intent
			final Intent i = new Intent("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_START");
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

	final private static String logSource = "Daldero->NightModeStartAlarm";
}
