/*
 * Tests areas, which are named sets of phone cells with actions run on entering and leaving them.
 * The tests go through the areas' screens, the periodic checker, the learning service, export and
 * import, and the broadcasts exchanged with other apps. The current cell is set on the shadow
 * TelephonyManager. check() runs ToggleAreasChecker as its alarm would and, when that starts
 * ToggleAreasProximityService, runs the service's handler in place, so each check has finished
 * once it returns. addHomeArea builds a complete area screen by screen, handing each child
 * screen's result back to its parent. The assertions read PropertyStore and AreaManager directly.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.HomeScreen;
import com.daldero.android.apps.widgets.managers.AreaManager;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.receivers.AreasReceiver;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Cell;
import unnamed.CellArea;

/** Areas: places known by their cells, with actions on entering and leaving them. */
@RunWith(RobolectricTestRunner.class)
public class AreasTest {

    private final HomeScreen home = new HomeScreen();
    /**
     * Wi-Fi is the setting the home area's actions switch, so its state shows which action ran.
     */
    private final WifiManager wifi = (WifiManager) home.app.getSystemService(Context.WIFI_SERVICE);

    /**
     * Sets the GSM location area code and cell id that the device reports as its current cell.
     */
    private void inCell(int lac, int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf((TelephonyManager) home.app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Walks every broadcast sent so far and keeps the last one with the given action, or returns
     * null if there is none.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent sent : shadowOf(home.app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                last = sent;
            }
        }
        return last;
    }

    /** Checks the cell, as the alarm does, and runs the action service it starts. */
    private void check() {
        // Cleared so getNextStartedService returns only what this check started. A check that
        // starts nothing gives null, and no service runs.
        shadowOf(home.app).clearStartedServices();
        new ToggleAreasChecker().onReceive(home.app, new Intent());
        Intent proximity = shadowOf(home.app).getNextStartedService();
        if (proximity != null) {
            // The service is created and its handler called directly, so its actions have run by
            // the time check() returns.
            Robolectric.buildService(ToggleAreasProximityService.class, proximity).create().get().onHandleIntent(proximity);
        }
    }

    /** Adds the area, gives it the cell the device is in and a Wi-Fi action for each event, all through the screens. */
    private ToggleAreasConfig addHomeArea() {
        // The add screen is given the name "home". Its result is delivered to the config screen as
        // if the screen had returned it.
        ToggleAreasConfig config = open(ToggleAreasConfig.class, new Intent());
        HomeScreen.click(config, R.id.btNew);
        Intent addIntent = shadowOf(config).getNextStartedActivity();
        ToggleAreasAdd add = open(ToggleAreasAdd.class, addIntent);
        ((TextView) add.findViewById(R.id.txtAreaName)).setText("home");
        HomeScreen.click(add, R.id.btAccept);
        shadowOf(config).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        // The first entry of lstUnknowCells is assigned to the area through ToggleAreasAsignCell,
        // and the entering test relies on that being the cell set by inCell.
        shadowOf((ListView) config.findViewById(R.id.lstUnknowCells)).performItemClick(0);
        Intent assignIntent = shadowOf(config).getNextStartedActivity();
        ToggleAreasAsignCell assign = open(ToggleAreasAsignCell.class, assignIntent);
        HomeScreen.click(assign, R.id.btAccept);
        shadowOf(config).receiveResult(assignIntent, Activity.RESULT_OK, shadowOf(assign).getResultIntent());

        shadowOf((ListView) config.findViewById(R.id.lstAreas)).performItemClick(0);
        ToggleAreasEdit edit = open(ToggleAreasEdit.class, shadowOf(config).getNextStartedActivity());
        // One action per event, both on the first action item: the enter action takes the first
        // value and the exit action the second. Entering turns Wi-Fi on and leaving turns it off.
        for (int event : new int[] {R.id.optOnEnter, R.id.optOnExit}) {
            HomeScreen.click(edit, R.id.btAddAction);
            Intent chooseIntent = shadowOf(edit).getNextStartedActivity();
            ToggleAreasChooseEvent choose = open(ToggleAreasChooseEvent.class, chooseIntent);
            ((RadioButton) choose.findViewById(event)).setChecked(true);
            ((Spinner) choose.findViewById(R.id.spinAcctionItems)).setSelection(0);
            // Idling lets the chosen action item fill rgActionValue before a value is picked from
            // it.
            ShadowLooper.idleMainLooper();
            RadioGroup values = choose.findViewById(R.id.rgActionValue);
            ((RadioButton) values.getChildAt(event == R.id.optOnEnter ? 0 : 1)).setChecked(true);
            HomeScreen.click(choose, R.id.btAccept);
            shadowOf(edit).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        }
        HomeScreen.click(edit, R.id.btAccept);
        return config;
    }

    @Test
    public void enteringRunsTheEnterActionAndShowsTheAreaLeavingRunsTheExitAction() {
        inCell(100, 2001);
        // Entering "home" runs its enter action and stores "home" as the active area. It also
        // labels the toggle with the name after four line breaks and broadcasts AREAS_CHANGED with
        // AREA_OPERATION 1.
        addHomeArea();
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AREAS");
        PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.TRUE);
        wifi.setWifiEnabled(false);

        check();

        assertTrue(wifi.isWifiEnabled());
        assertEquals("home", PropertyStore.getString("TOGGLES_AREAS_ACTIVE_AREA", ""));
        assertEquals("\n\n\n\nhome", Toggles.createToggle(home.app, "com.daldero.android.apps.widgets.toggles.AREAS", id).getLabel());
        Intent told = lastBroadcast("com.daldero.common.areas.AREAS_CHANGED");
        assertEquals("home", told.getStringExtra("AREA_NAME"));
        assertEquals(1, told.getIntExtra("AREA_OPERATION", -1));

        // A cell outside the area counts as leaving: the exit action turns Wi-Fi off, and the
        // active area is stored as an empty string, not removed, since the "-" default is not
        // returned.
        inCell(100, 2002);
        check();

        assertFalse(wifi.isWifiEnabled());
        assertEquals("", PropertyStore.getString("TOGGLES_AREAS_ACTIVE_AREA", "-"));
    }

    @Test
    public void movingStraightFromAnotherAreaRedrawsTheWidget() {
        inCell(100, 2001);
        addHomeArea();
        PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.TRUE);
        // The stored state says the device is already in "gym", so the widget first shows that
        // name.
        PropertyStore.put("TOGGLES_AREAS_IS_IN_AREA", true);
        PropertyStore.put("TOGGLES_AREAS_ACTIVE_AREA", "gym");
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AREAS");
        assertEquals("\n\n\n\ngym", HomeScreen.text(home.view(id), R.id.lblToggleText01));

        // Checking in a cell of "home" moves straight from one area to another, and the widget
        // must redraw to show "home" without a tap.
        check();
        ShadowLooper.idleMainLooper();

        assertEquals("\n\n\n\nhome", HomeScreen.text(home.view(id), R.id.lblToggleText01));
    }

    @Test
    public void exportDeleteAndImportRestoreTheAreaWithItsCellsAndActions() {
        inCell(100, 2001);
        addHomeArea();
        CellArea saved = AreaManager.getArea("home");
        // Export is done before deletion. Import by name must restore the same cell ids, two
        // cells, and the label "1" on the first cell.
        assertTrue(AreaManager.exportArea(home.app, saved));
        ToggleAreasConfig config = open(ToggleAreasConfig.class, new Intent());
        ToggleAreasConfig.deleteArea(config, "home");
        assertNull(AreaManager.getArea("home"));

        assertTrue(AreaManager.importArea(home.app, "home"));

        CellArea restored = AreaManager.getArea("home");
        assertEquals(saved.cellIds, restored.cellIds);
        assertEquals(2, restored.cells.size());
        assertEquals("1", ((Cell) restored.cells.get(0)).getLabel());
    }

    @Test
    public void learningAddsTheCellsSeen() {
        inCell(100, 2001);
        // An empty area for the learning service to fill.
        CellArea area = new CellArea();
        area.setIdArea("office");
        AreaManager.saveArea(area);
        ToggleAreasLearn learn = open(ToggleAreasLearn.class, new Intent().putExtra("AREA", "office"));
        HomeScreen.click(learn, R.id.btLearn);
        // The learn button starts ToggleAreasLearningService, and its intent is reused below for
        // the second request.
        Intent learning = shadowOf(home.app).getNextStartedService();

        ToggleAreasLearningService service = Robolectric.buildService(ToggleAreasLearningService.class, learning).create().get();
        service.onHandleIntent(learning);

        // Learning adds the one current cell, makes the area found by cell 2001 and area code 100,
        // and then marks learning as ended.
        assertEquals(1, AreaManager.getArea("office").cellIds.size());
        assertEquals("office", AreaManager.findAreaByCell(2001, 100, -1).getIdArea());
        assertFalse(AreaManager.getArea("office").isLearning());

        // A second request to the same service learns the cells it sees afresh.
        CellArea shop = new CellArea();
        // The same service instance is sent a new AREA extra, so a finished learn must not stop a
        // later request from learning into "shop".
        shop.setIdArea("shop");
        AreaManager.saveArea(shop);
        service.onHandleIntent(new Intent(learning).putExtra("AREA", "shop"));
        assertEquals(1, AreaManager.getArea("shop").cellIds.size());
    }

    @Test
    public void settingsPersistAcrossReopening() {
        ActivityController<ToggleAreasConfig> first = Robolectric.buildActivity(ToggleAreasConfig.class).setup();
        ((CheckBox) first.get().findViewById(R.id.chkEnableAreas)).setChecked(true);
        ((CheckBox) first.get().findViewById(R.id.chkDisableAreasInNightMode)).setChecked(false);
        ((Spinner) first.get().findViewById(R.id.cboCheckerFrecuency)).setSelection(3);
        // Settings are saved when the screen is left with Back. Position 3 of the frequency
        // spinner holds the value 15, and enabling areas is also written to TOGGLES_AREAS_ENABLED.
        first.get().onBackPressed();

        ToggleAreasConfig again = open(ToggleAreasConfig.class, new Intent());
        assertTrue(((CheckBox) again.findViewById(R.id.chkEnableAreas)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.chkDisableAreasInNightMode)).isChecked());
        assertEquals(15, ((Spinner) again.findViewById(R.id.cboCheckerFrecuency)).getSelectedItem());
        assertTrue(PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false));
    }

    @Test
    public void theScreenLeftWithoutBackReleasesItsReceiver() {
        // The screen is taken through pause, stop and destroy without Back, and no
        // LearnStatusReceiver may stay registered afterwards.
        Robolectric.buildActivity(ToggleAreasConfig.class).setup().pause().stop().destroy();

        for (org.robolectric.shadows.ShadowApplication.Wrapper registered : shadowOf(home.app).getRegisteredReceivers()) {
            assertFalse(registered.broadcastReceiver instanceof LearnStatusReceiver);
        }
    }

    @Test
    public void theHelpTickedAwayOpensTheSettingsNextTime() {
        // The first press opens the help. Ticking chkHelpNotShow and going back makes the next
        // press open ToggleAreasConfig instead.
        Toggles.createToggle(home.app, "com.daldero.android.apps.widgets.toggles.AREAS", -1).onPress();
        ToggleAreasHelpGui help = open(ToggleAreasHelpGui.class, shadowOf(home.app).getNextStartedActivity());
        ((CheckBox) help.findViewById(R.id.chkHelpNotShow)).setChecked(true);
        help.onBackPressed();
        // Cleared so the check below sees only the activity started by the second press.
        shadowOf(home.app).clearNextStartedActivities();

        Toggles.createToggle(home.app, "com.daldero.android.apps.widgets.toggles.AREAS", -1).onPress();

        assertEquals(ToggleAreasConfig.class.getName(), shadowOf(home.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theListRequestIsAnsweredWithTheAreaNames() {
        for (String name : new String[] {"home", "work"}) {
            CellArea area = new CellArea();
            area.setIdArea(name);
            AreaManager.saveArea(area);
        }
        // A list request is answered with an AREAS_LIST_RESPONSE broadcast whose LIST extra joins
        // the area names with "|".
        home.app.sendBroadcast(new Intent("com.daldero.common.areas.AREAS_LIST_REQUEST"));
        ShadowLooper.idleMainLooper();

        Intent answer = lastBroadcast("com.daldero.common.areas.AREAS_LIST_RESPONSE");
        assertEquals("home|work", answer.getStringExtra("LIST"));
    }

    @Test
    public void nightModeStopsAreasAndItsEndRestartsThem() {
        int id = home.place(Toggles2Provider.class, R.layout.toggles_gui);
        home.showToggles(id, "AREAS");
        PropertyStore.put("TOGGLES_AREAS_ENABLED", Boolean.TRUE);
        // An alarm is scheduled first so the start of night mode has something to cancel.
        ToggleAreasChecker.scheduleChecker(home.app, System.currentTimeMillis());
        android.app.AlarmManager alarms = (android.app.AlarmManager) home.app.getSystemService(Context.ALARM_SERVICE);

        // The start of night mode switches areas off and leaves no scheduled alarms at all.
        home.app.sendBroadcast(new Intent("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_START"));
        ShadowLooper.idleMainLooper();
        assertFalse(PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", true));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // The end of night mode switches areas back on and schedules the next alarm for
        // ToggleAreasChecker.
        home.app.sendBroadcast(new Intent("com.daldero.android.apps.widgets.ACTION_NIGHT_MODE_END"));
        ShadowLooper.idleMainLooper();
        assertTrue(PropertyStore.getBoolean("TOGGLES_AREAS_ENABLED", false));
        assertEquals(ToggleAreasChecker.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
