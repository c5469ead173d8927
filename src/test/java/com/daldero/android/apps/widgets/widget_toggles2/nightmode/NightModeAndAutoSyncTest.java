/*
 * Robolectric tests cover the night-mode and auto-sync toggles, driven through their toggles,
 * their config screens and direct receiver calls. Saving night mode schedules start and end
 * alarms, and alarmFor finds each one through its PendingIntent's target class. The start receiver
 * turns Wi-Fi and master sync off, storing what it changed; the end receiver restores them and
 * re-arms auto-sync. Night-mode settings are shared with the battery-saver screen: saving either
 * screen cancels the other screen's alarms.
 */
package com.daldero.android.apps.widgets.widget_toggles2.nightmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmNightModeEnd;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverAlarmNightModeStart;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverConfig;
import com.daldero.android.apps.widgets.widget_batterysaver.BatterySaverProvider;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.autosync.AutoSyncAlarmActivation;
import com.daldero.android.apps.widgets.widget_toggles2.autosync.ToggleAutoSyncSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Night mode and auto-sync: their screens, their alarms, and night mode pausing auto-sync. */
@RunWith(RobolectricTestRunner.class)
public class NightModeAndAutoSyncTest {

    private static final String T = "com.daldero.android.apps.widgets.toggles.";
    private final HomeScreen home = new HomeScreen();
    /**
     * Both managers come from the harness app, so their shadows record what the app schedules and
     * switches.
     */
    private final AlarmManager alarms = (AlarmManager) home.app.getSystemService(Context.ALARM_SERVICE);
    private final WifiManager wifi = (WifiManager) home.app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Returns the first scheduled alarm whose saved intent targets the given receiver, or null;
     * tests use null to prove an alarm was cancelled. An alarm intent without a component would
     * throw here.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private void saveNightMode(String start, String end) {
        // Pressing the toggle with widget id -1 starts the config screen, which is built from that
        // started intent.
        Toggles.createToggle(home.app, T + "NIGHTMODE", -1).onPress();
        Activity screen = Robolectric.buildActivity(ToggleNightModeConfig.class, shadowOf(home.app).getNextStartedActivity()).setup().get();
        ((CheckBox) screen.findViewById(R.id.chkBSEnableNightMode)).setChecked(true);
        ((TextView) screen.findViewById(R.id.lblBSNightModeStart)).setText(start);
        ((TextView) screen.findViewById(R.id.lblBSNightModeEnd)).setText(end);
        HomeScreen.click(screen, R.id.btAccept);
    }

    @Test
    public void savedNightModeSchedulesBothAlarmsAtTheNextWindow() {
        saveNightMode("23:00", "07:00");

        // Index 0 is the window start and index 1 its end, computed the same way the saved screen
        // does.
        Date[] window = NightModeToggle.getNightModeWindow("23:00", "07:00");
        // The window carries the milliseconds of the moment it is worked out.
        assertEquals(window[0].getTime(), alarmFor(NightModeStartAlarm.class).triggerAtTime, 1000);
        assertEquals(window[1].getTime(), alarmFor(NightModeEndAlarm.class).triggerAtTime, 1000);
        long toEnd = window[1].getTime() - System.currentTimeMillis();
        // The end must be ahead and at most one day away.
        assertTrue(toEnd > 0 && toEnd <= 24 * 3600000L);
        // 23:00 to 07:00 crosses midnight: 1 h plus 7 h is 8 h, 28,800,000 ms.
        assertEquals(8 * 3600000L, window[1].getTime() - window[0].getTime(), 1000);
    }

    @Test
    public void aWindowAcrossMidnightSavedDuringItEndsToday() {
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        // It starts in two minutes and ends in one, so it began nearly a day ago.
        saveNightMode(hhmm.format(new Date(now + 120000)), hhmm.format(new Date(now + 60000)));

        // Measured from the instant taken before saving; at most 120000 ms means the end was not
        // pushed to tomorrow.
        long toEnd = alarmFor(NightModeEndAlarm.class).triggerAtTime - now;
        assertTrue(toEnd + " ms", toEnd > 0 && toEnd <= 120000);
    }

    @Test
    public void theLabelShowsAShortOrMissingTime() {
        PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_ENABLED", Boolean.TRUE);
        // With nothing stored for the start time, the label ends in a dash after four line breaks.
        assertEquals("\n\n\n\n-", Toggles.createToggle(home.app, T + "NIGHTMODE", -1).getLabel());
        PropertyStore.put("BATTERY_SAVER_NIGHT_MODE_START_TIME", "9:30");
        // A stored "9:30" is shown as stored, without zero padding.
        assertEquals("\n\n\n\n9:30", Toggles.createToggle(home.app, T + "NIGHTMODE", -1).getLabel());
    }

    @Test
    public void nightTurnsRadiosOffAndPausesAutoSyncItsEndRestoresBoth() throws Exception {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AUTOSYNC", "NIGHTMODE");
        // Auto-sync on, Wi-Fi on and master sync on are the states night mode must turn off and
        // later restore.
        PropertyStore.put("TOGGLES_AUTOSYNC_ENABLED", Boolean.TRUE);
        wifi.setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);

        // The receivers are called directly with an empty intent, so no extra tells them anything;
        // they act on stored settings alone.
        new NightModeStartAlarm().onReceive(home.app, new Intent());
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // The start stores which networks it switched off, and the end relies on this to know what
        // to turn back on.
        assertTrue(PropertyStore.getString("BATTERY_SAVER_NIGHT_MODE_NETWORK_STATE", "").contains("wifi"));
        assertFalse(PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", true));

        new NightModeEndAlarm().onReceive(home.app, new Intent());
        ShadowLooper.idleMainLooper();
        assertTrue(wifi.isWifiEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertTrue(PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false));
        // Restoring auto-sync re-arms its activation alarm, not just the flag.
        assertTrue(alarmFor(AutoSyncAlarmActivation.class) != null);
    }

    @Test
    public void autoSyncRunsItsCycleAndRefusesEmptyMinutes() throws Exception {
        // Master sync starts off so the activation receiver's effect can be seen.
        ContentResolver.setMasterSyncAutomatically(false);
        Toggles.createToggle(home.app, T + "AUTOSYNC", -1).onPress();
        Intent open = shadowOf(home.app).getNextStartedActivity();
        Activity selector = Robolectric.buildActivity(ToggleAutoSyncSelector.class, open).setup().get();
        ((CheckBox) selector.findViewById(R.id.chkEnableAutosync)).setChecked(true);
        ((TextView) selector.findViewById(R.id.txtBSFrecuencyTime)).setText("");
        // An empty frequency is refused with an alert, and the screen stays open for correction.
        HomeScreen.click(selector, R.id.btAccept);
        assertEquals(home.app.getString(R.string.toggles_opt_auto_sync_validation_err01), HomeScreen.alert());
        assertFalse(selector.isFinishing());

        ((TextView) selector.findViewById(R.id.txtBSFrecuencyTime)).setText("60");
        ((TextView) selector.findViewById(R.id.txtBSFrecuencyDuration)).setText("1");
        HomeScreen.click(selector, R.id.btAccept);
        assertTrue(alarmFor(AutoSyncAlarmActivation.class) != null);

        // Activation turns master sync on and schedules its own deactivation alarm.
        new AutoSyncAlarmActivation().onReceive(home.app, new Intent());
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertTrue(alarmFor(com.daldero.android.apps.widgets.widget_toggles2.autosync.AutoSyncAlarmDeactivation.class) != null);
    }

    @Test
    public void nightModeSwitchedOffOnTheBatterySaverScreenStopsTheToggleScreensAlarms() {
        saveNightMode("23:00", "07:00");
        assertTrue(alarmFor(NightModeStartAlarm.class) != null);
        // The battery-saver widget shares the night-mode setting with the toggle screen.
        int id = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        Activity saver = home.configure(BatterySaverConfig.class, id).get();
        ((CheckBox) saver.findViewById(R.id.chkBSEnableNightMode)).setChecked(false);

        HomeScreen.click(saver, R.id.btAccept);

        // Switching night mode off there cancels alarms scheduled by the toggle screen, not only
        // its own.
        assertEquals(null, alarmFor(NightModeStartAlarm.class));
        assertEquals(null, alarmFor(NightModeEndAlarm.class));
    }

    @Test
    public void aWindowSetOnEitherScreenLeavesOnlyItsOwnAlarms() {
        int id = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        // Each save replaces the other screen's alarms, so whichever screen saved last owns the
        // schedule.
        saveBatterySaverNightMode(id, "21:15", "06:40");
        saveNightMode("23:50", "05:05");

        assertEquals(null, alarmFor(BatterySaverAlarmNightModeStart.class));
        assertEquals(null, alarmFor(BatterySaverAlarmNightModeEnd.class));
        assertTrue(alarmFor(NightModeStartAlarm.class) != null);

        saveBatterySaverNightMode(id, "21:15", "06:40");

        assertEquals(null, alarmFor(NightModeStartAlarm.class));
        assertEquals(null, alarmFor(NightModeEndAlarm.class));
        assertTrue(alarmFor(BatterySaverAlarmNightModeStart.class) != null);
    }

    /**
     * Opens the battery saver's configure screen for the given widget id, enables night mode with
     * the given times and accepts.
     */
    private void saveBatterySaverNightMode(int id, String start, String end) {
        Activity saver = home.configure(BatterySaverConfig.class, id).get();
        ((CheckBox) saver.findViewById(R.id.chkBSEnableNightMode)).setChecked(true);
        ((TextView) saver.findViewById(R.id.lblBSNightModeStart)).setText(start);
        ((TextView) saver.findViewById(R.id.lblBSNightModeEnd)).setText(end);
        HomeScreen.click(saver, R.id.btAccept);
    }
}
