/*
 * Maps a weather id to an icon and a condition string through one group index, and turns a daily
 * forecast JSON reply into a Forecast with one ForecastDay per list item. PrevisionUpdaterTask
 * calls parseForecast on each fetched body, and ForecastDay.getStatusText uses the string lookup.
 */
package unnamed;

import android.content.Context;

import com.daldero.android.apps.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weather conditions by group of the weather id (2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx
 * snow, 7xx mist, 800 clear, 80x clouds), and the reading of a forecast reply.
 */
public final class WeatherFactory {

	/**
	 * ICONS and TEXTS are both indexed by group's result, so both must keep its order:
	 * thunderstorm, drizzle, rain, snow, mist, clear, clouds.
	 */
	private static final int[] ICONS = {R.drawable.weather_thunderstorm, R.drawable.weather_drizzle,
			R.drawable.weather_rain, R.drawable.weather_snow, R.drawable.weather_mist,
			R.drawable.weather_clear, R.drawable.weather_clouds};
	private static final int[] TEXTS = {R.string.weather_thunderstorm, R.string.weather_drizzle,
			R.string.weather_rain, R.string.weather_snow, R.string.weather_mist,
			R.string.weather_clear, R.string.weather_clouds};

	/** The group's index, or -1 for an id of no group. */
	private static int group(int weatherId) {
		// Integer division keeps the hundreds digit. Example: 801 gives 8 and, not being 800,
		// group 6 (clouds); 500 gives 5, group 2 (rain); 4xx and anything below 200 give -1.
		switch (weatherId / 100) {
			case 2: return 0;
			case 3: return 1;
			case 5: return 2;
			case 6: return 3;
			case 7: return 4;
			case 8: return weatherId == 800 ? 5 : 6;
			default: return -1;
		}
	}

	public static int getWeatherIconResId(Context context, ForecastDay day) {
		int group = group(day.getWeatherId());
		// An id of no group gives R.drawable.empty instead of indexing the array with -1.
		return group < 0 ? R.drawable.empty : ICONS[group];
	}

	static int getStatusResId(int weatherId) {
		int group = group(weatherId);
		return group < 0 ? R.string.weather_unknown : TEXTS[group];
	}

	/** Reads a daily forecast reply (dates in seconds) into a Forecast. */
	static Forecast parseForecast(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		Forecast forecast = new Forecast();
		// cod, cnt, city, list and each item's dt, temp and weather are required: the get methods
		// throw JSONException when one is missing, and the whole reply is rejected. Every other
		// field falls back to 0 or an empty string.
		forecast.setCode(root.getInt("cod"));
		forecast.setMessage(root.optString("message", ""));
		forecast.setCount(root.getInt("cnt"));
		JSONObject city = root.getJSONObject("city");
		forecast.setCityId(city.optString("id", ""));
		forecast.setCityName(city.optString("name", ""));
		forecast.setCountry(city.optString("country", ""));
		forecast.setPopulation(city.optLong("population", 0));
		JSONObject coord = city.optJSONObject("coord");
		if (coord != null) {
			forecast.setLatitude(coord.optDouble("lat", 0));
			forecast.setLongitude(coord.optDouble("lon", 0));
		}
		JSONArray list = root.getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			ForecastDay day = new ForecastDay();
			// dt is in seconds; times 1000 gives the milliseconds ForecastDay stores. Example:
			// 86400 becomes 86400000.
			day.setDate(item.getLong("dt") * 1000L);
			JSONObject temp = item.getJSONObject("temp");
			day.setDayTemp(temp.optDouble("day", 0));
			day.setMinTemp(temp.optDouble("min", 0));
			day.setMaxTemp(temp.optDouble("max", 0));
			day.setNightTemp(temp.optDouble("night", 0));
			day.setEveTemp(temp.optDouble("eve", 0));
			day.setMornTemp(temp.optDouble("morn", 0));
			day.setPressure(item.optDouble("pressure", 0));
			day.setHumidity(item.optInt("humidity", 0));
			day.setWindSpeed(item.optDouble("speed", 0));
			day.setWindDegree(item.optInt("deg", 0));
			day.setCloudiness(item.optInt("clouds", 0));
			// Only the first weather entry is read; an empty array throws.
			JSONObject weather = item.getJSONArray("weather").getJSONObject(0);
			day.setWeatherId(weather.optInt("id", 0));
			day.setWeatherMain(weather.optString("main", ""));
			day.setWeatherDescription(weather.optString("description", ""));
			day.setWeatherIcon(weather.optString("icon", ""));
			forecast.addForecast(day);
		}
		return forecast;
	}
}
