/*
 * Widget provider for date time widgets, built like ClockProvider but with its own alarm, request
 * code 8000 and class names, plus a weather refresh action. onUpdate registers per-widget settings
 * in WidgetStore, and onDeleted removes them. A single static alarm starts WidgetUpdateService
 * every minute: onEnabled sets it only while alarmManager is null, and onDisabled cancels it.
 * onReceive handles ACTION_UPDATE_WEATHER itself by running a forced forecast fetch for one widget
 * and redrawing it afterwards, and hands every other broadcast to AppWidgetProvider.
 */
package com.daldero.android.apps.widgets.widget_datetime;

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

import unnamed.PrevisionUpdaterTask;
import unnamed.StateListener;
import unnamed.CommonUtils;
import unnamed.SignatureVerifier;
import unnamed.WidgetProperties;

/**
 * Date time widget provider. Acts a little like a controller.
 * 
 */
public class DateTimeProvider extends AppWidgetProvider {

  /**
   * Shared by all date time widgets; null means this process has no alarm set.
   */
  private static AlarmManager alarmManager = null;
  private static PendingIntent alarmIntent = null;

  @Override
  public void onDeleted(Context context, int[] widgetIds) {
    try {
      // A failure while unregistering is logged and skips the remaining IDs and super.onDeleted.
      for (int appWidgetId : widgetIds) {
        CommonUtils.logInfo(null, "Examplesoft->DateTimeProvider", "Deleting settings for date time widget with ID: " + appWidgetId, false, false);
        WidgetStore.unregisterWidget(appWidgetId);
      }
      super.onDeleted(context, widgetIds);
    } catch (Exception ex) {
      CommonUtils.logError(null, "Examplesoft->DateTimeProvider", "ERROR DateTimeProvider onDeleted: " + ex.getMessage(), ex, true, false, false);
    }
  }

  @Override
  public void onDisabled(Context context) {
    CommonUtils.logInfo(null, "Examplesoft->DateTimeProvider", "Disabling date time provider...", false, false);
    // The last widget is gone: its minute alarm goes too, and onEnabled sets it again.
    if (alarmManager != null) {
      alarmManager.cancel(alarmIntent);
      alarmManager = null;
    }
    super.onDisabled(context);
  }

  @Override
  public void onEnabled(Context context) {
    CommonUtils.logInfo(null, "Examplesoft->DateTimeProvider", "Enabling date time provider...", false, false);
    SignatureVerifier verifier = new SignatureVerifier();
    if (verifier.isSignatureChanged(context)) {
      CommonUtils.logInfo(context, "Examplesoft->DateTimeProvider", "DateTime->Exception ocurred. You must reinstall application.", false, false);
      String message = null;
      message.equals("");
    }
    // The first trigger is moved back to the start of the current minute; at 9:30:20 it is
    // 9:30:00, already past, so it fires at once and then every 60000 ms.
    if (alarmManager == null) {
      alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(context, WidgetUpdateService.class);
      intent.putExtra("PROVIDERCLASSNAME", DateTimeProvider.class.getName());
      intent.putExtra("WIDGETUPDATERCLASSNAME", DateTimeWidgetUpdater.class.getName());
      // Request code 8000 keeps this PendingIntent apart from the clock widget's 8001, since both
      // target the same service.
      alarmIntent = PendingIntent.getService(context, 8000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      Date now = new Date();
      now.setSeconds(0);
      alarmManager.setRepeating(AlarmManager.RTC, now.getTime(), 1000 * 60, alarmIntent);
    }
    super.onEnabled(context);
  }

  /** A tap on a day asks for that widget's forecast now, and redraws the widget with it. */
  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.daldero.android.apps.widgets.ACTION_UPDATE_WEATHER".equals(intent.getAction())) {
      // The application context outlives this receiver, so the callback can still use it after
      // onReceive returns.
      final Context appContext = context.getApplicationContext();
      // WID names the widget to refresh; -1 when the extra is absent.
      final int widgetId = intent.getIntExtra("WID", -1);
      // The listener ignores the fetched flag, so the widget is refreshed whether or not the
      // forecast arrived.
      new PrevisionUpdaterTask(appContext, new StateListener() {
        @Override
        public void onStateChanged(boolean fetched) {
          new DateTimeWidgetUpdater().refresh(appContext, widgetId);
        }
      }, new int[] {widgetId}).execute(PrevisionUpdaterTask.FORCE);
    } else {
      // Other broadcasts, including the standard widget updates and deletions, go through
      // AppWidgetProvider, which dispatches them to onUpdate, onDeleted and the rest.
      super.onReceive(context, intent);
    }
  }

  @Override
  public void onUpdate(Context context, @SuppressWarnings("unused") AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    CommonUtils.logInfo(null, "Examplesoft->DateTimeProvider", "DateTimeProvider updating: " + Arrays.toString(appWidgetIds), false, false);
    for (int appWidgetId : appWidgetIds) {
      // Only unknown IDs get a fresh default bundle, so existing settings are kept.
      if (!WidgetStore.isWidgetRegistered(appWidgetId)) {
        WidgetProperties widgetBundle = new WidgetProperties(appWidgetId);
        WidgetStore.saveWidget(widgetBundle);
      }
    }
    // The system calls onEnabled only for the first widget, so calling it here sets the alarm
    // again whenever the static fields are null, for example after the process restarts.
    onEnabled(context);
  }
}
