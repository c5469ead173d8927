/*
 * Drives the battery saver through its configuration screens, alarms and toggle, and checks the
 * radios, the sync setting, the stored properties and the scheduled alarms. Alarms are not fired
 * by time. Instead, the test lists the receivers of the scheduled alarms by class name and then
 * calls the matching receiver's onReceive itself. Widgets are placed and configured through the
 * same HomeScreen steps as the other widgets, with the enable box and one profile radio set before
 * Accept.
 */
package com.daldero.android.apps.widgets.widget_batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;
import com.daldero.android.apps.widgets.widget_toggles2.batterysaver.ToggleBatterySaverConfig;
import com.daldero.android.apps.widgets.widget_toggles2.batterysaver.ToggleBatterySaverSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.WidgetProperties;

/** The battery saver: its widget and configuration, and its on/off cycle on alarms. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    private final HomeScreen home = new HomeScreen();
    /**
     * The Wi-Fi and alarm services come from the home screen's app context, so the states set and
     * read here are the ones the saver code works on.
     */
    private final WifiManager wifi = (WifiManager) home.app.getSystemService(Context.WIFI_SERVICE);
    private final AlarmManager alarms = (AlarmManager) home.app.getSystemService(Context.ALARM_SERVICE);

    /**
     * Lists the short class names of the receivers behind every scheduled alarm, such as
     * ".widgets.widget_batterysaver.BatterySaverAlarmActivation", read from each alarm's saved
     * PendingIntent. An empty list means no alarm is scheduled.
     */
    private List<String> alarmReceivers() {
        List<String> names = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            names.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        return names;
    }

    /**
     * Opens the configuration for the given id with the saver enabled and the given profile radio
     * checked. It does not accept, so a caller can change more fields before pressing Accept.
     */
    private Activity configure(int id, int profile) {
        Activity config = home.configure(BatterySaverConfig.class, id).get();
        ((CheckBox) config.findViewById(R.id.chkBSEnableBatterySaver)).setChecked(true);
        ((RadioButton) config.findViewById(profile)).setChecked(true);
        return config;
    }

    @Test
    public void theCycleSwitchesTheAllowedRadiosOffAndOnAndShowsTheNextOperation() throws Exception {
        // Wi-Fi and master sync start on, so the deactivation below has something to switch off
        // and the activation has something to restore.
        wifi.setWifiEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        int id = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        // Profile 04 allows Wi-Fi, as the stored BATTERY_SAVER_ALLOW_WIFI shows, and accepting it
        // schedules a deactivation alarm.
        Activity config = configure(id, R.id.optBSProfile04);
        HomeScreen.click(config, R.id.btAccept);
        assertTrue(PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false));
        assertTrue(alarmReceivers().contains(".widgets.widget_batterysaver.BatterySaverAlarmDeactivation"));

        // The deactivation receiver is called directly instead of through its alarm. The main
        // looper is then idled so that work posted to the main thread finishes before the checks.
        new BatterySaverAlarmDeactivation().onReceive(home.app, new Intent());
        ShadowLooper.idleMainLooper();

        assertFalse(wifi.isWifiEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        long next = PropertyStore.getLong("BATTERY_SAVER_NEXT_ACTIVATION", 0);
        // Three hours on, at the whole minute.
        long minutes = (next - System.currentTimeMillis()) / 60000;
        // Integer division drops the seconds, so a next activation 179 minutes and 20 seconds
        // ahead gives 179. Any whole-minute time three hours on therefore lands at 179 or 180.
        assertTrue(minutes + " minutes", minutes >= 179 && minutes <= 180);
        // The widget label and the toggle label show the same time as HH:mm. The toggle puts four
        // line breaks before that time.
        String at = new SimpleDateFormat("HH:mm").format(new java.util.Date(next));
        assertEquals("Activation at " + at, HomeScreen.text(home.view(id), R.id.lblBatterySaver));
        assertEquals("\n\n\n\n" + at, Toggles.createToggle(home.app, "com.daldero.android.apps.widgets.toggles.BATTERYSAVER", -1).getLabel());
        assertTrue(alarmReceivers().contains(".widgets.widget_batterysaver.BatterySaverAlarmActivation"));

        // The activation receiver turns both Wi-Fi and sync back on, which were on before the
        // deactivation.
        new BatterySaverAlarmActivation().onReceive(home.app, new Intent());

        assertTrue(wifi.isWifiEnabled());
        assertTrue(ContentResolver.getMasterSyncAutomatically());

        // Reconfiguring with the box cleared and pressing Accept shows a toast naming the saved
        // initial status. The toast record is reset first, so only toasts from this Accept remain.
        Activity off = home.configure(BatterySaverConfig.class, id).get();
        ((CheckBox) off.findViewById(R.id.chkBSEnableBatterySaver)).setChecked(false);
        ShadowToast.reset();
        HomeScreen.click(off, R.id.btAccept);
        assertEquals("Restoring networks: " + PropertyStore.getString("BATTERY_SAVER_INITIAL_STATUS", ""), HomeScreen.toast());
    }

    @Test
    public void aCustomProfileWithNothingAllowedIsRefused() {
        int id = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        Activity config = configure(id, R.id.optBSProfile05);
        // Profile 05 is the custom profile, and nothing in it has been allowed here. Accepting
        // shows an alert and leaves the screen open.
        HomeScreen.click(config, R.id.btAccept);

        assertEquals("Choose a profile; a custom profile must allow at least one option",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(config.isFinishing());
    }

    @Test
    public void aRestoredBackupShowsItsColourAndSavesIt() {
        // The backup saver-red is stored from a different widget id, 99, before the widget is
        // placed, so the restore must carry the colour across to another id.
        WidgetProperties backup = new WidgetProperties(99);
        backup.setProperty("TEXT_FOREGROUND", 0xFFFF0000);
        WidgetStore.backupWidget(home.app, backup, "saver-red");
        int id = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        Activity config = home.configure(BatterySaverConfig.class, id).get();
        shadowOf(config).clickMenuItem(R.id.mnuRestore);
        Intent restore = shadowOf(config).getNextStartedActivity();
        Activity importGui = Robolectric.buildActivity(BackupImportGui.class, restore).setup().get();
        ListView backups = importGui.findViewById(R.id.lstBackups);
        // The backup is chosen by its name rather than its position, since the list may hold other
        // entries.
        for (int i = 0; i < backups.getCount(); i++) {
            if ("saver-red".equals(backups.getItemAtPosition(i))) {
                shadowOf(backups).performItemClick(i);
            }
        }
        // The import screen's result is handed back as the answer to the restore request. Accept
        // then saves the colour under the new id, which the final load checks.
        shadowOf(config).receiveResult(restore, Activity.RESULT_OK, shadowOf(importGui).getResultIntent());

        HomeScreen.click(config, R.id.btAccept);

        assertEquals(0xFFFF0000, WidgetStore.loadWidget(id).getInt("TEXT_FOREGROUND", 0));
    }

    @Test
    public void theToggleShowsThePlaceholderBeforeAnyOperationIsDue() {
        // With the saver on and the operation text set to "-", the toggle label is that text
        // alone, without the line breaks that come before a time.
        unnamed.BatterySaverSettings.setEnabled(true);
        unnamed.BatterySaverSettings.setNextOperationText("-");
        assertEquals("-", Toggles.createToggle(home.app, "com.daldero.android.apps.widgets.toggles.BATTERYSAVER", -1).getLabel());
    }

    @Test
    public void aPresetProfileLeavesTheSaverOffWhileItsBoxIsClear() {
        // Pressing the battery saver toggle starts its configuration activity, which is then built
        // from that started intent.
        Toggles.createToggle(home.app, "com.daldero.android.apps.widgets.toggles.BATTERYSAVER", -1).onPress();
        Activity config = Robolectric.buildActivity(ToggleBatterySaverConfig.class, shadowOf(home.app).getNextStartedActivity()).setup().get();
        ((CheckBox) config.findViewById(R.id.chkBSEnableBatterySaver)).setChecked(false);
        ((RadioButton) config.findViewById(R.id.optBSProfile01)).setChecked(true);

        HomeScreen.click(config, R.id.btAccept);

        assertTrue(config.isFinishing());
        assertFalse(PropertyStore.getBoolean("BATTERY_SAVER_ENABLED", true));
        // With the enable box clear, Accept still finishes the screen, but the saver stays
        // disabled and no alarm is scheduled.
        assertTrue(alarmReceivers().isEmpty());
    }

    @Test
    public void aCustomProfileWithAnEmptyDurationIsNotSaved() {
        // A custom profile with Wi-Fi allowed and a frequency of 30 but an empty duration keeps
        // the screen open and stores nothing, so ALLOW_WIFI keeps its default false.
        Activity selector = Robolectric.buildActivity(ToggleBatterySaverSelector.class).setup().get();
        ((CheckBox) selector.findViewById(R.id.chkBSAllowWifi)).setChecked(true);
        ((TextView) selector.findViewById(R.id.txtBSFrecuencyTime)).setText("30");
        ((TextView) selector.findViewById(R.id.txtBSFrecuencyDuration)).setText("");

        HomeScreen.click(selector, R.id.btAccept);

        assertFalse(selector.isFinishing());
        assertFalse(PropertyStore.getBoolean("BATTERY_SAVER_ALLOW_WIFI", false));
    }

    @Test
    public void nightModeSchedulesItsAlarmsAndItsStartSwitchesRadiosOff() {
        // Night mode from 23:00 to 07:00 schedules one alarm for its start and one for its end.
        // Firing the start by hand switches Wi-Fi off, marks night mode active and broadcasts the
        // start action.
        wifi.setWifiEnabled(true);
        int id = home.place(BatterySaverProvider.class, R.layout.batterysaver_gui);
        Activity config = home.configure(BatterySaverConfig.class, id).get();
        ((CheckBox) config.findViewById(R.id.chkBSEnableNightMode)).setChecked(true);
        ((TextView) config.findViewById(R.id.lblBSNightModeStart)).setText("23:00");
        ((TextView) config.findViewById(R.id.lblBSNightModeEnd)).setText("07:00");
        HomeScreen.click(config, R.id.btAccept);

        List<String> scheduled = alarmReceivers();
        assertTrue(scheduled.contains(".widgets.widget_batterysaver.BatterySaverAlarmNightModeStart"));
        assertTrue(scheduled.contains(".widgets.widget_batterysaver.BatterySaverAlarmNightModeEnd"));

        new BatterySaverAlarmNightModeStart().onReceive(home.app, new Intent());

        assertFalse(wifi.isWifiEnabled());
        assertTrue(PropertyStore.getBoolean("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", false));
        boolean sent = false;
        // Every broadcast sent so far is scanned, since others may have been sent too, and a
        // single match is enough.
        for (Intent intent : shadowOf(home.app).getBroadcastIntents()) {
            sent |= "com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_START".equals(intent.getAction());
        }
        assertTrue(sent);
    }
}
