/*
 * Ends night mode from a daily repeating alarm: it clears the night-mode flag, records the battery
 * level, restores the connections saved by BatterySaverAlarmNightModeStart and restarts the saver
 * cycle if the saver is enabled. setAlarm arms an RTC_WAKEUP broadcast that repeats every
 * AlarmManager.INTERVAL_DAY starting at p_date. cancelAlarm removes that broadcast by rebuilding
 * the same intent with request code 0, doing nothing when none is pending. onReceive ends by
 * broadcasting a night-mode-end action and refreshing the service status.
 */
package com.daldero.android.apps.widgets.widget_batterysaver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;

import unnamed.BatteryStatus;
import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

public class BatterySaverAlarmNightModeEnd extends BroadcastReceiver {

    public static void cancelAlarm(Context p_context) {
        // FLAG_NO_CREATE returns null when no pending broadcast exists, which skips cancelling and
        // logging.
        if (PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmNightModeEnd.class), PendingIntent.FLAG_NO_CREATE) != null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmNightModeEnd.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            CommonUtils.logInfo(p_context, "Examplesoft->BatterySaverAlarmNightModeEnd","Alarm BatterySaverAlarmNightModeEnd removed by request.", false, false);
        }
    }

    public static void setAlarm(Context p_context, long p_date) {

        // The log shows both time and date, since the first run given by p_date need not be today.
        String l_date = CommonUtils.formatTime(p_date, "HH:mm (dd-MM-yyyy)");

        AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);

        // Repeats every 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                p_date,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmNightModeEnd.class), PendingIntent.FLAG_UPDATE_CURRENT)
        );

        CommonUtils.logInfo(p_context,"Examplesoft->BatterySaverAlarmNightModeEnd", "Night mode will be end at: " + l_date, false, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager l_powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU awake until the state changes below have finished;
        // it is released after the catch block.
        PowerManager.WakeLock l_wakeLock = l_powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");

        l_wakeLock.acquire();

        try {

            CommonUtils.logInfo(context, "Examplesoft->BatterySaverAlarmNightModeEnd",
                    context.getString(R.string.batterysaver_night_mode_deactivated),
                    true,
                    false);

            BatteryStatus l_status = new BatteryStatus(context);

            BatterySaverSettings.setNightModeActive(false);
            // The level at the end of night mode is recorded here; the start receiver resets this
            // value to -1.
            BatterySaverSettings.setLevelAtEndNightMode(l_status.getLevel());

            // Restores from the description saved when night mode started; an empty string is
            // passed when none was stored.
            BatterySaverService.restoreNetworkState(context, PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_NETWORK_STATE",""));

            if (PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", false)) {
                // Night mode start cancelled both saver alarms, so the cycle is restarted with an
                // activation one second from now.
                BatterySaverAlarmActivation.setAlarm(context, System.currentTimeMillis() + 1000);
            }

            // Announces the end of night mode to any receiver of this action.
            context.sendBroadcast(new Intent("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_END"));

            BatterySaverService.updateStatus(context);

        } catch (Exception e) {

            CommonUtils.logError(context, "Examplesoft->BatterySaverAlarmNightModeEnd", e.getMessage(), e, true, false, false);
        }

        l_wakeLock.release();
    }
}
