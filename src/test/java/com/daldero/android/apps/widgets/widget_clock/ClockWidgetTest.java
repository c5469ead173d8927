/*
 * Checks the Clock widget from placement to drawing: choosing a zone and a colour, saving and
 * restoring a backup, the list of offered zones, removal, and cancel. Expected times are formatted
 * with the same HH:mm pattern, in the default zone and in the chosen zone, and compared with the
 * labels the minute update drew. Each test places its own clock on a fresh HomeScreen and works on
 * that id.
 */
package com.daldero.android.apps.widgets.widget_clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.backups.BackupExportGui;
import com.daldero.android.apps.widgets.backups.BackupImportGui;
import com.daldero.android.apps.widgets.backups.BackupCodes;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The Clock widget placed, configured through its screen and drawn by the minute update. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {

    private final HomeScreen home = new HomeScreen();

    /**
     * Formats the current time as HH:mm in the given zone id; for example, "Asia/Tokyo" gives
     * Tokyo's hour and minute.
     */
    private static String hhmm(String zone) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    /**
     * Selects the spinner entry equal to zone. If no entry matches, the selection stays as the
     * screen opened it. Accept is left to the caller.
     */
    private Activity configure(int id, String zone) {
        Activity config = home.configure(ClockConfig.class, id).get();
        Spinner zones = config.findViewById(R.id.spinTimezone);
        for (int i = 0; i < zones.getCount(); i++) {
            if (zones.getItemAtPosition(i).equals(zone)) {
                zones.setSelection(i);
            }
        }
        return config;
    }

    @Test
    public void placedClockShowsTimeDateAndSecondZone() {
        int id = home.place(ClockProvider.class, R.layout.clock_gui);
        Activity config = configure(id, "Asia/Tokyo");
        HomeScreen.click(config, R.id.btAccept);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());

        home.update(ClockProvider.class, ClockWidgetUpdater.class);

        View widget = home.view(id);
        // The main time follows the device's default zone, while the second line shows the chosen
        // zone with its name and a colon as prefix.
        assertEquals(hhmm(TimeZone.getDefault().getID()), HomeScreen.text(widget, R.id.lblTime));
        assertTrue(HomeScreen.text(widget, R.id.lblDate).length() > 0);
        assertEquals("Asia/Tokyo: " + hhmm("Asia/Tokyo"), HomeScreen.text(widget, R.id.lblTimeInZone));
    }

    @Test
    public void pickedColourAndZoneAreSavedAndRedrawn() {
        int id = home.place(ClockProvider.class, R.layout.clock_gui);
        Activity config = configure(id, "Europe/Madrid");
        // The picked red shows at once as the background of the preview label, before anything is
        // saved. After Accept and the update, the stored TIMEZONE and the colour of the time text
        // both match the choices.
        HomeScreen.pickRed(config, R.id.lblChangeDateTimeColor);
        assertEquals(0xFFFF0000, ((ColorDrawable) config.findViewById(R.id.lblDateTimeColor).getBackground()).getColor());
        HomeScreen.click(config, R.id.btAccept);

        home.update(ClockProvider.class, ClockWidgetUpdater.class);

        assertEquals("Europe/Madrid", WidgetStore.loadWidget(id).getString("TIMEZONE", ""));
        TextView time = home.view(id).findViewById(R.id.lblTime);
        assertEquals(0xFFFF0000, time.getCurrentTextColor());
    }

    @Test
    public void backupFromTheMenuRestoresIntoTheForm() {
        int id = home.place(ClockProvider.class, R.layout.clock_gui);
        Activity config = configure(id, "Asia/Tokyo");
        // The options menu holds three items, including the backup and restore entries used below.
        assertEquals(3, HomeScreen.optionsMenu(config).size());
        // The backup is written through the export screen under the name tokyo while the form is
        // set to Asia/Tokyo. A second form for the same id is then set to Europe/Madrid and
        // restored from that backup.
        shadowOf(config).clickMenuItem(R.id.mnuBackup);
        Intent export = shadowOf(config).getNextStartedActivity();
        Activity exportGui = Robolectric.buildActivity(BackupExportGui.class, export).setup().get();
        ((TextView) exportGui.findViewById(R.id.txtBackupName)).setText("tokyo");
        HomeScreen.click(exportGui, R.id.btAccept);

        Activity other = configure(id, "Europe/Madrid");
        shadowOf(other).clickMenuItem(R.id.mnuRestore);
        Intent restore = shadowOf(other).getNextStartedActivity();
        Activity importGui = Robolectric.buildActivity(BackupImportGui.class, restore).setup().get();
        ListView backups = importGui.findViewById(R.id.lstBackups);
        // The first entry is taken to be the tokyo backup written above.
        shadowOf(backups).performItemClick(0);
        // The import screen's result is handed back as the answer to the restore request, which
        // must have been started with RESTORE_REQUEST_CODE. The form then shows Asia/Tokyo again.
        shadowOf(other).receiveResult(restore, Activity.RESULT_OK, shadowOf(importGui).getResultIntent());

        assertEquals("Asia/Tokyo", ((Spinner) other.findViewById(R.id.spinTimezone)).getSelectedItem());
        assertEquals(BackupCodes.RESTORE_REQUEST_CODE, shadowOf(other).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theZoneListOffersRegionCityZonesOnly() {
        int id = home.place(ClockProvider.class, R.layout.clock_gui);
        Spinner zones = home.configure(ClockConfig.class, id).get().findViewById(R.id.spinTimezone);
        // Every offered zone contains a slash, as region/city ids do, so ids without one never
        // appear in the spinner.
        for (int i = 0; i < zones.getCount(); i++) {
            assertTrue((String) zones.getItemAtPosition(i), ((String) zones.getItemAtPosition(i)).contains("/"));
        }
    }

    @Test
    public void removingTheLastClockStopsItsMinuteAlarm() {
        int id = home.place(ClockProvider.class, R.layout.clock_gui);
        // Placing one clock schedules exactly one alarm. Removing the last clock cancels that
        // alarm and also deletes the clock's stored settings.
        assertEquals(1, home.alarms().size());

        home.removeLast(ClockProvider.class, id);

        assertTrue(home.alarms().isEmpty());
        assertNull(WidgetStore.loadWidget(id));
    }

    @Test
    public void cancelLeavesTheStoredSettingsAsTheyWere() {
        int id = home.place(ClockProvider.class, R.layout.clock_gui);
        Activity config = configure(id, "Asia/Tokyo");
        // Cancel finishes the screen with RESULT_CANCELED and writes nothing. The stored set for
        // the id exists, since getString is called on it, but it has no TIMEZONE, so the Tokyo
        // choice never reached the store.
        HomeScreen.click(config, R.id.btCancel);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertNull(WidgetStore.loadWidget(id).getString("TIMEZONE", null));
    }
}
