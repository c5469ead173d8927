/*
 * Runs every widget of the app end to end in one Robolectric test and prints what each one shows.
 * A local weather server is started first and its address is stored as a property, so the three
 * weather-backed widgets fetch from it; it is stopped once they have drawn. Each widget follows
 * the same order on one shared home screen: place it, open and accept its configuration activity,
 * run its updater, then flatten its view to text with shown. The toggles widgets are filled
 * through the add flow and the row factory. The run ends by loading the module named in the
 * xposed_init asset through its two Xposed entry points.
 */
package com.daldero.android.apps.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverConfig;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverProvider;
import com.daldero.android.apps.widgets.widget_clock.ClockConfig;
import com.daldero.android.apps.widgets.widget_clock.ClockProvider;
import com.daldero.android.apps.widgets.widget_clock.ClockWidgetUpdater;
import com.daldero.android.apps.widgets.widget_datetime.DateTimeConfig;
import com.daldero.android.apps.widgets.widget_datetime.DateTimeProvider;
import com.daldero.android.apps.widgets.widget_datetime.DateTimeWidgetUpdater;
import com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherConfig;
import com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherProvider;
import com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherWidgetUpdater;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Config;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesConfig;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesService;
import com.daldero.android.apps.widgets.widget_weather.WeatherConfig;
import com.daldero.android.apps.widgets.widget_weather.WeatherProvider;
import com.daldero.android.apps.widgets.widget_weather.WeatherUpdater;
import com.daldero.android.apps.widgets.xps.Status;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

import weather.WeatherService;

/**
 * The start: the app run as a home screen runs it. Each widget is placed, configured through its
 * screen (Accept), drawn by the update its alarm starts, and what it shows is printed; then the
 * Xposed framework's part loads the module. Run: mvn -B -ntp -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * One home screen serves the whole run: every widget id below is placed on it, and its app
     * context is also used to inflate the vertical rows and to read the assets.
     */
    private final HomeScreen home = new HomeScreen();

    /**
     * Flattens the visible text of a view tree, depth-first, into one line, with " | " after each
     * non-empty text. A view that is not VISIBLE is skipped together with all its children, and
     * newlines inside a text become spaces so each widget prints on a single line. For example, a
     * visible layout holding "12:30" and a hidden "Tokyo" gives "12:30 | ".
     */
    private static String shown(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String line = ((TextView) view).getText().toString().trim();
            if (!line.isEmpty()) {
                text.append(line.replace('\n', ' ')).append(" | ");
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /**
     * Presses the accept button of a configuration screen and returns the same activity, so the
     * call can wrap a configure call or follow field changes.
     */
    private Activity accept(Activity config) {
        HomeScreen.click(config, R.id.btAccept);
        return config;
    }

    /** Accepts a weather screen set for a city, location by network off, automatic update on. */
    private Activity acceptCity(Activity config, String city) {
        ((CheckBox) config.findViewById(R.id.chkEnableLocationByNetwork)).setChecked(false);
        ((CheckBox) config.findViewById(R.id.chkEnableWeatherAutoUpdate)).setChecked(true);
        ((TextView) config.findViewById(R.id.txtCityName)).setText(city);
        return accept(config);
    }

    @Test
    public void start() throws Throwable {
        // Port 0 lets the server choose a free port. That port is read back through port() and
        // written into the weather service address before any weather widget is configured or
        // updated.
        WeatherService weather = WeatherService.start(0, Paths.get("src/test/resources/weather/forecast.jsonl"));
        PropertyStore.put("WEATHER_SERVICE_URL", "http://localhost:" + weather.port() + "/forecast/daily");

        // place returns the widget id that is then used to configure this widget, update it and
        // read its view back.
        int clock = home.place(ClockProvider.class, R.layout.clock_gui);
        accept(home.configure(ClockConfig.class, clock).get());
        home.update(ClockProvider.class, ClockWidgetUpdater.class);
        System.out.println("Clock:         " + shown(home.view(clock)));

        int forecast = home.place(WeatherProvider.class, R.layout.weather_gui);
        // Weather widgets are accepted with a fixed city and network location off, so what they
        // show does not depend on the device's location.
        acceptCity(home.configure(WeatherConfig.class, forecast).get(), "Madrid");
        home.update(WeatherProvider.class, WeatherUpdater.class);
        System.out.println("Weather:       " + shown(home.view(forecast)));

        int detailed = home.place(DetailedWeatherProvider.class, R.layout.weather_detailed_gui);
        acceptCity(home.configure(DetailedWeatherConfig.class, detailed).get(), "Oslo");
        home.update(DetailedWeatherProvider.class, DetailedWeatherWidgetUpdater.class);
        System.out.println("Detailed weather: " + shown(home.view(detailed)));

        int dateTime = home.place(DateTimeProvider.class, R.layout.datetime_gui);
        acceptCity(home.configure(DateTimeConfig.class, dateTime).get(), "Oslo");
        home.update(DateTimeProvider.class, DateTimeWidgetUpdater.class);
        System.out.println("Date/Time:     " + shown(home.view(dateTime)));
        // The server is stopped only after the date/time widget, the last one here that reads
        // weather, has been updated. The toggles and later widgets run without it.
        weather.stop();

        int toggles = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        Toggles2Config togglesConfig = home.configure(Toggles2Config.class, toggles).get();
        // Each pass presses Add, which starts a picker activity, then hands the configuration
        // screen an OK result carrying the full action name of one toggle. Three passes add WIFI,
        // BATTERY_STATS and SCREEN_TIMEOUT in that order.
        for (String toggle : new String[] {"WIFI", "BATTERY_STATS", "SCREEN_TIMEOUT"}) {
            HomeScreen.click(togglesConfig, R.id.btAdd);
            shadowOf(togglesConfig).receiveResult(shadowOf(togglesConfig).getNextStartedActivity(), Activity.RESULT_OK,
                    new android.content.Intent().putExtra("TOGGLE_ACTION", "com.daldero.android.apps.widgets.toggles." + toggle));
        }
        accept(togglesConfig);
        // The toggles widget is read right after Accept, with no separate update call, unlike the
        // widgets above.
        System.out.println("Toggles:       " + shown(home.view(toggles)));

        int vertical = home.place(VerticalTogglesProvider.class, R.layout.toggles_vertical_gui);
        accept(home.configure(VerticalTogglesConfig.class, vertical).get());
        // The vertical widget's rows come from its RemoteViewsService factory, built for this
        // widget's id through the appWidgetId extra. onCreate must run before getCount and
        // getViewAt. Each row is applied with the app context to get a real view that shown can
        // read.
        android.widget.RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(VerticalTogglesService.class)
                .create().get().onGetViewFactory(new android.content.Intent().putExtra("appWidgetId", vertical));
        rows.onCreate();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            list.append(shown(rows.getViewAt(i).apply(home.app, null)));
        }
        System.out.println("Vertical:      " + rows.getCount() + " rows: " + list);

        int saver = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        Activity saverConfig = home.configure(BatterySaverConfig.class, saver).get();
        ((CheckBox) saverConfig.findViewById(R.id.chkBSEnableBatterySaver)).setChecked(true);
        ((android.widget.RadioButton) saverConfig.findViewById(R.id.optBSProfile01)).setChecked(true);
        accept(saverConfig);
        System.out.println("Battery saver: " + shown(home.view(saver)));

        // The first line of the xposed_init asset names the module class. That class is created by
        // reflection and cast to both hook interfaces, so it must implement them and have a
        // no-argument constructor.
        BufferedReader entry = new BufferedReader(new InputStreamReader(home.app.getAssets().open("xposed_init")));
        Object module = Class.forName(entry.readLine().trim()).newInstance();
        ((IXposedHookZygoteInit) module).initZygote(new IXposedHookZygoteInit.StartupParam());
        // The load parameters name this app's own package and the test's class loader, so the
        // module handles the loading of its own package.
        XC_LoadPackage.LoadPackageParam app = new XC_LoadPackage.LoadPackageParam();
        app.packageName = home.app.getPackageName();
        app.classLoader = getClass().getClassLoader();
        ((IXposedHookLoadPackage) module).handleLoadPackage(app);
        // isXposedModuleStarted is called with a null target, so it is a static method. The
        // printed value is what invokeHooked returns for it after the module has handled the
        // package.
        System.out.println("Xposed module: " + module.getClass().getSimpleName() + " loaded; Status.isXposedModuleStarted() as hooked: "
                + XposedBridge.invokeHooked(Status.class.getMethod("isXposedModuleStarted"), null));
    }
}
