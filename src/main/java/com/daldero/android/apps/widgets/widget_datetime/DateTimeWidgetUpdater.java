/*
 * Redraws the date-time widgets. For each widget id it builds a RemoteViews from the datetime_gui
 * layout, fills in the current time and date, the battery level and state and up to seven forecast
 * days, and pushes the result through AppWidgetManager. The time text, the battery reading and the
 * stats and clock PendingIntents are computed once per call and shared by every id. Colours, the
 * background frame and the stored forecast come from each widget's own WidgetProperties.
 * updateAsync passes the work to PrevisionUpdaterTask, and refresh redraws directly; the
 * clickEnabled flag carries state from one call to the next on the same instance.
 */
package com.daldero.android.apps.widgets.widget_datetime;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.WidgetUpdater;
import com.daldero.android.apps.widgets.managers.IntentFactory;
import com.daldero.android.apps.widgets.managers.BatteryStats;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import java.util.Date;

import unnamed.BatteryStatus;
import unnamed.WidgetProperties;
import unnamed.ForecastDay;
import unnamed.WeatherFactory;
import unnamed.Forecast;
import unnamed.PrevisionUpdaterTask;
import unnamed.WeatherStorage;
import unnamed.StateListener;
import unnamed.CommonUtils;

public class DateTimeWidgetUpdater
        implements WidgetUpdater {
    /**
     * Starts true and only ever goes from true to false. Once createClockIntent returns null, the
     * flag stays false, and later calls on this instance neither build the clock intent nor bind a
     * click to lblTime.
     */
    private boolean clickEnabled = true;

    @Override
    public final void updateAsync(Context context, StateListener listener, int... appWidgetIds) {
        // Hands the ids and listener to PrevisionUpdaterTask; this path sets no views itself.
        new PrevisionUpdaterTask(context, listener, appWidgetIds).execute();
    }

    @Override
    public final void updateWidgets(Context context, int... appWidgetIds) {
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);

            // One instant is taken before the loop, so every widget updated in this call shows the
            // same minute and date.
            Date now = new Date();
            String nowTimeText = CommonUtils.formatDate(now, "HH:mm");
            String nowDateText = CommonUtils.formatDate(now, "EEEEEE, dd MMMM yyyy");

            // Battery state is read once and drawn into every widget.
            BatteryStatus batteryStatus = new BatteryStatus(context);
            int batteryLevel = batteryStatus.getLevel();

            PendingIntent statsIntent = IntentFactory.createStatsIntent(context);
            PendingIntent clockIntent = (clickEnabled)
                    ? IntentFactory.createClockIntent(context)
                    : null;
            // A null clock intent clears the flag here, which is what keeps it false on later
            // calls.
            clickEnabled = (clockIntent != null);

            for (int appWidgetId : appWidgetIds) {
                // An id with no stored settings is logged and skipped; the remaining ids are still
                // drawn.
                WidgetProperties settings = WidgetStore.loadWidget(appWidgetId);
                if (settings == null) {
                    CommonUtils.logInfo(context, "Examplesoft->Updater", "Widget NOT FOUND: " + appWidgetId,
                            false, false);
                    continue;
                }

                // A new RemoteViews is built for each widget, so colours and texts from one widget
                // never carry over to the next.
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.datetime_gui);
                int backgroundResId = (settings.getBoolean("SHOW_BACKGROUND_FRAME", false)) ?
                        R.drawable.shape_toggle_background : R.drawable.empty;
                updateViews.setInt(R.id.layBackground, "setBackgroundResource", backgroundResId);

                // Each of the three colour groups falls back to white when its key has never been
                // saved.
                int dateTimeForeground = settings.getInt("DATETIME_FOREGROUND", Color.WHITE);
                int batteryInfoForeground = settings.getInt("BATTERYINFO_FOREGROUND", Color.WHITE);
                int weatherInfoForeground = settings.getInt("WEATHERINFO_FOREGROUND", Color.WHITE);

                updateViews.setTextColor(R.id.lblTime, dateTimeForeground);
                updateViews.setTextColor(R.id.lblDate, dateTimeForeground);
                updateViews.setTextColor(R.id.lblBatteryStatus, batteryInfoForeground);
                updateViews.setTextColor(R.id.lblBatteryLevel, batteryInfoForeground);
                updateViews.setTextColor(R.id.lblWeatherStatus, weatherInfoForeground);
                //update the color and entries for forecast days
                int nDias = 7;
                // Builds the ids lblDay01 to lblDay07 (and the lblTemp and imgDay ids) from i, so
                // the layout must declare all seven of each. Each day icon is first bound to a
                // weather-update intent for this widget.
                for (int i = 1; i <= nDias; i++) {
                    int dayResId = context.getResources().getIdentifier(
                            String.format("lblDay0%s", i), "id", context.getPackageName());
                    int tempResId = context.getResources().getIdentifier(
                            String.format("lblTemp0%s", i), "id", context.getPackageName());
                    int iconResId = context.getResources().getIdentifier(
                            String.format("imgDay0%s", i), "id", context.getPackageName());
                    updateViews.setTextColor(dayResId, weatherInfoForeground);
                    updateViews.setTextColor(tempResId, weatherInfoForeground);
                    updateViews.setOnClickPendingIntent(
                            iconResId, IntentFactory.createWeatherUpdateIntent(context, appWidgetId));
                }

                updateViews.setTextViewText(R.id.lblTime, nowTimeText);
                updateViews.setTextViewText(R.id.lblDate, CommonUtils.capitalizeWords(nowDateText));
                updateViews.setTextViewText(R.id.lblBatteryLevel, batteryLevel + "%");
                updateViews.setTextViewText(R.id.lblBatteryStatus, BatteryStats.describeBattery(context, batteryStatus));
                updateViews.setImageViewResource(R.id.imgBattery, batteryStatus.getBatteryIconResource());
                // lblTime gets a click only while the clock intent could be created.
                if (clickEnabled)
                    updateViews.setOnClickPendingIntent(R.id.lblTime, clockIntent);
                // The configure intent is built per widget id, so each widget opens its own
                // settings.
                PendingIntent configIntent = IntentFactory.createWidgetConfigureIntent(
                        context, DateTimeConfig.class, appWidgetId);
                updateViews.setOnClickPendingIntent(R.id.imgConfig, configIntent);
                updateViews.setOnClickPendingIntent(R.id.imgBattery, statsIntent);
                updateViews.setOnClickPendingIntent(R.id.lblBatteryLevel, statsIntent);
                updateViews.setOnClickPendingIntent(R.id.lblBatteryStatus, statsIntent);

                // With no stored forecast, the weather texts and icons keep the layout's defaults,
                // and the day icons keep the weather-update click set above.
                Forecast prevision = WeatherStorage.loadLastPrevision(settings);

                if (prevision != null) {
                    // The status line is built from entry 0, e.g. "CityName (CC) - status (Próx.:
                    // 14:30)", where the time comes from WEATHER_NEXT_UPDATE and uses 0 when that
                    // key is unset.
                    ForecastDay today = prevision.getForecasts().get(0);
                    updateViews.setTextViewText(R.id.lblWeatherStatus, String.format(
                            "%s (%s) - %s (Próx.: %s)",
                            prevision.getCityName(), prevision.getCountry(),
                            today.getStatusText(context),
                            CommonUtils.formatDate(new Date(settings.getLong("WEATHER_NEXT_UPDATE", 0L)), "HH:mm")
                    ));

                    for (int i = 1; i <= nDias; i++) {
                        int dayResId = context.getResources().getIdentifier(
                                String.format("lblDay0%s", i), "id", context.getPackageName());
                        int tempResId = context.getResources().getIdentifier(
                                String.format("lblTemp0%s", i), "id", context.getPackageName());
                        int iconResId = context.getResources().getIdentifier(
                                String.format("imgDay0%s", i), "id", context.getPackageName());

                        // Reads entries 0 to 6, so the forecast must hold at least seven days.
                        // Otherwise get throws, the catch below ends the whole call, and this
                        // widget and the later ones are not pushed.
                        ForecastDay fDay = prevision.getForecasts().get(i - 1);
                        updateViews.setTextViewText(dayResId, CommonUtils.capitalizeWords(fDay.formatDate("EEE dd")));
                        // Each temperature is rounded to a whole number, e.g. a minimum of 12.6
                        // and a maximum of 20.4 show as "13/20".
                        updateViews.setTextViewText(tempResId, String.format(
                                "%.0f/%.0f", fDay.getMinTemp(), fDay.getMaxTemp()));
                        updateViews.setImageViewResource(iconResId, WeatherFactory.getWeatherIconResId(context, fDay));
                        // This replaces the weather-update click bound in the first loop, because
                        // RemoteViews applies actions in order. Once a forecast exists, tapping a
                        // day icon opens the configuration instead.
                        updateViews.setOnClickPendingIntent(iconResId, configIntent);
                    }
                }

                // Only at this point does the widget show the changes made above.
                manager.updateAppWidget(appWidgetId, updateViews);
            }
        } catch (Exception ex) {
            // The try wraps the whole loop, so one failure stops updates for every id after it.
            CommonUtils.logError(context, "Examplesoft->Updater", "Error updating datetime: " + ex.getMessage(), ex,
                    false, true, false);
        }

    }

    @Override
    public final boolean isDelayed() {
        return false;
    }

    @Override
    public final void refresh(Context context, int... ids) {
        // refresh does the same full redraw as updateWidgets.
        updateWidgets(context, ids);
    }

    @Override
    public final boolean hasConfig() {
        return true;
    }

    @Override
    public final boolean isResizable() {
        return true;
    }
}
