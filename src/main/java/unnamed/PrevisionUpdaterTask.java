/*
 * Runs in the background over the given widget ids. For each one it loads the stored settings,
 * skips the widget unless forced or due, builds a location query, fetches the JSON, parses it with
 * WeatherFactory and saves it through WeatherStorage. A failure for one widget is logged and the
 * loop moves on, so the other widgets still update. The Boolean result reaches onPostExecute on
 * the main thread, which passes it to the listener.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.LocationHelper;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a week of forecast for each widget whose automatic update is due (for every widget
 * given, when executed with "FORCE"), stores it with the widget, and then tells the listener.
 * The weather service's address is the property WEATHER_SERVICE_URL.
 */
public final class PrevisionUpdaterTask extends AsyncTask<String, Void, Boolean> {

	public static final String FORCE = "FORCE";

	private final Context context;
	private final StateListener listener;
	private final int[] widgetIds;

	public PrevisionUpdaterTask(Context context, StateListener listener, int[] widgetIds) {
		this.context = context;
		this.listener = listener;
		this.widgetIds = widgetIds;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Only a first parameter equal to FORCE forces the fetch; executing with no parameters
		// checks each widget's due time.
		boolean force = params.length > 0 && FORCE.equals(params[0]);
		boolean fetched = false;
		for (int widgetId : widgetIds) {
			WidgetProperties settings = WidgetStore.loadWidget(widgetId);
			// A widget with no stored settings is skipped even when forced.
			if (settings == null || !(force || WeatherStorage.checkAutoUpdateDue(context, settings))) {
				continue;
			}
			try {
				String query = getLocationQuery(settings);
				if (query != null) {
					Forecast forecast = WeatherFactory.parseForecast(fetch(query));
					WeatherStorage.saveLastPrevision(context, forecast, settings);
					fetched = true;
				}
			} catch (Exception e) {
				// A failed fetch, or a city the service doesn't know, keeps the last forecast.
				CommonUtils.logError(context, "Daldero->PrevisionUpdaterTask", e.getMessage(), e, true, false, false);
			}
		}
		// True when at least one widget got a new forecast; false when all were skipped or failed.
		return fetched;
	}

	/** The location part of the request, by network or by city; null when there is none. */
	private String getLocationQuery(WidgetProperties settings) {
		// Network location is tried first; without a last known fix the city setting is tried
		// instead. Example: latitude 40.5 and longitude -3.5 give lat=40.5&lon=-3.5.
		if (settings.getBoolean("ENABLE_LOCATION_BY_NETWORK", false)) {
			Location location = LocationHelper.getBestLastKnownLocation(context);
			if (location != null) {
				return "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
			}
		}
		String city = settings.getString("CITY_NAME", "");
		if (settings.getBoolean("ENABLE_LOCATION_BY_CITY", false) && !city.isEmpty()) {
			return "q=" + city;
		}
		// With neither source the widget is skipped with no fetch and no log entry.
		return null;
	}

	private String fetch(String query) throws Exception {
		// A stored WEATHER_SERVICE_URL property overrides the address in the app's resources.
		String base = PropertyStore.getString("WEATHER_SERVICE_URL", context.getString(R.string.weather_service_url));
		// Example: query q=Paris gives base?q=Paris&cnt=7&units=metric&mode=json, asking for seven
		// days in metric units as JSON.
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "?" + query + "&cnt=7&units=metric&mode=json").openConnection();
		try {
			// Any status other than 200 throws before the body is read, so an error body is never
			// parsed as a forecast.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("Weather service answered " + connection.getResponseCode() + " for " + query);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			// Runs on success and after every throw above.
			connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean fetched) {
		// listener may be null, and then the result is dropped.
		if (listener != null) {
			listener.onStateChanged(fetched);
		}
	}
}
