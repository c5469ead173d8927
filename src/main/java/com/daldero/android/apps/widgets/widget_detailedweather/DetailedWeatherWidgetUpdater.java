/*
 * Draws the detailed-weather widgets. refresh does the drawing: for each id it loads the settings,
 * builds a RemoteViews from weather_detailed_gui, applies one text colour and the background
 * frame, binds every visible element to the configure screen, and fills the texts and icon from
 * day 0 of the stored forecast. updateAsync passes the ids to PrevisionUpdaterTask. refresh has no
 * exception handling of its own, so any failure propagates to the caller and leaves the remaining
 * ids undrawn.
 */
package com.daldero.android.apps.widgets.widget_detailedweather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.WidgetUpdater;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import java.util.Date;

import unnamed.WidgetProperties;
import unnamed.ForecastDay;
import unnamed.WeatherFactory;
import unnamed.Forecast;
import unnamed.PrevisionUpdaterTask;
import unnamed.WeatherStorage;
import unnamed.StateListener;
import unnamed.CommonUtils;

public class DetailedWeatherWidgetUpdater
        implements WidgetUpdater {
    @Override
    public final void updateAsync(Context context, StateListener listener, int... appWidgetIds) {
        // Starts PrevisionUpdaterTask with the same context, listener and ids.
        new PrevisionUpdaterTask(context, listener, appWidgetIds).execute();
    }

    @Override
    public final void updateWidgets(Context context, int... appWidgetIds) {
    }

    @Override
    public final boolean isDelayed() {
        return false;
    }

    @Override
    public final void refresh(Context context, int... appWidgetIds) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            // Ids without stored settings are logged and skipped.
            WidgetProperties settings = WidgetStore.loadWidget(appWidgetId);
            if (settings == null) {
                CommonUtils.logInfo(context, "Examplesoft->Updater", "Widget NOT FOUND: " + appWidgetId, false, false);
                continue;
            }

            // A fresh RemoteViews is built per widget, so texts from one widget never leak into
            // another.
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.weather_detailed_gui);
            int backgroundResId = (settings.getBoolean("SHOW_BACKGROUND_FRAME", false)) ?
                    R.drawable.shape_toggle_background : R.drawable.empty;
            updateViews.setInt(R.id.layBackground, "setBackgroundResource", backgroundResId);

            // One colour, white by default, is applied to all six text views.
            int textForeground = settings.getInt("TEXT_FOREGROUND", Color.WHITE);
            updateViews.setTextColor(R.id.lblDWHeader1, textForeground);
            updateViews.setTextColor(R.id.lblDWTemps, textForeground);
            updateViews.setTextColor(R.id.lblDWHumidity, textForeground);
            updateViews.setTextColor(R.id.lblDWPressure, textForeground);
            updateViews.setTextColor(R.id.lblDWWind, textForeground);
            updateViews.setTextColor(R.id.lblDWNextUpdate, textForeground);

            // The icon and all six labels open this widget's configuration screen, so a tap
            // anywhere on the content opens it.
            PendingIntent configIntent = IntentFactory.createWidgetConfigureIntent(
                    context, DetailedWeatherConfig.class, appWidgetId);
            updateViews.setOnClickPendingIntent(R.id.imgDWIcon, configIntent);
            updateViews.setOnClickPendingIntent(R.id.lblDWHeader1, configIntent);
            updateViews.setOnClickPendingIntent(R.id.lblDWTemps, configIntent);
            updateViews.setOnClickPendingIntent(R.id.lblDWHumidity, configIntent);
            updateViews.setOnClickPendingIntent(R.id.lblDWPressure, configIntent);
            updateViews.setOnClickPendingIntent(R.id.lblDWWind, configIntent);
            updateViews.setOnClickPendingIntent(R.id.lblDWNextUpdate, configIntent);

            // With no stored forecast, the icon and texts keep the layout defaults, but the
            // colours and clicks are still pushed.
            Forecast prevision = WeatherStorage.loadLastPrevision(settings);

            if (prevision != null) {
                ForecastDay today = prevision.getForecasts().get(0);
                updateViews.setImageViewResource(R.id.imgDWIcon, WeatherFactory.getWeatherIconResId(context, today));
                // Each format string comes from resources and is filled in argument order, here
                // city, country and status; a resource must accept the arguments in the order
                // given here.
                updateViews.setTextViewText(R.id.lblDWHeader1, String.format(
                        context.getString(R.string.detailweather_header1),
                        prevision.getCityName(),
                        prevision.getCountry(),
                        today.getStatusText(context)));
                // Only day 0 is shown: its minimum, then its maximum.
                updateViews.setTextViewText(R.id.lblDWTemps, String.format(
                        context.getString(R.string.detailweather_temps),
                        today.getMinTemp(),
                        today.getMaxTemp()));
                updateViews.setTextViewText(R.id.lblDWHumidity, String.format(
                        context.getString(R.string.detailweather_humidity),
                        today.getHumidity()));
                updateViews.setTextViewText(R.id.lblDWPressure, String.format(
                        context.getString(R.string.detailweather_pressure),
                        today.getPressure()));
                updateViews.setTextViewText(R.id.lblDWWind, String.format(
                        context.getString(R.string.detailweather_wind),
                        today.getWindSpeed()));
                // The next update time is read from WEATHER_NEXT_UPDATE, and 0 is used when that
                // key is unset.
                updateViews.setTextViewText(R.id.lblDWNextUpdate, String.format(
                        context.getString(R.string.detailweather_next_update),
                        CommonUtils.formatDate(new Date(settings.getLong("WEATHER_NEXT_UPDATE", 0L)), "HH:mm")));
            }

            // Pushes the views to the widget on every pass, whether or not a forecast was found.
            manager.updateAppWidget(appWidgetId, updateViews);
        }
    }

    @Override
    public final boolean hasConfig() {
        // Reports no configuration here, even though the widget's views still open
        // DetailedWeatherConfig when tapped.
        return false;
    }

    @Override
    public final boolean isResizable() {
        return true;
    }
}
