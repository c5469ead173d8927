/*
 * Drives the app's widgets under Robolectric the way a launcher and the system would, for tests.
 * The constructor empties the database tables and clears the static fields of the listed classes,
 * so each test begins like a new install in a new process, then sends a full battery reading.
 * Tests then place a widget, open its configure screen or store its settings, run an update, and
 * inspect the resulting views, alarms, toasts and dialogs. Most actions end by idling the main
 * looper, so the broadcasts and posted work they start have run before the test looks.
 */
package com.daldero.android.apps.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import unnamed.DbHelper;

/** Does what a home screen does with the app's widgets: places, configures, updates and shows them. */
public final class HomeScreen {

    /**
     * The test application; every intent and system service used here is made from it.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of the widget manager, which holds the placed widgets and their views.
     */
    public final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * The database handle is static, so it outlives a test: each home screen starts from empty
     * tables, as a new install does.
     */
    public HomeScreen() {
        // A null where deletes every row. timezones and parameters are left alone, so the zone
        // list onCreate filled stays in place.
        for (String table : new String[] {"properties", "stats", "widgets", "widget_properties", "areas", "area_cells", "area_events", "cells"}) {
            DbHelper.delete(table, null, null);
        }
        // Likewise the handles the app keeps in static fields belong to the test that made them:
        // each test starts as a new process does.
        for (Class<?> holder : new Class<?>[] {
                com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider.class,
                com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider.class,
                com.daldero.android.apps.widgets.widget_clock.ClockProvider.class,
                com.daldero.android.apps.widgets.widget_datetime.DateTimeProvider.class,
                com.daldero.android.apps.widgets.widget_weather.WeatherProvider.class,
                com.daldero.android.apps.widgets.widget_detailedweather.DetailedWeatherProvider.class,
                com.daldero.android.apps.widgets.managers.RingerManager.class,
                com.daldero.android.apps.widgets.widget_toggles2.ring_modes.RingModeToggle.class,
                com.daldero.android.apps.widgets.widget_toggles2.autohandsfree.AutoHandsFreeToggle.class,
                com.daldero.android.apps.widgets.widget_toggles2.NetworkModeHolder.class,
                unnamed.BatteryStatsToggle.class,
                unnamed.CommonUtils.class}) {
            // Only static, non-final, non-primitive fields are cleared: final ones cannot be set
            // this way, and setting a primitive to null throws IllegalArgumentException.
            for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                        && !field.getType().isPrimitive()) {
                    try {
                        // Private fields need this before set works.
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (IllegalAccessException e) {
                        // A reflection failure stops the test at once instead of letting it run on
                        // the previous test's state.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        // A device always tells its battery.
        battery(100, android.os.BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /** Places a widget of the provider, as the launcher does, and returns its id. */
    public int place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        // createWidget gives the id and the layout; the provider info is added separately so
        // lookups by id find the provider's component.
        int id = widgets.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        widgets.putWidgetInfo(id, info);
        return id;
    }

    /** Removes the provider's last widget: the system tells the provider it is deleted, then disabled. */
    public void removeLast(Class<? extends android.appwidget.AppWidgetProvider> provider, int widgetId) {
        ComponentName component = new ComponentName(app, provider);
        // Deleted first, then disabled, in the order the system sends them; both go straight to
        // the provider's component.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(component)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(component));
        // Runs the receivers the two broadcasts queued before returning.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The alarms the app has set. */
    public java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Reads Robolectric's record of scheduled alarms; none of them fires.
        return shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Opens the widget's configure screen, as the launcher does after placing it. */
    public <T extends Activity> ActivityController<T> configure(Class<T> config, int widgetId) {
        Intent intent = new Intent(app, config).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its screen is ready to click.
        return Robolectric.buildActivity(config, intent).setup();
    }

    /** Runs the update the provider's minute alarm starts, its background work included. */
    public void update(Class<?> provider, Class<?> updater) {
        // Runs AsyncTask background work on the calling thread, so the update finishes inside this
        // call rather than on a pool thread.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(app, WidgetUpdateService.class)
                .putExtra("PROVIDERCLASSNAME", provider.getName())
                .putExtra("WIDGETUPDATERCLASSNAME", updater.getName());
        // The extras name the provider and updater classes for WidgetUpdateService; startCommand
        // passes flags 0 and start id 1.
        Robolectric.buildService(WidgetUpdateService.class, intent).create().startCommand(0, 1);
        // Delivers what the update posted to the main thread, such as AsyncTask results.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The device's battery, as its sticky broadcast tells it. */
    public void battery(int level, int status) {
        // Sticky, so code that registers for the battery later still receives this reading.
        // Example: battery(15, BatteryManager.BATTERY_STATUS_CHARGING) sets level 15 with status
        // charging.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, level)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, status)
                .putExtra(android.os.BatteryManager.EXTRA_HEALTH, android.os.BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, 285)
                .putExtra(android.os.BatteryManager.EXTRA_VOLTAGE, 4150));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Stores a toggles widget's settings as its configure screen does, and draws it. */
    public void showToggles(int widgetId, String... toggles) {
        unnamed.WidgetProperties settings = new unnamed.WidgetProperties(widgetId);
        StringBuilder names = new StringBuilder();
        // Each name gets the toggles package prefix and a trailing space, and trim drops the last
        // space. Example: "A" and "B" give the prefix plus A, one space, then the prefix plus B.
        for (String toggle : toggles) {
            names.append("com.daldero.android.apps.widgets.toggles.").append(toggle).append(' ');
        }
        settings.setProperty("VISIBLE_TOGGLES", names.toString().trim());
        // Saved before requestUpdate, so the provider reads the new list when it draws.
        com.daldero.android.apps.widgets.managers.WidgetStore.saveWidget(settings);
        com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider.requestUpdate(app);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The commands the root-shell stand-in was given since the last call. */
    public static String rootCommands() throws java.io.IOException {
        // A missing file means no command was given and yields an empty string; deleting the file
        // afterwards makes the next call see only newer commands.
        java.io.File log = new java.io.File("target/su-stub.log");
        String text = log.exists() ? new String(java.nio.file.Files.readAllBytes(log.toPath())) : "";
        log.delete();
        return text;
    }

    /** The text of the toast the app shows from its message thread, waiting for it a little. */
    public static String toast() throws InterruptedException {
        // Polls up to 200 times, 10 ms apart, about two seconds in all, idling the main looper
        // each time so posted toasts get shown; returns null if none came.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The message of the alert the app shows from its message thread, waiting for it a little. */
    public static String alert() throws InterruptedException {
        // Same wait as toast; if no dialog appears, getLatestAlertDialog stays null and shadowOf
        // fails on it.
        for (int i = 0; i < 200 && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public View view(int widgetId) {
        // The widget's current view as the shadow manager holds it after the provider's updates.
        return widgets.getViewFor(widgetId);
    }

    public static String text(View root, int id) {
        // The id must name a TextView inside root; otherwise the cast fails, or the null from
        // findViewById does.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted before the test reads the result.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Picks opaque red in the colour picker that a click on the view opens. */
    public static void pickRed(Activity activity, int id) {
        click(activity, id);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View colours = picker.findViewById(com.daldero.android.apps.R.id.colorView);
        // The view has no size without a layout pass; giving it 200 by 200 puts the touch point
        // inside it.
        colours.layout(0, 0, 200, 200);
        long now = android.os.SystemClock.uptimeMillis();
        // Full saturation, full value, hue 0.
        colours.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 170, 0, 0));
        picker.findViewById(com.daldero.android.apps.R.id.btChange).performClick();
    }

    /** The colour at the centre of an image view's bitmap. */
    public static int centre(View image) {
        android.graphics.Bitmap icon = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) image).getDrawable()).getBitmap();
        // The image view must hold a BitmapDrawable or the cast fails. Example: a 48 by 48 icon is
        // read at (24, 24).
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** The options menu the screen builds, as the action bar asks for it. */
    public static android.view.Menu optionsMenu(Activity activity) {
        // The PopupMenu only supplies an empty Menu to fill; it is never shown.
        android.view.Menu menu = new android.widget.PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }
}
