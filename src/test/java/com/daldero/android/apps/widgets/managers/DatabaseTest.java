/*
 * Checks the stores behind the app's database: typed properties, per-widget property sets, the
 * import of a legacy database file, and the per-widget button intents. Values are written through
 * the static PropertyStore and WidgetStore methods and read back through them, so each test checks
 * one write-then-read path. The last test checks that intents for the same button stay apart when
 * they belong to different widgets.
 */
package com.daldero.android.apps.widgets.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import unnamed.AppStorage;
import unnamed.WidgetProperties;

/** The database the Application opens at start: properties, widgets, the legacy import. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void propertiesReadBackTyped() {
        // The same key is written twice, first 15 and then 30, so the read below proves that the
        // second put replaces the first. putWithType also files its key under a type that hasType
        // then finds.
        assertTrue(PropertyStore.put("TOGGLES_AUTOSYNC_FRECUENCY", 15));
        assertTrue(PropertyStore.put("TOGGLES_AUTOSYNC_ENABLED", Boolean.TRUE));
        assertTrue(PropertyStore.putWithType("BATTERY_SAVER_ENABLED", "BATTERY_SAVER", "true"));
        assertTrue(PropertyStore.put("TOGGLES_AUTOSYNC_FRECUENCY", 30));

        assertEquals(30, PropertyStore.getInt("TOGGLES_AUTOSYNC_FRECUENCY", 0));
        assertTrue(PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED", false));
        // A key that was never written returns the default passed in, here "x".
        assertEquals("x", PropertyStore.getString("MISSING", "x"));
        assertTrue(PropertyStore.hasType("BATTERY_SAVER"));
        assertFalse(PropertyStore.hasType("OTHER"));
    }

    @Test
    public void widgetSavedLoadsBackUntilUnregistered() {
        // Widget 7 is saved twice, with CITY_NAME changed between the saves, so the load must see
        // "Lisboa". TEXT_COLOR -1 checks that a negative int survives the round trip.
        WidgetProperties props = new WidgetProperties(7);
        props.setProperty("TEXT_COLOR", -1);
        props.setProperty("CITY_NAME", "Madrid");
        assertTrue(WidgetStore.saveWidget(props));
        props.setProperty("CITY_NAME", "Lisboa");
        assertTrue(WidgetStore.saveWidget(props));

        WidgetProperties loaded = WidgetStore.loadWidget(7);
        assertEquals("Lisboa", loaded.getString("CITY_NAME", null));
        assertEquals(-1, loaded.getInt("TEXT_COLOR", 0));
        assertTrue(WidgetStore.isWidgetRegistered(7));

        // After unregistering, the id is no longer registered and loadWidget returns null rather
        // than an empty property set.
        assertTrue(WidgetStore.unregisterWidget(7));
        assertFalse(WidgetStore.isWidgetRegistered(7));
        assertNull(WidgetStore.loadWidget(7));
    }

    @Test
    public void legacyDatabaseIsCopiedInAndDeleted() {
        // The legacy file is built by hand with the five old tables, and only properties gets a
        // row. The file is closed before DatabaseManager.open, so the import reads a finished
        // file.
        File legacy = new File(AppStorage.getStorageDir(true), "conf.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        for (String sql : new String[] {
                "CREATE TABLE parameters (id TEXT, value TEXT)",
                "CREATE TABLE properties (id TEXT, type TEXT, value TEXT)",
                "CREATE TABLE stats (id INTEGER, charge_cycle INTEGER, action TEXT, datetime INTEGER, battery_level INTEGER, charging INTEGER)",
                "CREATE TABLE widgets (id INTEGER)",
                "CREATE TABLE widget_properties (id INTEGER, prop_name TEXT, prop_value TEXT)"}) {
            old.execSQL(sql);
        }
        ContentValues row = new ContentValues();
        row.put("id", "TOGGLES_BRIGHTNESS_MODE");
        row.put("type", "INTERNAL");
        row.put("value", "2");
        old.insert("properties", null, row);
        old.close();

        // Opening imports the legacy row, so the stored text "2" reads back as int 2, and the
        // legacy file is gone afterwards.
        DatabaseManager.open(RuntimeEnvironment.getApplication());

        assertEquals(2, PropertyStore.getInt("TOGGLES_BRIGHTNESS_MODE", 0));
        assertFalse(legacy.exists());
    }

    @Test
    public void eachWidgetsButtonTellsItsOwnWidget() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The two intents differ only in widget id, 10 and 11. The listener must receive each id
        // in send order, which shows that the second pending intent did not overwrite the extras
        // of the first.
        android.app.PendingIntent first = IntentFactory.createButtonPressedIntent(app, 1, 10);
        android.app.PendingIntent second = IntentFactory.createButtonPressedIntent(app, 1, 11);
        final StringBuilder told = new StringBuilder();
        com.daldero.android.apps.widgets.receivers.ButtonReceiver buttons = new com.daldero.android.apps.widgets.receivers.ButtonReceiver();
        buttons.addListener((context, intent) -> told.append(intent.getIntExtra("WID", -1)).append(' '));
        app.registerReceiver(buttons, buttons.getButtonFilter());

        first.send();
        second.send();
        // The broadcasts are delivered on the main looper, so the looper is idled before reading
        // what the listener recorded.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals("10 11 ", told.toString());
    }
}
