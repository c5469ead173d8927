/*
 * Runs the weather widgets end to end under Robolectric. Each test places a widget through
 * HomeScreen, fills in its configuration screen, runs the provider's update and then reads the
 * widget's views. Before each test a WeatherService starts on a free port and serves replies from
 * forecast.jsonl. Its address is stored under WEATHER_SERVICE_URL, and it records every query
 * string it answers, so tests can check both what the app asked and what it showed. The service is
 * stopped after each test, so every test starts with an empty query list.
 */
package com.daldero.android.apps.widgets.widget_weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherConfig;
import com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherProvider;
import com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherWidgetUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.WidgetProperties;
import weather.WeatherService;

/** The Weather and Detailed weather widgets, fed by the stand-in weather service. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetTest {

    /**
     * JUnit makes a new test instance for every test, so each test gets its own HomeScreen and
     * widget ids.
     */
    private final HomeScreen home = new HomeScreen();
    private WeatherService service;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system choose the port, so the real number is known only after start,
        // through port().
        service = WeatherService.start(0, Paths.get("src/test/resources/weather/forecast.jsonl"));
        // This must come after the service has started, since the URL carries the port it was
        // given.
        PropertyStore.put("WEATHER_SERVICE_URL", "http://localhost:" + service.port() + "/forecast/daily");
    }

    @After
    public void stopService() {
        // Stops the server at once, freeing the port before the next test starts another service.
        service.stop();
    }

    /** Configures the widget for a city (location by network off), with or without automatic update. */
    private Activity configure(Class<? extends Activity> config, int id, String city, boolean autoUpdate) {
        // Opens the configuration activity for this widget id. The boxes and the city below must
        // all be set before Accept is clicked.
        Activity screen = home.configure(config, id).get();
        ((android.widget.CheckBox) screen.findViewById(R.id.chkEnableLocationByNetwork)).setChecked(false);
        ((android.widget.CheckBox) screen.findViewById(R.id.chkEnableLocationByCity)).setChecked(true);
        ((android.widget.CheckBox) screen.findViewById(R.id.chkEnableWeatherAutoUpdate)).setChecked(autoUpdate);
        ((TextView) screen.findViewById(R.id.txtCityName)).setText(city);
        // Accept runs the screen's own check and save. The result is either a finished screen or
        // an error dialog with the screen left open.
        HomeScreen.click(screen, R.id.btAccept);
        // The screen is returned so callers can inspect its dialog or whether it is finishing.
        return screen;
    }

    /**
     * Robolectric's shadow tells which drawable resource the ImageView was set from, so tests
     * compare resource ids rather than images.
     */
    private static int icon(View widget, int id) {
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cityWidgetFetchesAndShowsSevenDays() {
        // Placing the widget returns the app-widget id that every later call uses.
        int id = home.place(WeatherProvider.class, R.layout.weather_gui);
        configure(WeatherConfig.class, id, "Madrid", true);
        // The forecast is fetched only during this update, not during configuration.
        home.update(WeatherProvider.class, WeatherUpdater.class);

        View widget = home.view(id);
        // The exact query string pins the order and values of the parameters: the city, seven
        // days, metric units and JSON.
        assertEquals("q=Madrid&cnt=7&units=metric&mode=json", service.queries.get(0));
        // The expected label comes from the same epoch seconds times 1000, formatted in the
        // default locale and time zone, so the test doesn't depend on either.
        String firstDay = new SimpleDateFormat("EEE dd").format(new Date(1765800000L * 1000));
        // The widget upper-cases the first letter only; for example, a formatted "lun. 15" must
        // show as "Lun. 15".
        assertEquals(firstDay.substring(0, 1).toUpperCase() + firstDay.substring(1), HomeScreen.text(widget, R.id.lblDay01));
        // Temperatures show as min/max. Day 1 gives 4 and 14, and day 7 gives 10 and 20.
        assertEquals("4/14", HomeScreen.text(widget, R.id.lblTemp01));
        assertEquals("10/20", HomeScreen.text(widget, R.id.lblTemp07));
        assertEquals(R.drawable.weather_clear, icon(widget, R.id.imgDay01));
        assertEquals(R.drawable.weather_rain, icon(widget, R.id.imgDay03));
        assertEquals(R.drawable.weather_drizzle, icon(widget, R.id.imgDay07));
        // Only the prefix is checked: the city, the country code in parentheses and the first
        // day's condition.
        assertTrue(HomeScreen.text(widget, R.id.lblWeatherStatus).startsWith("Madrid (ES) - Clear"));
    }

    @Test
    public void detailedWidgetShowsToday() {
        int id = home.place(DetailedWeatherProvider.class, R.layout.weather_detailed_gui);
        configure(DetailedWeatherConfig.class, id, "Madrid", true);
        home.update(DetailedWeatherProvider.class, DetailedWeatherWidgetUpdater.class);

        View widget = home.view(id);
        // The detailed widget shows only the first day of the same Madrid reply: its header, its
        // range, humidity, pressure and icon.
        assertEquals("Madrid, ES: Clear", HomeScreen.text(widget, R.id.lblDWHeader1));
        assertEquals("Min 4° / Max 14°", HomeScreen.text(widget, R.id.lblDWTemps));
        assertEquals("Humidity: 50%", HomeScreen.text(widget, R.id.lblDWHumidity));
        assertEquals("Pressure: 1010 hPa", HomeScreen.text(widget, R.id.lblDWPressure));
        assertEquals(R.drawable.weather_clear, icon(widget, R.id.imgDWIcon));
    }

    @Test
    public void removingTheLastWeatherWidgetsStopsTheirMinuteAlarms() {
        int weather = home.place(WeatherProvider.class, R.layout.weather_gui);
        int detailed = home.place(DetailedWeatherProvider.class, R.layout.weather_detailed_gui);
        // Placing a widget alone, before any configuration, leaves one alarm per provider.
        assertEquals(2, home.alarms().size());

        // Removing the last widget of a provider drops only that provider's alarm; the other one
        // stays.
        home.removeLast(WeatherProvider.class, weather);
        assertEquals(1, home.alarms().size());
        home.removeLast(DetailedWeatherProvider.class, detailed);
        assertTrue(home.alarms().isEmpty());
    }

    @Test
    public void networkLocationFetchesTheNearestPlace() {
        Context app = home.app;
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow LocationManager needs both the enabled provider and a last known fix for the
        // app to read this position.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        int id = home.place(WeatherProvider.class, R.layout.weather_gui);
        // The network-location box is left at its default, which this test needs to be on; only
        // the city option is turned off.
        Activity config = home.configure(WeatherConfig.class, id).get();
        ((android.widget.CheckBox) config.findViewById(R.id.chkEnableWeatherAutoUpdate)).setChecked(true);
        ((android.widget.CheckBox) config.findViewById(R.id.chkEnableLocationByCity)).setChecked(false);
        HomeScreen.click(config, R.id.btAccept);
        home.update(WeatherProvider.class, WeatherUpdater.class);

        // The coordinates must reach the service unrounded to two decimals. The rest of the query
        // is not checked.
        assertTrue(service.queries.get(0).startsWith("lat=59.91&lon=10.75"));
        // The service answers with the nearest city in its data within half a degree of the
        // position.
        assertTrue(HomeScreen.text(home.view(id), R.id.lblWeatherStatus).startsWith("Oslo (NO)"));
    }

    @Test
    public void updateNotDueFetchesNothing() {
        int id = home.place(WeatherProvider.class, R.layout.weather_gui);
        // With automatic update off, the update that follows must not fetch.
        configure(WeatherConfig.class, id, "Madrid", false);
        home.update(WeatherProvider.class, WeatherUpdater.class);

        // No request reached the service, and the first temperature label is still empty.
        assertTrue(service.queries.isEmpty());
        assertEquals("", HomeScreen.text(home.view(id), R.id.lblTemp01));
    }

    @Test
    public void unknownCityKeepsTheLastForecast() {
        int id = home.place(WeatherProvider.class, R.layout.weather_gui);
        configure(WeatherConfig.class, id, "Madrid", true);
        home.update(WeatherProvider.class, WeatherUpdater.class);
        // The stored settings are edited directly, without the configuration screen.
        WidgetProperties settings = WidgetStore.loadWidget(id);
        settings.setProperty("CITY_NAME", "Atlantis");
        // Zero puts the next update at the epoch, so the next update is due at once.
        settings.setProperty("WEATHER_NEXT_UPDATE", 0L);
        WidgetStore.saveWidget(settings);

        home.update(WeatherProvider.class, WeatherUpdater.class);

        // A second request was sent. The service answers 404 for a city it doesn't hold.
        assertEquals(2, service.queries.size());
        // The failed fetch leaves the earlier Madrid forecast and status on the widget.
        assertEquals("4/14", HomeScreen.text(home.view(id), R.id.lblTemp01));
        assertTrue(HomeScreen.text(home.view(id), R.id.lblWeatherStatus).startsWith("Madrid"));
    }

    @Test
    public void emptyCityIsRefusedWithItsMessage() {
        int id = home.place(WeatherProvider.class, R.layout.weather_gui);
        Activity config = configure(WeatherConfig.class, id, "", true);

        // Robolectric keeps the most recent AlertDialog, which here must be the screen's
        // validation message.
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.app.getString(R.string.datetime_validation_err_01), shadowOf(message).getMessage().toString());
        // The refused screen stays open so the user can correct the city.
        assertFalse(config.isFinishing());
        // Either the widget was never registered or no city name was saved for it.
        assertFalse(WidgetStore.isWidgetRegistered(id) && WidgetStore.loadWidget(id).getString("CITY_NAME", null) != null);
    }

    @Test
    public void networkLocationOffOpensTheLocationSettings() {
        int id = home.place(WeatherProvider.class, R.layout.weather_gui);
        Activity config = home.configure(WeatherConfig.class, id).get();
        // Accept is clicked with every default left in place. The shadow LocationManager has no
        // network provider turned on here, so network location counts as off.
        HomeScreen.click(config, R.id.btAccept);

        // The screen starts the system location-settings action instead of saving and closing.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(config).getNextStartedActivity().getAction());
        assertFalse(config.isFinishing());
    }
}
