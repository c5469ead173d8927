/*
 * Tests the Toggles widget as a whole: the provider's response to system update and delete
 * broadcasts, and which widgets count as showing a toggle. It also covers the configure screen
 * that writes VISIBLE_TOGGLES, redrawing after a toggle changes state, the selector for toggles
 * and app shortcuts, and several single toggles. Widgets are placed on a fresh HomeScreen, given
 * toggles with showToggles, and tapped through a slot view found by its resource name. Idling the
 * main looper after a tap lets posted work and broadcasts finish before views are read. Colours
 * are checked at the centre pixel of a slot's image against the Toggles colour constants.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.managers.LockScreenAdmin;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.receivers.BootReceiver;
import com.daldero.android.apps.widgets.widget_toggles2.lockscreen.ToggleLockScreenAdm;
import com.daldero.android.apps.widgets.widget_toggles2.screenshot.ScreenshotReceiver;
import com.daldero.android.apps.widgets.widget_toggles2.screenshot.ScreenshotCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Toggles widget: configured, drawn, tapped, and the toggles it holds. */
@RunWith(RobolectricTestRunner.class)
public class TogglesWidgetTest {

    /**
     * Prefix of every toggle's action name; the kind, such as "WIFI", is appended to it.
     */
    private static final String T = "com.daldero.android.apps.widgets.toggles.";
    private final HomeScreen home = new HomeScreen();

    /**
     * Resolves a slot by its id name, such as "imgToggleImage02", and returns the colour at its
     * centre.
     */
    private int centre(int widgetId, String slot) {
        return HomeScreen.centre(home.view(widgetId).findViewById(home.app.getResources().getIdentifier(slot, "id", home.app.getPackageName())));
    }

    /**
     * Clicks a slot by its id name, then idles the main looper so the toggle's work and any redraw
     * finish before the widget is read.
     */
    private void tap(int widgetId, String slot) {
        home.view(widgetId).findViewById(home.app.getResources().getIdentifier(slot, "id", home.app.getPackageName())).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSystemsUpdateAndDeleteReachTheProvider() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        // Unregistering first means only the update broadcast below can register the widget again.
        WidgetStore.unregisterWidget(id);
        // The broadcast names the provider explicitly and carries the widget id in
        // EXTRA_APPWIDGET_IDS, as an update from the system would.
        home.app.sendBroadcast(new Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(home.app, Toggles2Provider.class))
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        ShadowLooper.idleMainLooper();
        assertTrue(WidgetStore.isWidgetRegistered(id));

        // Removing the last widget must reach the provider's delete path and unregister it.
        home.removeLast(Toggles2Provider.class, id);
        assertFalse(WidgetStore.isWidgetRegistered(id));
    }

    @Test
    public void aToggleIsFoundOnlyWhereItsWholeNameIsShown() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "WIFI_AP");
        // WIFI_AP contains "WIFI" as text, but neither lookup may match it, because a toggle
        // counts only when its whole name is shown.
        assertFalse(Toggles.hasWidgetWithToggle(home.app, T + "WIFI", null));
        assertTrue(Toggles.getToggleWidgetIds(home.app, T + "WIFI", Toggles2Provider.class).isEmpty());

        home.showToggles(id, "SYNC", "WIFI");
        assertTrue(Toggles.hasWidgetWithToggle(home.app, T + "WIFI", null));
        // Once WIFI is shown, only that one widget id is returned.
        assertEquals(java.util.Collections.singletonList(id), Toggles.getToggleWidgetIds(home.app, T + "WIFI", Toggles2Provider.class));
    }

    @Test
    public void configuredTogglesFillTheirSlotsAndHideTheRest() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        Activity config = home.configure(Toggles2Config.class, id).get();
        // Deleting with the initial selection, and again at index 0, empties the list so
        // VISIBLE_TOGGLES ends up holding only the three toggles added below.
        HomeScreen.click(config, R.id.btDelete);
        ((Toggles2Config) config).selectedIndex = 0;
        HomeScreen.click(config, R.id.btDelete);
        for (String toggle : new String[] {"WIFI", "SYNC", "BLUETOOTH"}) {
            HomeScreen.click(config, R.id.btAdd);
            Intent selector = shadowOf(config).getNextStartedActivity();
            assertEquals(ToggleSelectorGui.class.getName(), selector.getComponent().getClassName());
            // Each Add opens ToggleSelectorGui, and its answer is fed back as the result: TYPE 0
            // for a toggle, plus the toggle's full action name.
            shadowOf(config).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("TYPE", 0).putExtra("TOGGLE_ACTION", T + toggle));
        }
        HomeScreen.click(config, R.id.btAccept);
        ShadowLooper.idleMainLooper();

        // VISIBLE_TOGGLES keeps the order in which the toggles were added, with full names
        // separated by single spaces.
        assertEquals(T + "WIFI " + T + "SYNC " + T + "BLUETOOTH", WidgetStore.loadWidget(id).getString("VISIBLE_TOGGLES", ""));
        View widget = home.view(id);
        // Three toggles fill slots 1 to 3. Slot 4 and slot 15 are gone, and so is separator 3.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.linearLayout03).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.linearLayout04).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.linearLayout15).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.lblToggleSeparator03).getVisibility());
        // A hidden slot hides its separator with it.
        assertEquals(widget.findViewById(R.id.linearLayout04), widget.findViewById(R.id.lblToggleSeparator04).getParent());
    }

    @Test
    public void theConfigureScreenRedrawsItsPreviewWithAPickedColourAndHasItsMenu() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "SETTINGS");
        Activity config = home.configure(Toggles2Config.class, id).get();
        // The configure screen's options menu has three items, and mnuBackup opens
        // BackupExportGui.
        assertEquals(3, HomeScreen.optionsMenu(config).size());
        shadowOf(config).clickMenuItem(R.id.mnuBackup);
        assertEquals(BackupExportGui.class.getName(), shadowOf(config).getNextStartedActivity().getComponent().getClassName());

        // Picking red for lblToggleColorOnTittle must redraw the preview at once, so the centre of
        // the first slot's image becomes 0xFFFF0000, opaque red.
        HomeScreen.pickRed(config, R.id.lblToggleColorOnTittle);

        View slot = ((android.view.ViewGroup) config.findViewById(R.id.layoutToggles)).getChildAt(0);
        assertEquals(0xFFFF0000, HomeScreen.centre(((android.view.ViewGroup) slot).getChildAt(0)));
    }

    @Test
    public void wifiTapFlipsWifiAndRedrawsEveryWidgetShowingIt() {
        WifiManager wifi = (WifiManager) home.app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        int first = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        int second = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(first, "WIFI", "SYNC");
        home.showToggles(second, "BLUETOOTH", "WIFI");
        // Wi-Fi starts off, so the second widget, which shows WIFI in slot 2, draws it in
        // STEEL_BLUE.
        assertEquals(Toggles.STEEL_BLUE, centre(second, "imgToggleImage02"));

        // The tap on the first widget must switch Wi-Fi on and redraw every widget showing WIFI,
        // whatever slot it is in. Both checks below expect LIME.
        tap(first, "linearLayout01");

        assertTrue(wifi.isWifiEnabled());
        assertEquals(Toggles.LIME, centre(first, "imgToggleImage01"));
        assertEquals(Toggles.LIME, centre(second, "imgToggleImage02"));
    }

    @Test
    public void selectorReturnsAPickedToggleAndAnAppShortcut() {
        // A launcher activity is registered with the package manager so the shortcut list has
        // exactly one entry, at position 0.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.my_notes";
        app.activityInfo.name = "com.example.my_notes.Main_Screen";
        app.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
        shadowOf(home.app.getPackageManager()).addResolveInfoForIntent(launcher, app);
        // TOGGLE_VISIBLES lists what the widget already shows. Here that is WIFI, which the
        // selector must refuse.
        Intent open = new Intent(home.app, ToggleSelectorGui.class).putExtra("TOGGLE_VISIBLES", T + "WIFI");

        ToggleSelectorGui selector = Robolectric.buildActivity(ToggleSelectorGui.class, open).setup().get();
        ListView toggles = selector.findViewById(R.id.lstToggles);
        // Items are clicked by their index in toggleNames, so the test does not depend on the
        // order of the list.
        shadowOf(toggles).performItemClick(selector.toggleNames.indexOf(T + "WIFI"));
        assertFalse("a toggle shown already can't be picked", selector.isFinishing());
        shadowOf(toggles).performItemClick(selector.toggleNames.indexOf(T + "SYNC"));
        assertEquals(T + "SYNC", shadowOf(selector).getResultIntent().getStringExtra("TOGGLE_ACTION"));

        // A fresh selector for the shortcut list, because the first one already finished with a
        // result.
        ToggleSelectorGui apps = Robolectric.buildActivity(ToggleSelectorGui.class, open).setup().get();
        shadowOf((ListView) apps.findViewById(R.id.lstShortcuts)).performItemClick(0);
        Intent picked = shadowOf(apps).getResultIntent();
        // TYPE 1 marks an app shortcut. A toggle built from the returned action must start that
        // launcher activity when pressed.
        assertEquals(1, picked.getIntExtra("TYPE", -1));
        Toggles.createToggle(home.app, picked.getStringExtra("TOGGLE_ACTION"), -1).onPress();
        assertEquals(new ComponentName("com.example.my_notes", "com.example.my_notes.Main_Screen"),
                shadowOf(home.app).getNextStartedActivity().getComponent());
    }

    @Test
    public void mediaVolumeToggleRaisesTheMusicVolume() {
        AudioManager audio = (AudioManager) home.app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 3, one volume-up press gives 4 and two volume-down presses give 2, so each
        // press moves the music stream by one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        Toggles.createToggle(home.app, T + "MPLAYER_VOL_UP", -1).onPress();
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Toggles.createToggle(home.app, T + "MPLAYER_VOL_DOWN", -1).onPress();
        Toggles.createToggle(home.app, T + "MPLAYER_VOL_DOWN", -1).onPress();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void powerOffLocksWithAnActiveAdminAndAsksForOneWithout() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "POWEROFF");
        tap(id, "linearLayout01");
        Intent ask = shadowOf(home.app).getNextStartedActivity();
        // With no active device admin, the tap asks for one by starting ToggleLockScreenAdm
        // instead of locking.
        assertEquals(ToggleLockScreenAdm.class.getName(), ask.getComponent().getClassName());

        DevicePolicyManager policy = (DevicePolicyManager) home.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Once LockScreenAdmin is an active admin, the same tap locks the screen.
        shadowOf(policy).setActiveAdmin(new ComponentName(home.app, LockScreenAdmin.class));
        tap(id, "linearLayout01");
        assertTrue(((KeyguardManager) home.app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void screenTimeoutStepsTheSetting() throws Exception {
        Toggle toggle = Toggles.createToggle(home.app, T + "SCREEN_TIMEOUT", -1);
        toggle.onPress();
        int first = Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        toggle.onPress();
        int second = Settings.System.getInt(home.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        // Each press moves SCREEN_OFF_TIMEOUT to the next value in milliseconds: 30000 and then
        // 60000.
        assertEquals(30000, first);
        assertEquals(60000, second);
    }

    @Test
    public void screenshotIsCapturedByTheRootShellAndItsDeleteRemovesTheFile() throws Exception {
        // Read once here to empty the root command log before the capture.
        HomeScreen.rootCommands();
        ScreenshotCapture.takeScreenshot(home.app);

        String commands = HomeScreen.rootCommands();
        // The screenshot path is taken from the screencap command sent to the root shell.
        Matcher command = Pattern.compile("/system/bin/screencap -p (\\S+)").matcher(commands);
        assertTrue(command.find());
        File shot = new File(command.group(1));
        // Nothing runs screencap here, so the test creates the file itself for the delete to
        // remove.
        assertTrue(shot.createNewFile());
        assertTrue(shadowOf((android.app.NotificationManager) home.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ScreenshotCapture.notificationId) != null);
        // The notification's Delete button: the app's own pending broadcast for this file.
        android.app.PendingIntent delete = android.app.PendingIntent.getBroadcast(home.app.getApplicationContext(), 0,
                new Intent("com.daldero.android.apps.widgets.SCREENSHOT_DELETE"), android.app.PendingIntent.FLAG_NO_CREATE);
        // With FLAG_NO_CREATE, getBroadcast only returns a matching pending intent that already
        // exists, so this sends the one built for the notification.
        delete.send();
        ShadowLooper.idleMainLooper();

        assertFalse(shot.exists());
    }

    @Test
    public void configToggleReopensTheConfigureScreen() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "CONFIG");
        tap(id, "linearLayout01");
        Intent open = shadowOf(home.app).getNextStartedActivity();
        assertEquals(Toggles2Config.class.getName(), open.getComponent().getClassName());
        // The CONFIG toggle reopens Toggles2Config for its own widget, passing that widget's id in
        // EXTRA_APPWIDGET_ID.
        assertEquals(id, open.getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void screenOnKeepsTheBatteryToggleCurrent() {
        home.battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "BATTERY_STATS");
        assertEquals("80%", HomeScreen.text(home.view(id), R.id.lblToggleText01));

        // After the screen-on broadcast the toggle follows battery changes, so the new level of 55
        // appears without a tap or an update.
        home.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        home.battery(55, BatteryManager.BATTERY_STATUS_DISCHARGING);

        assertEquals("55%", HomeScreen.text(home.view(id), R.id.lblToggleText01));
    }

    @Test
    public void bootRestartsTheTogglesWidgetsShow() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AUTOSYNC");
        // AUTOSYNC is shown and enabled, so the boot broadcast must schedule exactly one alarm
        // beyond those already set.
        PropertyStore.put("TOGGLES_AUTOSYNC_ENABLED", Boolean.TRUE);
        android.app.AlarmManager alarms = (android.app.AlarmManager) home.app.getSystemService(Context.ALARM_SERVICE);
        int before = shadowOf(alarms).getScheduledAlarms().size();

        new BootReceiver().onReceive(home.app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The count is compared with the number read before boot, so alarms set while placing the
        // widget don't affect the result.
        assertEquals(before + 1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
