/*
 * Switches the allowed radios back on when a wake-up alarm fires, then schedules the matching
 * deactivation, so this receiver and BatterySaverAlarmDeactivation hand the cycle back and forth.
 * setAlarm publishes a "next operation" text and registers a one-shot alarm that delivers a
 * broadcast to onReceive. isAlarmSet and cancelAlarm find that same pending broadcast by
 * rebuilding an identical intent with request code 0. onReceive reads the allow flags and the
 * activation interval from PropertyStore, stores the next deactivation time, arms the other
 * receiver and refreshes the service status.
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

public class BatterySaverAlarmActivation extends BroadcastReceiver {

    /**
     * Formats p_date, an absolute wall-clock time in milliseconds, as HH:mm for the status text
     * and the log, then arms an RTC_WAKEUP alarm for that moment; with FLAG_UPDATE_CURRENT the
     * same pending broadcast is reused, so calling again moves the alarm rather than adding a
     * second one.
     */
    public static void setAlarm(Context p_context, long p_date) {

        String l_operation = p_context.getString(R.string.batterysaver_activation);
        String l_date = CommonUtils.formatTime(p_date, "HH:mm");

        BatterySaverSettings.setNextOperationText(String.format(
                p_context.getString(R.string.batterysaver_next_operation),
                l_operation,
                l_date
        ));

        AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, p_date, PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmActivation.class), PendingIntent.FLAG_UPDATE_CURRENT));

        CommonUtils.logInfo(p_context, "Examplesoft->BatterySaverAlarmActivation", "Activation will be executed at: " + l_date, false, false);
    }

    /**
     * Determines whether the alarm is set.
     *
     * @param p_context Context
     * @return boolean
     */
    public static boolean isAlarmSet(Context p_context) {
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so a
        // non-null result means a matching pending broadcast with request code 0 already exists.
        return (PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmActivation.class), PendingIntent.FLAG_NO_CREATE) != null);
    }

    /**
     * Does nothing when isAlarmSet finds no matching pending broadcast, so it can be called
     * whether or not an alarm was armed.
     */
    public static void cancelAlarm(Context p_context) {
        if (BatterySaverAlarmActivation.isAlarmSet(p_context)) {
            // An intent built exactly as in setAlarm matches the armed one, which is what
            // AlarmManager.cancel compares against.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(p_context, 0, new Intent(p_context, BatterySaverAlarmActivation.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) p_context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            CommonUtils.logInfo(p_context, "Examplesoft->BatterySaverAlarmActivation", "Alarm BatterySaverAlarmActivation removed by request.", false, false);
        }
    }

    public static void scheduleAlarm(Context p_context, long p_date) {
        // Set alarm.
        BatterySaverAlarmActivation.setAlarm(p_context, p_date);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager l_powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while radios are switched and the next alarm
        // is stored; it is released after the try block, also when an exception was caught and
        // logged.
        PowerManager.WakeLock l_wakeLock = l_powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");

        l_wakeLock.acquire();

        try {
            // Instance needed only for the per-radio isInitialStatus check below.
            BatterySaverSettings l_bsSettings = new BatterySaverSettings();

            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false))
                RadioControl.setWifi(context, true);

            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_DATA", false))
                RadioControl.setMobileData(context, true);

            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_SYNC", false))
                RadioControl.setAutoSync(true);

            // Bluetooth needs both its allow flag and isInitialStatus("bluetooth") to be true;
            // Wi-Fi, data and sync need only their flag.
            if (PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_BLUETOOTH", false)
                    && l_bsSettings.isInitialStatus("bluetooth"))
                RadioControl.setBluetoothEnabled(true);

            int l_activationTime = PropertyStore.getInt("BATTERY_SAVER_ACTIVATION_TIME", 0);
            int l_factor = 1;

            // The interval counts in minutes unless the stored unit equals the localized hours
            // string; for example 2 with unit hours gives 2 * 60 = 120 minutes, while 2 with the
            // minutes unit stays 2.
            if (context.getString(R.string.time_unit_hours).equals(PropertyStore.getString("BATTERY_SAVER_ACTIVATION_TIME_UNIT", "M")))
                l_factor = 60;

            l_activationTime = l_activationTime * l_factor;

            Calendar l_calendar = Calendar.getInstance();

            l_calendar.add(Calendar.MINUTE, l_activationTime);
            // Seconds are zeroed but milliseconds are not, so 10:15:40 plus 2 minutes gives
            // 10:17:00 and some milliseconds; with a stored interval of 0 the result lies before
            // now and the alarm is due at once.
            l_calendar.set(Calendar.SECOND, 0);

            // Stored so other code can read when the radios will next be switched off.
            PropertyStore.putWithType("BATTERY_SAVER_NEXT_DEACTIVATION", "BATTERY_SAVER", l_calendar.getTimeInMillis());

            // Hands the cycle to the deactivation receiver; if an exception is thrown before this
            // call, no next alarm is set.
            BatterySaverAlarmDeactivation.setAlarm(context, l_calendar.getTimeInMillis());

            BatterySaverService.updateStatus(context);
        } catch (Exception e) {

            CommonUtils.logError(context, "Examplesoft->BatterySaverAlarmActivation", e.getMessage(), e, true, false, false);
        }

        l_wakeLock.release();
    }
}
