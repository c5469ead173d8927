/*
 * Starts night mode from a daily repeating alarm: it records the battery level and the active
 * connections, stops the saver cycle and turns every radio off. setAlarm arms an RTC_WAKEUP
 * broadcast that repeats every AlarmManager.INTERVAL_DAY from p_date, and cancelAlarm removes it
 * through an identical intent with request code 0. The saved connection description is what
 * BatterySaverAlarmNightModeEnd later restores, and the end receiver also restarts the saver cycle
 * that this receiver cancels.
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
import com.daldero.common.net.RadioControl;

import unnamed.BatteryStatus;
import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

public class BatterySaverAlarmNightModeStart extends BroadcastReceiver {

    public static void cancelAlarm(Context p_context) {
        // A pending broadcast is cancelled only when FLAG_NO_CREATE finds one, so a repeat call
        // has no effect.
        if (PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmNightModeStart.class), PendingIntent.FLAG_NO_CREATE) != null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmNightModeStart.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            CommonUtils.logInfo(p_context, "Examplesoft->BatterySaverAlarmNightModeStart", "Alarm BatterySaverAlarmNightModeStart removed by request.", false, false);
        }
    }

    public static void setAlarm(Context p_context, long p_date) {

        // The date is logged along with the time because the first start given by p_date may fall
        // on a later day.
        String l_date = CommonUtils.formatTime(p_date, "HH:mm (dd-MM-yyyy)");

        AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                p_date,
                AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmNightModeStart.class), PendingIntent.FLAG_UPDATE_CURRENT)
        );

        CommonUtils.logInfo(p_context,"Examplesoft->BatterySaverAlarmNightModeStart", "Night mode will be start at: " + l_date, false, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager l_powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Held until the radios are off and the status has been updated, then released after the
        // catch block.
        PowerManager.WakeLock l_wakeLock = l_powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");

        l_wakeLock.acquire();

        try {

            BatteryStatus l_status = new BatteryStatus(context);

            BatterySaverSettings.setNightModeActive(true);
            // -1 clears the previous night's end level; BatterySaverAlarmNightModeEnd writes the
            // real value when night mode ends.
            BatterySaverSettings.setLevelAtEndNightMode(-1);

            // Level at the start of night mode, read from BatteryStatus.
            PropertyStore.putWithType("BATTERY_SAVER_LEVEL_AT_START_NIGHT_MODE", "BATTERY_SAVER", l_status.getLevel());

            CommonUtils.logInfo(context, "Examplesoft->BatterySaverAlarmNightModeStart",
                    String.format(context.getString(R.string.batterysaver_night_mode_activated,
                            PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_START_TIME",""),
                            PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_END_TIME",""))),
                    true,
                    false);

            // The snapshot must be taken before the radios are switched off below, otherwise the
            // end receiver would restore a state with everything off.
            PropertyStore.putWithType("BATTERY_SAVER_NIGHT_MODE_NETWORK_STATE", "BATTERY_SAVER", BatterySaverSettings.describeActiveConnections(context));

            // Both saver alarms are cancelled so the cycle cannot switch radios back on during the
            // night; the end receiver restarts it.
            BatterySaverAlarmActivation.cancelAlarm(context);
            BatterySaverAlarmDeactivation.cancelAlarm(context);

            // Unlike the saver cycle, every radio is turned off here regardless of the allow
            // flags.
            RadioControl.setWifi(context, false);
            RadioControl.setMobileData(context, false);
            RadioControl.setAutoSync(false);
            RadioControl.setBluetoothEnabled(false);

            // Announces the start of night mode to any receiver of this action, then refreshes the
            // status.
            context.sendBroadcast(new Intent("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_START"));
            BatterySaverService.updateStatus(context);

        } catch (Exception e) {

            CommonUtils.logError(context, "Examplesoft->BatterySaverAlarmNightModeStart", e.getMessage(), e, true, false, false);
        }

        l_wakeLock.release();
    }
}
