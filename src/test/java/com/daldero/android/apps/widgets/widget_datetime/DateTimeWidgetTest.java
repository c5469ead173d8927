/*
 * Exercises the Date/Time widget under Robolectric by placing it on a fresh HomeScreen,
 * configuring it through DateTimeConfig, running an update, and then reading the drawn views or
 * the screens a tap starts. Before every test a local WeatherService is started over
 * forecast.jsonl, and its actual port is written into PropertyStore as WEATHER_SERVICE_URL, so
 * forecast requests reach it. The battery is set to 80% and discharging during setup. Tests that
 * expect "80%" or the bi_80 icon depend on that setup step running first. The service is stopped
 * after each test, so every test sees an empty query log.
 */
package com.daldero.android.apps.widgets.widget_datetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DialogWindow;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.PropertyStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import weather.WeatherService;

/** The Date/Time widget: time, date, battery, the forecast strip and the statistics dialog. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeWidgetTest {

    /**
     * A new HomeScreen comes with each test instance, and JUnit builds one instance per test, so
     * widgets and alarms placed by one test are not seen by the next.
     */
    private final HomeScreen home = new HomeScreen();
    private WeatherService service;

    @Before
    public void start() throws Exception {
        // The port is read back from service.port() below rather than assumed, so the URL always
        // names the service that is actually running.
        service = WeatherService.start(0, Paths.get("src/test/resources/weather/forecast.jsonl"));
        PropertyStore.put("WEATHER_SERVICE_URL", "http://localhost:" + service.port() + "/forecast/daily");
        // Baseline battery state for every test: placedWidgetShowsTimeDateAndBattery expects it as
        // "80%" and bi_80, and the statistics test reports further levels after it.
        home.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @After
    public void stop() {
        service.stop();
    }

    /**
     * Places a widget and turns network location off so the typed city is used. It sets whether
     * the weather updates itself, accepts, and forces an update through DateTimeWidgetUpdater so
     * the returned id already has a drawn view. With autoUpdate false no forecast is fetched,
     * which leaves the day slots empty until a day is tapped.
     */
    private int placeForCity(String city, boolean autoUpdate) {
        int id = home.place(DateTimeProvider.class, R.layout.datetime_gui);
        Activity config = home.configure(DateTimeConfig.class, id).get();
        ((CheckBox) config.findViewById(R.id.chkEnableLocationByNetwork)).setChecked(false);
        ((CheckBox) config.findViewById(R.id.chkEnableWeatherAutoUpdate)).setChecked(autoUpdate);
        ((TextView) config.findViewById(R.id.txtCityName)).setText(city);
        HomeScreen.click(config, R.id.btAccept);
        home.update(DateTimeProvider.class, DateTimeWidgetUpdater.class);
        return id;
    }

    @Test
    public void placedWidgetShowsTimeDateAndBattery() {
        int id = placeForCity("Madrid", false);
        View widget = home.view(id);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), HomeScreen.text(widget, R.id.lblTime));
        assertEquals("80%", HomeScreen.text(widget, R.id.lblBatteryLevel));
        assertEquals("Discharging, 28.5 °C, 4.15 V, Good", HomeScreen.text(widget, R.id.lblBatteryStatus));
        // The icon is checked by the drawable resource it was created from, so at 80% the widget
        // must pick bi_80.
        assertEquals(R.drawable.bi_80, shadowOf(((android.widget.ImageView) widget.findViewById(R.id.imgBattery)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void removingTheLastWidgetStopsItsMinuteAlarm() {
        int id = home.place(DateTimeProvider.class, R.layout.datetime_gui);
        // Placing the first widget schedules exactly one alarm. Removing that same widget as the
        // last one must cancel it, leaving none.
        assertEquals(1, home.alarms().size());

        home.removeLast(DateTimeProvider.class, id);

        assertTrue(home.alarms().isEmpty());
    }

    @Test
    public void storedForecastShowsTheSevenDays() {
        // With auto update on, the forecast is fetched during placement, so the first and seventh
        // day slots already hold the values served from forecast.jsonl.
        int id = placeForCity("Madrid", true);
        View widget = home.view(id);
        assertEquals("4/14", HomeScreen.text(widget, R.id.lblTemp01));
        assertEquals("10/20", HomeScreen.text(widget, R.id.lblTemp07));
    }

    @Test
    public void batteryTapShowsStatisticsWithRecordedEvents() {
        // Charging from 60% and then discharging at 100% make one charge cycle, gaining 100 − 60 =
        // 40%. The screen-off broadcast, delivered once the main looper is idled, gives the
        // statistics their screen figures.
        home.battery(60, BatteryManager.BATTERY_STATUS_CHARGING);
        home.battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        home.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        int id = placeForCity("Madrid", false);

        // Tapping the battery icon starts DialogWindow instead of changing the widget, so the
        // dialog is built from the captured intent to read its title and message.
        home.view(id).findViewById(R.id.imgBattery).performClick();
        Intent tap = shadowOf(home.app).getNextStartedActivity();
        assertEquals(DialogWindow.class.getName(), tap.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(DialogWindow.class, tap).setup().get();

        assertEquals("Battery statistics", ((TextView) dialog.findViewById(R.id.lblTitle)).getText().toString());
        String text = ((TextView) dialog.findViewById(R.id.lblMessage)).getText().toString();
        assertTrue(text, text.contains("Charge cycle 1: 40% (from 60% to 100%)"));
        assertTrue(text, text.contains("Screen on: "));
        // Since an unplug was recorded, the "Since unplugged" line must carry a value, not a dash.
        assertFalse(text, text.contains("Since unplugged: -"));
    }

    @Test
    public void dayTapFetchesAndDrawsTheForecast() {
        int id = placeForCity("Madrid", false);
        // Auto update is off, so nothing has been fetched and the first day slot is still empty.
        assertEquals("", HomeScreen.text(home.view(id), R.id.lblTemp01));

        home.view(id).findViewById(R.id.imgDay01).performClick();
        // Idling runs the posted fetch result so the widget is redrawn before the checks.
        ShadowLooper.idleMainLooper();

        // The tap must cause exactly one request to the service, and its data fills the first
        // slot.
        assertEquals(1, service.queries.size());
        assertEquals("4/14", HomeScreen.text(home.view(id), R.id.lblTemp01));
    }

    @Test
    public void emptyCityIsRefused() {
        // No city is typed and network location is off, so accepting must show the
        // datetime_validation_err_01 message and leave the configure screen open.
        int id = home.place(DateTimeProvider.class, R.layout.datetime_gui);
        Activity config = home.configure(DateTimeConfig.class, id).get();
        ((CheckBox) config.findViewById(R.id.chkEnableLocationByNetwork)).setChecked(false);
        HomeScreen.click(config, R.id.btAccept);

        assertEquals(home.app.getString(R.string.datetime_validation_err_01),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(config.isFinishing());
    }
}
