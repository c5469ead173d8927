/*
 * Stores the last weather forecast in a widget's properties and decides when an automatic weather
 * refresh is due. saveLastPrevision writes city fields and one key group per forecast day under
 * the LAST_KNOW_PREVISION_ prefix, and loadLastPrevision reads the same keys back. Key names in
 * the two methods must therefore match exactly, spelling included. checkAutoUpdateDue reads and
 * advances a next-update time kept in the same properties.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;

import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.common.net.RadioControl;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class WeatherStorage {

    /**
     * Takes the leading integer of a string such as "3 hours" and converts it to seconds, so "3
     * hours" gives 3 * 3600 = 10800. A null string gives the one-hour default of 3600 (the int
     * cast applies to HOUR_IN_MILLIS before dividing by 1000). If the first word is not a number,
     * parseInt throws NumberFormatException.
     */
    public static int parseHoursToSeconds(final String hours) {
        return hours != null ? Integer.parseInt(hours.trim().split(" ")[0]) * 60 * 60 : (int) DateUtils.HOUR_IN_MILLIS / 1000;
    }

    /**
     * Returns null when settings is null or no RESULT_CODE was ever saved. Otherwise it always
     * builds exactly seven days, and days that were never saved come back as 0 and "".
     */
    public static Forecast loadLastPrevision(final WidgetProperties settings) {
        Forecast prevision = null;
        // Prefix for every key; it must equal the prefix used in saveLastPrevision.
        final String name = "LAST_KNOW_PREVISION_";
        if (settings != null) {
            // RESULT_CODE doubles as the marker that a forecast was saved: the -1 default means
            // nothing was stored.
            final long code = settings.getLong(name + "RESULT_CODE", -1);
            if (code != -1) {
                prevision = new Forecast();
                prevision.setCityId(settings.getString(name + "CITY_ID", ""));
                prevision.setCityName(settings.getString(name + "CITY_NAME", ""));
                prevision.setCountry(settings.getString(name + "COUNTRY", ""));
                prevision.setMessage(settings.getString(name + "RESULT_MSG", ""));
                prevision.setCount(settings.getInt(name + "CNT", 0));
                prevision.setLatitude(settings.getDouble(name + "LATITUDE", 0d));
                prevision.setLongitude(settings.getDouble(name + "LONGITUDE", 0d));
                prevision.setPopulation(settings.getLong(name + "POPULATION", 0));
                prevision.setCode(settings.getInt(name + "RESULT_CODE", 0));
                // Days are numbered 1 to 7 to match saveLastPrevision, whose key index also starts
                // at 1.
                for (int i = 1; i <= 7; i++) {
                    final ForecastDay forecastOld = new ForecastDay();
                    // For day 3 the key is LAST_KNOW_PREVISION_DAY03_ORIGINAL_TIME; the 0 is
                    // literal, so a day 10 would become DAY010.
                    forecastOld.setLastUpdate(settings.getLong(String.format("%sDAY0%s_ORIGINAL_TIME", name, i), 0));
                    forecastOld.setDate(settings.getLong(String.format("%sDAY0%s_TIME", name, i), 0));
                    forecastOld.setPressure(settings.getDouble(String.format("%sDAY0%s_PRESSURE", name, i), 0d));
                    forecastOld.setHumidity(settings.getInt(String.format("%sDAY0%s_HUMIDITY", name, i), 0));
                    forecastOld.setWindDegree(settings.getInt(String.format("%sDAY0%s_DEGREE", name, i), 0));
                    forecastOld.setWindSpeed(settings.getDouble(String.format("%sDAY0%s_SPEED", name, i), 0));
                    forecastOld.setCloudiness(settings.getInt(String.format("%sDAY0%s_CLOUDS", name, i), 0));
                    forecastOld.setDayTemp(settings.getDouble(String.format("%sDAY0%s_TEMP_DAY", name, i), 0));
                    forecastOld.setNightTemp(settings.getDouble(String.format("%sDAY0%s_TEMP_NIGHT", name, i), 0));
                    forecastOld.setEveTemp(settings.getDouble(String.format("%sDAY0%s_TEMP_EVENING", name, i), 0));
                    forecastOld.setMornTemp(settings.getDouble(String.format("%sDAY0%s_TEMP_MORNING", name, i), 0));
                    forecastOld.setMinTemp(settings.getDouble(String.format("%sDAY0%s_TEMP_MIN", name, i), 0));
                    forecastOld.setMaxTemp(settings.getDouble(String.format("%sDAY0%s_TEMP_MAX", name, i), 0));
                    forecastOld.setWeatherId(settings.getInt(String.format("%sDAY0%s_WEATHER_CODE", name, i), 0));
                    // This key must be spelled exactly as in saveLastPrevision, or the field loads
                    // as "".
                    forecastOld.setWeatherMain(settings.getString(String.format("%sDAY0%s_WEAHTER_NAME", name, i), ""));
                    forecastOld.setWeatherDescription(settings.getString(String.format("%sDAY0%s_WEATHER_DESCRIPTION", name, i), ""));
                    forecastOld.setWeatherIcon(settings.getString(String.format("%sDAY0%s_WEATHER_ICON", name, i), ""));
                    // Days are appended in key order, so list position 0 holds day 1.
                    prevision.addForecast(forecastOld);
                }
            }
        }
        return prevision;
    }

    /**
     * Does nothing for a null prevision. Otherwise settings must be non-null. Keys for days past
     * the list size are not removed, so a shorter list leaves older days readable by
     * loadLastPrevision.
     */
    public static void saveLastPrevision(final Context context, final Forecast prevision, final WidgetProperties settings) {
        final String name = "LAST_KNOW_PREVISION_";
        if (prevision != null) {
            settings.setProperty(name + "CITY_ID", prevision.getCityId());
            settings.setProperty(name + "CITY_NAME", prevision.getCityName());
            settings.setProperty(name + "COUNTRY", prevision.getCountry());
            settings.setProperty(name + "RESULT_MSG", prevision.getMessage());
            settings.setProperty(name + "CNT", prevision.getCount());
            settings.setProperty(name + "LATITUDE", prevision.getLatitude());
            settings.setProperty(name + "LONGITUDE", prevision.getLongitude());
            settings.setProperty(name + "POPULATION", prevision.getPopulation());
            settings.setProperty(name + "RESULT_CODE", prevision.getCode());
            final List<ForecastDay> forecasts = prevision.getForecasts();
            // The loop covers every element of the list, so more than seven days can be written,
            // but loadLastPrevision reads back only seven.
            for (int i = 1; i <= forecasts.size(); i++) {
                final ForecastDay forecast = forecasts.get(i - 1);
                // ORIGINAL_TIME records the clock time of the save, read afresh for each day, not
                // a value from the forecast.
                settings.setProperty(String.format("%sDAY0%s_ORIGINAL_TIME", name, i), new Date().getTime());
                settings.setProperty(String.format("%sDAY0%s_TIME", name, i), forecast.getDate());
                settings.setProperty(String.format("%sDAY0%s_PRESSURE", name, i), forecast.getPressure());
                settings.setProperty(String.format("%sDAY0%s_HUMIDITY", name, i), forecast.getHumidity());
                settings.setProperty(String.format("%sDAY0%s_SPEED", name, i), forecast.getWindSpeed());
                settings.setProperty(String.format("%sDAY0%s_DEGREE", name, i), forecast.getWindDegree());
                settings.setProperty(String.format("%sDAY0%s_CLOUDS", name, i), forecast.getCloudiness());
                settings.setProperty(String.format("%sDAY0%s_TEMP_DAY", name, i), forecast.getDayTemp());
                settings.setProperty(String.format("%sDAY0%s_TEMP_NIGHT", name, i), forecast.getNightTemp());
                settings.setProperty(String.format("%sDAY0%s_TEMP_EVENING", name, i), forecast.getEveTemp());
                settings.setProperty(String.format("%sDAY0%s_TEMP_MORNING", name, i), forecast.getMornTemp());
                settings.setProperty(String.format("%sDAY0%s_TEMP_MIN", name, i), forecast.getMinTemp());
                settings.setProperty(String.format("%sDAY0%s_TEMP_MAX", name, i), forecast.getMaxTemp());
                settings.setProperty(String.format("%sDAY0%s_WEATHER_CODE", name, i), forecast.getWeatherId());
                settings.setProperty(String.format("%sDAY0%s_WEAHTER_NAME", name, i), forecast.getWeatherMain());
                // The stored description is getStatusText(context), so that text is what
                // loadLastPrevision later returns as weatherDescription.
                settings.setProperty(String.format("%sDAY0%s_WEATHER_DESCRIPTION", name, i), forecast.getStatusText(context));
                settings.setProperty(String.format("%sDAY0%s_WEATHER_ICON", name, i), forecast.getWeatherIcon());
            }
            // One save after all the setProperty calls persists the whole forecast together.
            WidgetStore.saveWidget(settings);
        }
    }

    /**
     * Returns true at most once per due time. It needs auto update enabled, a connected network
     * and a stored next-update time that has passed. It then records now as the last update,
     * schedules the next one interval seconds ahead and saves. Being synchronized keeps two
     * threads from both claiming the same due update.
     */
    public static synchronized boolean checkAutoUpdateDue(final Context context, final WidgetProperties prefs) {
        if (prefs != null && RadioControl.isNetworkConnected(context)) {
            final boolean autoUpdate = prefs.getBoolean("WEATHER_ENABLE_AUTO_UPDATE", false);
            if (autoUpdate) {
                final Date now = new Date();
                final long nowTime = now.getTime();
                final long nextUpdateTime = prefs.getLong("WEATHER_NEXT_UPDATE", -1);
                //Controles para saltarse
                if (nextUpdateTime != -1 && nowTime >= nextUpdateTime) {
                    prefs.setProperty("WEATHER_LAST_UPDATE", nowTime);
                    // The interval is in seconds and defaults to 3600. For example, 10800 from
                    // parseHoursToSeconds("3 hours") schedules the next update three hours after
                    // now.
                    final int interval = prefs.getInt("WEATHER_UPDATE_INTERVAL", (int) DateUtils.HOUR_IN_MILLIS / 1000);
                    final Calendar nextUpdate = Calendar.getInstance();
                    // Counting from the current time rather than from the old due time means a
                    // late check shifts the schedule later instead of catching up.
                    nextUpdate.add(Calendar.SECOND, interval);
                    prefs.setProperty("WEATHER_NEXT_UPDATE", nextUpdate.getTimeInMillis());
                    WidgetStore.saveWidget(prefs);
                    return true;
                }
            }
        }
        return false;
    }

}
