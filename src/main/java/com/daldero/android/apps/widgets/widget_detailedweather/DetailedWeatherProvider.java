package com.daldero.android.apps.widgets.widget_detailedweather;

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

import unnamed.WidgetProperties;
import unnamed.CommonUtils;
import unnamed.SignatureVerifier;

/**
 * The static fields live as long as the process. A non-null alarmManager means the repeating alarm
 * has already been scheduled in this process.
 */
public class DetailedWeatherProvider extends AppWidgetProvider {
    private static AlarmManager alarmManager;
    private static PendingIntent updateIntent;

    /**
     *         Cuando se elimina un widget de nuestra aplicación se destruyen también todas las preferencias
     *         asociadas a ese widget.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            // If one id fails, the remaining ids and the super call are skipped; the error is only
            // logged.
            for (int appWidgetId : appWidgetIds) {
                CommonUtils.logInfo(null, "Examplesoft->DetailedWeatherProvider",
                        "Deleting settings for date time widget with ID: " + appWidgetId, false, false);
                WidgetStore.unregisterWidget(appWidgetId);
            }
            super.onDeleted(context, appWidgetIds);
        } catch (Exception ex) {
            CommonUtils.logError(null, "Examplesoft->DetailedWeatherProvider",
                    "ERROR DetailedWeatherProvider onDeleted: " + ex.getMessage(), ex, true, false, false);
        }
    }

    @Override
    public void onDisabled(Context context) {
        CommonUtils.logInfo(null, "Examplesoft->DetailedWeatherProvider", "Disabling detailed weather provider...",
                false, false);
        // The last widget is gone: its minute alarm goes too, and onEnabled sets it again.
        if (alarmManager != null) {
            alarmManager.cancel(updateIntent);
            alarmManager = null;
        }
        super.onDisabled(context);
    }

    /**
     * Here is where we provide execution on widget initialization
     */
    @Override
    public void onEnabled(Context context) {
        CommonUtils.logInfo(null, "Examplesoft->DetailedWeatherProvider", "Enabling detailed weather provider...",
                false, false);

        //when the signature check fails, log and deliberately crash
        SignatureVerifier verifier = new SignatureVerifier();
        // When the verifier reports a changed signature, the null dereference throws
        // NullPointerException out of onEnabled, so the alarm below is never scheduled.
        if (verifier.isSignatureChanged(context)) {
            CommonUtils.logInfo(context, "Examplesoft->DetailedWeatherProvider",
                    "DetailedWeather->Exception ocurred. You must reinstall application.", false, false);
            ((String) null).equals("");
        }

        //schedule the engine to check for widget updates
        if (alarmManager == null) {
            // Request code 8002 with FLAG_CANCEL_CURRENT replaces any pending intent this provider
            // created before, for example one left over from an earlier process.
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, WidgetUpdateService.class);
            intent.putExtra("PROVIDERCLASSNAME", DetailedWeatherProvider.class.getName());
            intent.putExtra("WIDGETUPDATERCLASSNAME", DetailedWeatherWidgetUpdater.class.getName());
            updateIntent = PendingIntent.getService(context, 8002, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            //properly skew the initial time to become multiple of minute
            Date start = new Date();
            // Zeroing the seconds aligns the first alarm to the minute; for example, 10:15:42.318
            // becomes 10:15:00.318. That start time is already past, so the first alarm fires
            // immediately. RTC alarms do not wake the device.
            start.setSeconds(0);
            //set repeating alarm to occur every 60 seconds
            alarmManager.setRepeating(AlarmManager.RTC, start.getTime(), 1000 * 60, updateIntent);
        }
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context,
                         AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Unknown ids are registered with default properties before anything tries to load them.
        CommonUtils.logInfo(null, "Examplesoft->DetailedWeatherProvider",
                "DetailedWeatherProvider updating: " + Arrays.toString(appWidgetIds), false, false);
        //register unknown widgets and make sure the update alarm is scheduled
        for (int id : appWidgetIds)
            if (!WidgetStore.isWidgetRegistered(id))
                WidgetStore.saveWidget(new WidgetProperties(id));
        // Calling onEnabled here runs the signature check on every update as well. The alarm is
        // scheduled only if it is not yet set in this process.
        onEnabled(context);
    }
}
