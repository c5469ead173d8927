/*
 * Redraws weather widgets and starts their forecast fetches. updateAsync hands the widget ids to
 * PrevisionUpdaterTask, and updateWidgets does nothing. refresh rebuilds each registered widget
 * from its saved settings and the last stored forecast. The seven day slots are found by resource
 * names such as lblDay01 through lblDay07, using getIdentifier. All seven day icons open
 * WeatherConfig for their widget.
 */
package com.daldero.android.apps.widgets.widget_weather;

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

import unnamed.CommonUtils;
import unnamed.Forecast;
import unnamed.ForecastDay;
import unnamed.PrevisionUpdaterTask;
import unnamed.WeatherFactory;
import unnamed.WeatherStorage;
import unnamed.StateListener;
import unnamed.WidgetProperties;

public class WeatherUpdater implements WidgetUpdater {
    @Override
    public final void updateAsync(Context context, StateListener stateListener, int... widgetIds) {
        // The task is started with an empty argument array and receives the ids and listener
        // through its constructor.
        new PrevisionUpdaterTask(context, stateListener, widgetIds).execute(new String[0]);
    }

    @Override
    public final void updateWidgets(Context context, int... widgetIds) {
    }

    @Override
    public final boolean isDelayed() {
        return false;
    }

    @Override
    public final void refresh(Context context, int... widgetIds) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int widgetId : widgetIds) {
            WidgetProperties settings = WidgetStore.loadWidget(widgetId);
            // Ids with no stored settings are logged and skipped, so their widget is left as it
            // was.
            if (settings == null) {
                CommonUtils.logInfo(context, "Acmesoft->Updater", "Widget NOT FOUND: " + widgetId, false, false);
            } else {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_gui);
                views.setInt(R.id.layBackground, "setBackgroundResource", settings.getBoolean("SHOW_BACKGROUND_FRAME", false) ? R.drawable.shape_toggle_background : R.drawable.empty);
                int fontColor = settings.getInt("WEATHERINFO_FOREGROUND", Color.WHITE);
                views.setTextColor(R.id.lblWeatherStatus, fontColor);
                // One configure intent is shared by all seven day icons of this widget.
                PendingIntent pendingIntent = IntentFactory.createWidgetConfigureIntent(context, WeatherConfig.class, widgetId);
                for (int i = 1; i <= 7; i++) {
                    // Names are built from the loop index, so i = 3 gives "lblDay03", "lblTemp03"
                    // and "imgDay03"; getIdentifier returns 0 for a name the package lacks.
                    int dayLblId = context.getResources().getIdentifier(String.format("lblDay0%s", new Object[]{Integer.valueOf(i)}), "id", context.getPackageName());
                    int tempLblId = context.getResources().getIdentifier(String.format("lblTemp0%s", new Object[]{Integer.valueOf(i)}), "id", context.getPackageName());
                    int imgId = context.getResources().getIdentifier(String.format("imgDay0%s", new Object[]{Integer.valueOf(i)}), "id", context.getPackageName());
                    // Colours and click targets are applied even when no forecast is stored yet.
                    views.setTextColor(dayLblId, fontColor);
                    views.setTextColor(tempLblId, fontColor);
                    views.setOnClickPendingIntent(imgId, pendingIntent);
                }
                // With no stored forecast, the text and icons keep their layout defaults.
                Forecast prevision = WeatherStorage.loadLastPrevision(settings);
                if (prevision != null) {
                    ForecastDay today = prevision.getForecasts().get(0);
                    // The status reads "city (country) - today's status (Próx.: HH:mm)", and a
                    // missing WEATHER_NEXT_UPDATE formats as time 0.
                    views.setTextViewText(R.id.lblWeatherStatus, String.format("%s (%s) - %s (Próx.: %s)", new Object[]{prevision.getCityName(), prevision.getCountry(), today.getStatusText(context), CommonUtils.formatDate(new Date(settings.getLong("WEATHER_NEXT_UPDATE", 0L)), "HH:mm")}));
                    for (int k = 1; k <= 7; k++) {
                        int dayLblId = context.getResources().getIdentifier(String.format("lblDay0%s", new Object[]{Integer.valueOf(k)}), "id", context.getPackageName());
                        int tempLblId = context.getResources().getIdentifier(String.format("lblTemp0%s", new Object[]{Integer.valueOf(k)}), "id", context.getPackageName());
                        int imgId = context.getResources().getIdentifier(String.format("imgDay0%s", new Object[]{Integer.valueOf(k)}), "id", context.getPackageName());
                        // Slot k shows forecast k - 1, so slot 1 shows the same entry used for the
                        // status line.
                        ForecastDay day = prevision.getForecasts().get(k - 1);
                        views.setTextViewText(dayLblId, CommonUtils.capitalizeWords(day.formatDate("EEE dd")));
                        // The minimum and maximum are rounded to whole numbers: 12.4 and 19.6
                        // print as "12/20".
                        views.setTextViewText(tempLblId, String.format("%.0f/%.0f", new Object[]{Double.valueOf(day.getMinTemp()), Double.valueOf(day.getMaxTemp())}));
                        views.setImageViewResource(imgId, WeatherFactory.getWeatherIconResId(context, day));
                        views.setOnClickPendingIntent(imgId, pendingIntent);
                    }
                }
                // The whole layout is pushed for this widget id, replacing its previous views.
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }
    }

    @Override
    public final boolean hasConfig() {
        return false;
    }

    @Override
    public final boolean isResizable() {
        return true;
    }
}
