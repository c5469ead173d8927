/*
 * Switches the allowed radios off when its wake-up alarm fires, then schedules the next
 * activation, so this receiver and BatterySaverAlarmActivation alternate. setAlarm sets the shared
 * "next operation" text and arms a one-shot RTC_WAKEUP broadcast to onReceive. isAlarmSet and
 * cancelAlarm locate that pending broadcast through an identical intent with request code 0.
 * onReceive uses the same allow flags as the activation side but reads the deactivation interval,
 * stores the next activation time and arms the activation alarm.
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

import java.util.Calendar;

import unnamed.BatterySaverSettings;
import unnamed.CommonUtils;

public class BatterySaverAlarmDeactivation extends BroadcastReceiver {

    /**
     * p_date is an absolute time in milliseconds, shown as HH:mm in the status text and the log;
     * FLAG_UPDATE_CURRENT reuses one pending broadcast, so a repeated call replaces the pending
     * alarm.
     */
    public static void setAlarm(Context p_context, long p_date) {

        String l_operation = p_context.getString(R.string.batterysaver_deactivation);
        String l_date = CommonUtils.formatTime(p_date, "HH:mm");

        BatterySaverSettings.setNextOperationText(String.format(
                p_context.getString(R.string.batterysaver_next_operation),
                l_operation,
                l_date
        ));

        AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, p_date, PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmDeactivation.class), PendingIntent.FLAG_UPDATE_CURRENT));

        CommonUtils.logInfo(p_context,"Examplesoft->BatterySaverAlarmDeactivation", "Deactivation will be executed at: " + l_date, false, false);
    }

    /**
     * Determines whether the alarm is set.
     *
     * @param p_context Context
     * @return boolean
     */
    public static boolean isAlarmSet(Context p_context) {
        // A non-null result from FLAG_NO_CREATE means a pending broadcast for this receiver with
        // request code 0 exists.
        return (PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmDeactivation.class), PendingIntent.FLAG_NO_CREATE) != null);
    }

    /**
     * A no-op when no matching pending broadcast exists; BatterySaverAlarmNightModeStart calls it
     * to stop the cycle.
     */
    public static void cancelAlarm(Context p_context) {
        if (BatterySaverAlarmDeactivation.isAlarmSet(p_context)) {
            // Rebuilt exactly like the intent in setAlarm so AlarmManager.cancel matches the armed
            // alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmDeactivation.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            CommonUtils.logInfo(p_context, "Examplesoft->BatterySaverAlarmDeactivation", "Alarm BatterySaverAlarmDeactivation removed by request.", false, false);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager l_powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock covers the radio changes and the rescheduling, and is released
        // after the catch block as well.
        PowerManager.WakeLock l_wakeLock = l_powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");

        l_wakeLock.acquire();

        try {

            BatterySaverSettings l_bsSettings = new BatterySaverSettings();

            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false))
                RadioControl.setWifi(context, false);

            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_DATA", false))
                RadioControl.setMobileData(context, false);

            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_SYNC", false))
                RadioControl.setAutoSync(false);

            // As on the activation side, Bluetooth is touched only when its allow flag and
            // isInitialStatus("bluetooth") are both true.
            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_BLUETOOTH", false)
                    && l_bsSettings.isInitialStatus("bluetooth"))
                RadioControl.setBluetoothEnabled(false);

            int l_deactivationTime = PropertyStore.getInt("BATTERY_SAVER_DEACTIVATION_TIME", 0);
            int l_factor = 1;

            // Minutes by default; the factor becomes 60 only when the stored unit equals the
            // localized hours string, so the profile value 1 hour becomes 60 minutes.
            if (context.getString(R.string.time_unit_hours).equals(PropertyStore.getString("BATTERY_SAVER_DEACTIVATION_TIME_UNIT", "M")))
                l_factor = 60;

            l_deactivationTime = l_deactivationTime * l_factor;

            Calendar l_calendar = Calendar.getInstance();

            l_calendar.add(Calendar.MINUTE, l_deactivationTime);
            // Zeroing the seconds rounds down inside the target minute; for example 09:00:30 plus
            // 60 minutes becomes 10:00:00 and some milliseconds.
            l_calendar.set(Calendar.SECOND, 0);

            PropertyStore.putWithType("BATTERY_SAVER_NEXT_ACTIVATION", "BATTERY_SAVER", l_calendar.getTimeInMillis());

            // Arms the activation receiver, which in turn re-arms this one, so any failure before
            // this line leaves the cycle stopped.
            BatterySaverAlarmActivation.setAlarm(context, l_calendar.getTimeInMillis());

            BatterySaverService.updateStatus(context);
        } catch (Exception e) {

            // Exceptions are logged and swallowed so the wake lock below is still released.
            CommonUtils.logError(context, "Examplesoft->BatterySaverAlarmDeactivation", e.getMessage(), e, true, false, false);
        }

        l_wakeLock.release();
    }
}
