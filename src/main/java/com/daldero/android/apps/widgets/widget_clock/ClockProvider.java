/*
 * Widget provider for clock widgets: it keeps a settings record per widget ID in WidgetStore and
 * drives redraws through one repeating alarm that starts WidgetUpdateService with the clock
 * provider and updater class names. The alarm manager and its PendingIntent live in static fields
 * shared by all clock widgets. onEnabled creates them only while alarmManager is null, and
 * onDisabled cancels and clears them. onUpdate registers unknown IDs with default properties and
 * then calls onEnabled, so the alarm is set again whenever the static fields are null.
 */
package com.daldero.android.apps.widgets.widget_clock;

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

public class ClockProvider extends AppWidgetProvider {

  /**
   * Null means this process has no alarm set; onEnabled and onDisabled both test it.
   */
  private static AlarmManager alarmManager = null;

  private static PendingIntent alarmIntent = null;

  @Override
  public void onDeleted(Context context, int[] widgetIds) {
    // A failure while unregistering is logged and skips the remaining IDs and super.onDeleted.
    try {
      for (int widgetId : widgetIds) {
        CommonUtils.logInfo(null, "Examplesoft->ClockProvider", "Deleting settings for date time widget with ID: " + widgetId, false, false);
        WidgetStore.unregisterWidget(widgetId);
      }
      super.onDeleted(context, widgetIds);
    } catch (Exception ex) {
      CommonUtils.logError(null, "Examplesoft->ClockProvider", "ERROR ClockProvider onDeleted: " + ex.getMessage(), ex, true, false, false);
    }
  }

  @Override
  public void onDisabled(Context context) {
    CommonUtils.logInfo(null, "Examplesoft->ClockProvider", "Disabling clock provider...", false, false);
    // The last widget is gone: its minute alarm goes too, and onEnabled sets it again.
    if (alarmManager != null) {
      alarmManager.cancel(alarmIntent);
      alarmManager = null;
    }
    super.onDisabled(context);
  }

  @Override
  public void onEnabled(Context context) {
    CommonUtils.logInfo(null, "Examplesoft->ClockProvider", "Enabling clock provider...", false, false);
    SignatureVerifier verifier = new SignatureVerifier();
    if (verifier.isSignatureChanged(context)) {
      CommonUtils.logInfo(context, "Examplesoft->ClockProvider", "Clock->Exception ocurred. You must reinstall application.", false, false);
      String message = null;
      message.equals("");
    }
    // setSeconds(0) moves the first trigger back to the start of the current minute so updates
    // fall near minute boundaries; at 10:15:42 the first trigger is 10:15:00, already past, so it
    // fires at once and then every 60000 ms. Milliseconds are left as they are.
    if (alarmManager == null) {
      alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(context, WidgetUpdateService.class);
      intent.putExtra("PROVIDERCLASSNAME", ClockProvider.class.getName());
      intent.putExtra("WIDGETUPDATERCLASSNAME", ClockWidgetUpdater.class.getName());
      // Request code 8001 keeps this PendingIntent apart from the date time widget's 8000, since
      // both target the same service; FLAG_CANCEL_CURRENT replaces an earlier one with the same
      // code.
      alarmIntent = PendingIntent.getService(context, 8001, intent, PendingIntent.FLAG_CANCEL_CURRENT);
      Date now = new Date();
      now.setSeconds(0);
      alarmManager.setRepeating(AlarmManager.RTC, now.getTime(), 1000 * 60, alarmIntent);
    }
    super.onEnabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    CommonUtils.logInfo(null, "Examplesoft->ClockProvider", "ClockProvider updating: " + Arrays.toString(appWidgetIds), false, false);
    for (int appWidgetId : appWidgetIds) {
      // Only unknown IDs get a fresh default bundle, so settings of existing widgets are kept.
      if (!WidgetStore.isWidgetRegistered(appWidgetId)) {
        WidgetProperties widgetBundle = new WidgetProperties(appWidgetId);
        WidgetStore.saveWidget(widgetBundle);
      }
    }
    onEnabled(context);
  }

}
