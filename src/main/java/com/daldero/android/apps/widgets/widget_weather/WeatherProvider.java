/*
 * The app widget provider for weather widgets. New widget ids are registered in WidgetStore on
 * update, and deleted ids are unregistered. A static alarm starts WidgetUpdateService every minute
 * with the weather provider and updater class names. onEnabled creates the alarm only while
 * alarmManager is null, so repeated onUpdate calls in one process keep the existing schedule, and
 * onDisabled cancels it.
 */
package com.daldero.android.apps.widgets.widget_weather;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.widgets.WidgetUpdateService;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import java.util.Arrays;
import java.util.Date;

import unnamed.CommonUtils;
import unnamed.SignatureVerifier;
import unnamed.WidgetProperties;

public class WeatherProvider extends AppWidgetProvider {
    /**
     * Static, so the pending intent and alarm manager outlive the individual provider instances
     * that handle each broadcast.
     */
    private static PendingIntent updateIntent = null;
    private static AlarmManager alarmManager = null;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            for (int appWidgetId : appWidgetIds) {
                CommonUtils.logInfo(null, "Acmesoft->WeatherProvider", "Deleting settings for date time widget with ID: " + appWidgetId, false, false);
                // Each deleted id's settings are dropped before the base class handles the
                // deletion.
                WidgetStore.unregisterWidget(appWidgetId);
            }
            super.onDeleted(context, appWidgetIds);
        } catch (Exception e) {
            CommonUtils.logError(null, "Acmesoft->WeatherProvider", "ERROR WeatherProvider onDeleted: " + e.getMessage(), e, true, false, false);
        }
    }

    @Override
    public void onDisabled(Context context) {
        CommonUtils.logInfo(null, "Acmesoft->WeatherProvider", "Disabling weather provider...", false, false);
        // The last widget is gone: its minute alarm goes too, and onEnabled sets it again.
        if (alarmManager != null) {
            alarmManager.cancel(updateIntent);
            alarmManager = null;
        }
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        CommonUtils.logInfo(null, "Acmesoft->WeatherProvider", "Enabling weather provider...", false, false);
        // When the check reports a change, the method throws before any alarm is set.
        if (new SignatureVerifier().isSignatureChanged(context)) {
            CommonUtils.logInfo(context, "Acmesoft->WeatherProvider", "Weather->Exception ocurred. You must reinstall application.", false, false);
            // deliberately throws a NullPointerException
            ((String) null).equals("");
        }
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, WidgetUpdateService.class);
            intent.putExtra("PROVIDERCLASSNAME", WeatherProvider.class.getName());
            intent.putExtra("WIDGETUPDATERCLASSNAME", WeatherUpdater.class.getName());
            // Request code 8003 with FLAG_CANCEL_CURRENT replaces any earlier pending intent that
            // has the same code.
            updateIntent = PendingIntent.getService(context, 8003, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Date date = new Date();
            // Only the seconds are zeroed: 10:15:42.350 becomes 10:15:00.350, a time already past,
            // so the first alarm fires at once and then every 60000 ms. RTC alarms do not wake the
            // device.
            date.setSeconds(0);
            alarmManager.setRepeating(AlarmManager.RTC, date.getTime(), 60000, updateIntent);
        }
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        CommonUtils.logInfo(null, "Acmesoft->WeatherProvider", "WeatherProvider updating: " + Arrays.toString(appWidgetIds), false, false);
        for (int appWidgetId : appWidgetIds) {
            // Only unknown ids get default properties, so settings that already exist are kept.
            if (!WidgetStore.isWidgetRegistered(appWidgetId)) {
                WidgetStore.saveWidget(new WidgetProperties(appWidgetId));
            }
        }
        // Calling onEnabled here recreates the alarm when the process has lost its static fields.
        onEnabled(context);
    }
}
