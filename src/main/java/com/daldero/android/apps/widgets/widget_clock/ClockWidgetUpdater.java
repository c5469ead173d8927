/*
 * Draws each clock widget: local time and date, an optional second clock for a chosen time zone
 * with its flag, a flag for the device time zone, and tap actions. updateWidgets is the only
 * method that does work. It formats the current time once and applies it to every widget ID,
 * reading each widget's colour, frame, secondary-clock switch and zone from WidgetStore. The
 * clock-app tap intent is looked up on each call until one lookup finds none, after which this
 * instance stops asking. updateAsync and refresh do nothing, and isDelayed, hasConfig and
 * isResizable return fixed values.
 */
package com.daldero.android.apps.widgets.widget_clock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.WidgetUpdater;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.managers.TimezoneLookup;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.CommonUtils;
import unnamed.LabeledValue;
import unnamed.StateListener;
import unnamed.WidgetProperties;

public class ClockWidgetUpdater implements WidgetUpdater {

  /**
   * Starts true and becomes false once IntentFactory finds no clock intent; after that lblTime
   * gets no tap action from this instance.
   */
  private boolean needsClickIntent = true;

  @Override
  public final boolean isDelayed() {
    return true;
  }

  /**
   * Gets the flag resource identifier from labeled value.
   * 
   * @param context context to find resources
   * @param value value to get flag identifier from
   * @return flag resource identifier or the empty drawable if such flag isn't found
   */
  private static int getFlagResource(Context context, LabeledValue value) {
    // The drawable name is built from the value, so ES gives flag_es; getIdentifier returns 0 when
    // no such drawable exists, and either 0 or a null value falls back to R.drawable.empty.
    int idRef = 0;
    if (value != null) {
      String resourceName = "flag_" + value.getValue().toLowerCase();
      idRef = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
    return idRef == 0 ? R.drawable.empty : idRef;
  }

  @Override
  public final void updateAsync(@SuppressWarnings("unused") Context context, @SuppressWarnings("unused") StateListener stateListener, @SuppressWarnings("unused") int... appWidgetIds) {
  }

  @Override
  public final void updateWidgets(Context context, int... appWidgetIds) {

    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

    // One Date serves every widget and the secondary clock, so all widgets drawn in this call show
    // the same minute.
    Date now = new Date();
    String localTime = CommonUtils.formatDate(now, "HH:mm");
    String localDate = CommonUtils.formatDate(now, "EEEEEE, dd MMMM yyyy");

    PendingIntent openClock = null;
    if (needsClickIntent) {
      openClock = IntentFactory.createClockIntent(context);
    }
    // Keeps the flag true only while a clock intent is found.
    needsClickIntent = openClock != null;

    for (int appWidgetId : appWidgetIds) {
      WidgetProperties widgetBundle = WidgetStore.loadWidget(appWidgetId);
      // A widget with no stored settings is logged and left as it is.
      if (widgetBundle == null) {
        CommonUtils.logInfo(context, "Examplesoft->Updater", "Widget NOT FOUND: " + appWidgetId, false, false);
      } else {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_gui);

        int backStyle;
        if (widgetBundle.getBoolean("SHOW_BACKGROUND_FRAME", false)) {
          backStyle = R.drawable.shape_toggle_background;
        } else {
          backStyle = R.drawable.empty;
        }
        views.setInt(R.id.layBackground, "setBackgroundResource", backStyle);

        // The same colour is used for all three text views; white when the key is missing.
        int textColor = widgetBundle.getInt("DATETIME_FOREGROUND", Color.WHITE);
        // Set foreground color ...
        views.setTextColor(R.id.lblTime, textColor);
        views.setTextColor(R.id.lblDate, textColor);
        views.setTextColor(R.id.lblTimeInZone, textColor);

        views.setTextViewText(R.id.lblTime, localTime);
        views.setTextViewText(R.id.lblDate, CommonUtils.capitalizeWords(localDate));

        if (widgetBundle.getBoolean("SECONDARY_TIMEZONE_ENABLED", true)) {
          views.setViewVisibility(R.id.laySecondaryTimezone, View.VISIBLE);
          // TimeZone.getTimeZone returns GMT for an ID it does not recognise, and GMT's ID then
          // appears in the label.
          String timezoneId = widgetBundle.getString("TIMEZONE", "");
          TimeZone secondaryTimezone = TimeZone.getTimeZone(timezoneId);
          SimpleDateFormat stdTimeFormat = new SimpleDateFormat("HH:mm");
          stdTimeFormat.setTimeZone(secondaryTimezone);
          String secondaryTime = stdTimeFormat.format(now);
          // clock_other_time_zone receives the zone ID and then the time as its two format
          // arguments.
          views.setTextViewText(R.id.lblTimeInZone,
              String.format(context.getString(R.string.clock_other_time_zone), secondaryTimezone.getID(), secondaryTime));
          // If TimezoneLookup returns no entry, getFlagResource falls back to the empty drawable.
          LabeledValue timezone = TimezoneLookup.findTimezone(timezoneId);
          views.setImageViewResource(R.id.imgSecondaryFlag, ClockWidgetUpdater.getFlagResource(context, timezone));
        } else {
          // INVISIBLE, unlike GONE, keeps the block's space, so the rest of the layout does not
          // shift.
          views.setViewVisibility(R.id.laySecondaryTimezone, View.INVISIBLE);
        }

        // The primary flag follows the device's default time zone, not a stored setting.
        LabeledValue timezone = TimezoneLookup.findTimezone(TimeZone.getDefault().getID());
        views.setImageViewResource(R.id.imgPrimaryFlag, ClockWidgetUpdater.getFlagResource(context, timezone));

        // Create widget configuration click intent ...
        PendingIntent configWidget = IntentFactory.createWidgetConfigureIntent(context, ClockConfig.class, appWidgetId);

        views.setOnClickPendingIntent(R.id.imgConfig, configWidget);
        // Do if needed only ...
        if (needsClickIntent) {
          views.setOnClickPendingIntent(R.id.lblTime, openClock);
        }
        // Each widget gets its own RemoteViews, pushed one ID at a time.
        appWidgetManager.updateAppWidget(appWidgetId, views);
      }
    }
  }

  @Override
  public final boolean hasConfig() {
    return true;
  }

  @Override
  public final void refresh(@SuppressWarnings("unused") Context context, @SuppressWarnings("unused") int... appWidgetIds) {
  }

  @Override
  public final boolean isResizable() {
    return false;
  }
}
