/*
 * Maps toggle name strings to Toggle objects and finds which home-screen widgets show a given
 * toggle. createToggle turns a name into the matching implementation. hasWidgetWithToggle and
 * getToggleWidgetIds first run WidgetStore.removeBrokenWidgets. They then read widget_properties
 * rows whose VISIBLE_TOGGLES value lists the name and check each widget's provider class through
 * AppWidgetManager. sendEventToToggles joins the two: for an action name that some widget shows,
 * it builds that toggle and passes the event to its onUpdate. Failures in the lookups are logged
 * through CommonUtils rather than thrown.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;

import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.widget_toggles2.airplane.AirplaneToggle;
import com.daldero.android.apps.widgets.widget_toggles2.auto2g3g.Toggle2g3gAppWidget;
import com.daldero.android.apps.widgets.widget_toggles2.auto2g3g.Toggle2g3gSelectorWidget;
import com.daldero.android.apps.widgets.widget_toggles2.auto2g3g.Toggle2g3gSettingsWidget;
import com.daldero.android.apps.widgets.widget_toggles2.auto2g3g.Toggle2gWidget;
import com.daldero.android.apps.widgets.widget_toggles2.auto2g3g.Toggle3g;
import com.daldero.android.apps.widgets.widget_toggles2.auto2g3g.Toggle4g;
import com.daldero.android.apps.widgets.widget_toggles2.autohandsfree.AutoHandsFreeToggle;
import com.daldero.android.apps.widgets.widget_toggles2.autosync.AutoSyncToggle;
import com.daldero.android.apps.widgets.widget_toggles2.areas.AreasToggle;
import com.daldero.android.apps.widgets.widget_toggles2.batterysaver.BatterySaverToggle;
import com.daldero.android.apps.widgets.widget_toggles2.brightness.ToggleBrightness;
import com.daldero.android.apps.widgets.widget_toggles2.brightness.ToggleBrightnessSelector;
import com.daldero.android.apps.widgets.widget_toggles2.lockscreen.ToggleLockScreen;
import com.daldero.android.apps.widgets.widget_toggles2.nightmode.NightModeToggle;
import com.daldero.android.apps.widgets.widget_toggles2.reboot.RebootDownloadToggle;
import com.daldero.android.apps.widgets.widget_toggles2.reboot.RebootRecoveryToggle;
import com.daldero.android.apps.widgets.widget_toggles2.reboot.RebootShutdownToggle;
import com.daldero.android.apps.widgets.widget_toggles2.reboot.RebootToggle;
import com.daldero.android.apps.widgets.widget_toggles2.ring_modes.RingModeToggle;
import com.daldero.android.apps.widgets.widget_toggles2.screenshot.ScreenshotToggle;
import com.daldero.android.apps.widgets.widget_toggles2.systemui.NotificationToggle;
import com.daldero.android.apps.widgets.widget_toggles2.systemui.QuickSettingsToggle;
import com.daldero.android.apps.widgets.widget_toggles2.systemui.RecentAppsToggle;
import com.daldero.android.apps.widgets.widget_toggles2.torch.TorchToggle;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.DbHelper;
import unnamed.BatteryStatsToggle;
import unnamed.BluetoothDiscoverToggle;
import unnamed.BluetoothToggle;
import unnamed.ConfigToggle;
import unnamed.DataToggle;
import unnamed.GpsToggle;
import unnamed.NfcToggle;
import unnamed.ScreenTimeoutToggle;
import unnamed.SettingsToggle;
import unnamed.ToggleShortcut;
import unnamed.ToggleSync;
import unnamed.ToggleWifi;
import unnamed.ToggleWifiAp;
import unnamed.MediaForwardToggle;
import unnamed.MediaRewindToggle;
import unnamed.MediaNextToggle;
import unnamed.MediaPlayToggle;
import unnamed.MediaPrevToggle;
import unnamed.MediaStopToggle;
import unnamed.MediaVolumeDownToggle;
import unnamed.MediaVolumeUpToggle;

/**
 * Holds only static members and is used without an instance.
 */
public class Toggles {

    /**
     * Shared ARGB colour values. DIM_WHITE has alpha 130 of 255, so it is white at roughly half
     * opacity; the others have alpha 255 and are fully opaque.
     */
    public static final int DIM_WHITE = Color.argb(130, 255, 255, 255);
    public static final int LIME = Color.argb(255, 178, 249, 0);
    public static final int STEEL_BLUE = Color.argb(255, 118, 143, 162);
    public static final int SKY_BLUE = Color.argb(255, 51, 181, 229);
    public static final int DARK_GRAY = Color.argb(255, 82, 82, 82);
    public static final int RED = Color.argb(255, 255, 0, 0);
    public static final int WHITE = Color.argb(255, 255, 255, 255);

    /**
     * Every name a toggle can have, each with a matching branch in createToggle. The last entry is
     * matched as a prefix, so any name that starts with it becomes a ToggleShortcut.
     */
    public static final String[] TOGGLE_NAMES = {
            "com.daldero.android.apps.widgets.toggles.AIRPLANE",
            "com.daldero.android.apps.widgets.toggles.WIFI",
            "com.daldero.android.apps.widgets.toggles.DATA",
            "com.daldero.android.apps.widgets.toggles.WIFI_AP",
            "com.daldero.android.apps.widgets.toggles.NFC",
            "com.daldero.android.apps.widgets.toggles.SYNC",
            "com.daldero.android.apps.widgets.toggles.AUTOSYNC",
            "com.daldero.android.apps.widgets.toggles.2G3G",
            "com.daldero.android.apps.widgets.toggles.2G3G_DIRECT",
            "com.daldero.android.apps.widgets.toggles.2G",
            "com.daldero.android.apps.widgets.toggles.3G",
            "com.daldero.android.apps.widgets.toggles.4G",
            "com.daldero.android.apps.widgets.toggles.2G3G_DIRECT_CONFIG",
            "com.daldero.android.apps.widgets.toggles.BLUETOOTH",
            "com.daldero.android.apps.widgets.toggles.BLUETOOTH_DISCOVERY",
            "com.daldero.android.apps.widgets.toggles.GPS",
            "com.daldero.android.apps.widgets.toggles.TORCH",
            "com.daldero.android.apps.widgets.toggles.SETTINGS",
            "com.daldero.android.apps.widgets.toggles.BATTERY_STATS",
            "com.daldero.android.apps.widgets.toggles.CONFIG",
            "com.daldero.android.apps.widgets.toggles.RING_MODES",
            "com.daldero.android.apps.widgets.toggles.BRIGHTNESS",
            "com.daldero.android.apps.widgets.toggles.BRIGHTNESS_SELECTOR",
            "com.daldero.android.apps.widgets.toggles.BATTERYSAVER",
            "com.daldero.android.apps.widgets.toggles.NIGHTMODE",
            "com.daldero.android.apps.widgets.toggles.AREAS",
            "com.daldero.android.apps.widgets.toggles.POWEROFF",
            "com.daldero.android.apps.widgets.toggles.SCREEN_TIMEOUT",
            "com.daldero.android.apps.widgets.toggles.REBOOT",
            "com.daldero.android.apps.widgets.toggles.REBOOT_RECOVERY",
            "com.daldero.android.apps.widgets.toggles.REBOOT_DOWNLOAD",
            "com.daldero.android.apps.widgets.toggles.REBOOT_POWEROFF",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_PLAY",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_STOP",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_NEXT",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_PREV",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_FORWARD",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_REWIND",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_VOL_UP",
            "com.daldero.android.apps.widgets.toggles.MPLAYER_VOL_DOWN",
            "com.daldero.android.apps.widgets.toggles.AUTO_HANDSFREE",
            "com.daldero.android.apps.widgets.toggles.SCREENSHOT",
            "com.daldero.android.apps.widgets.toggles.TAKE_SCREENSHOT",
            "com.daldero.android.apps.widgets.toggles.RECENT_APPS",
            "com.daldero.android.apps.widgets.toggles.SHOW_STATUSBAR_TOGGLES",
            "com.daldero.android.apps.widgets.toggles.SHOW_STATUSBAR_NOTIFICATIONS",
            "com.daldero.android.apps.widgets.toggles.SHORTCUT_"};

    // creates the toggle for the given name; unknown names give an empty toggle
    public static Toggle createToggle(Context context, String toggleName, int widgetId) {
        // This is the default result: an EmptyToggle built with an empty name, not with
        // toggleName. It is returned for a null name and for any name that no branch below
        // matches.
        Toggle toggle = new EmptyToggle(context, "", widgetId);

        if (toggleName != null) {
            // Names are compared exactly and case-sensitively. Branch order does not matter,
            // because only the SHORTCUT_ test is a prefix test and no exact name starts with that
            // prefix, so at most one test can match.
            if (toggleName.equals("com.daldero.android.apps.widgets.toggles.AIRPLANE")) {
                toggle =  new AirplaneToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.WIFI")) {
                toggle = new ToggleWifi(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.DATA")) {
                toggle = new DataToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.SYNC")) {
                toggle = new ToggleSync(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.2G3G")) {
                toggle = new Toggle2g3gSettingsWidget(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.BLUETOOTH")) {
                toggle = new BluetoothToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.BLUETOOTH_DISCOVERY")) {
                toggle =  new BluetoothDiscoverToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.GPS")) {
                toggle = new GpsToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.TORCH")) {
                toggle = new TorchToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.CONFIG")) {
                toggle =  new ConfigToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.SETTINGS")) {
                toggle =  new SettingsToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.POWEROFF")) {
                toggle =  new ToggleLockScreen(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.BATTERY_STATS")) {
                toggle = new BatteryStatsToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.AUTOSYNC")) {
                toggle = new AutoSyncToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.BATTERYSAVER")) {
                toggle = new BatterySaverToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.NIGHTMODE")) {
                toggle = new NightModeToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.AREAS")) {
                toggle = new AreasToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.RING_MODES")) {
                toggle = new RingModeToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.BRIGHTNESS")) {
                toggle =  new ToggleBrightness(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.REBOOT")) {
                toggle = new RebootToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.REBOOT_RECOVERY")) {
                toggle = new RebootRecoveryToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.REBOOT_DOWNLOAD")) {
                toggle = new RebootDownloadToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.REBOOT_POWEROFF")) {
                toggle = new RebootShutdownToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_PLAY")) {
                toggle =  new MediaPlayToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_NEXT")) {
                toggle =  new MediaNextToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_PREV")) {
                toggle =  new MediaPrevToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_STOP")) {
                toggle =  new MediaStopToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_REWIND")) {
                toggle =  new MediaRewindToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_FORWARD")) {
                toggle =  new MediaForwardToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_VOL_UP")) {
                toggle =  new MediaVolumeUpToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.MPLAYER_VOL_DOWN")) {
                toggle =  new MediaVolumeDownToggle(context, toggleName, widgetId);
            }
            else if (toggleName.startsWith("com.daldero.android.apps.widgets.toggles.SHORTCUT_")) {
                // The whole name, suffix included, goes to ToggleShortcut. It is the only class
                // here that receives a name not listed exactly.
                toggle =  new ToggleShortcut(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.2G3G_DIRECT")) {
                toggle =  new Toggle2g3gSelectorWidget(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.2G")) {
                toggle =  new Toggle2gWidget(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.3G")) {
                toggle = new Toggle3g(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.4G")) {
                toggle =  new Toggle4g(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.2G3G_DIRECT_CONFIG")) {
                toggle =  new Toggle2g3gAppWidget(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.AUTO_HANDSFREE")) {
                toggle =  new AutoHandsFreeToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.BRIGHTNESS_SELECTOR")) {
                toggle =  new ToggleBrightnessSelector(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.SCREENSHOT")) {
                toggle =  new ScreenshotToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.TAKE_SCREENSHOT")) {
                // Written fully qualified because the imported ScreenshotToggle comes from the
                // screenshot package. This name needs the class with the same simple name from the
                // systemui package.
                toggle = new com.daldero.android.apps.widgets.widget_toggles2.systemui.ScreenshotToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.RECENT_APPS")) {
                toggle = new RecentAppsToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.SHOW_STATUSBAR_TOGGLES")) {
                toggle = new QuickSettingsToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.SHOW_STATUSBAR_NOTIFICATIONS")) {
                toggle = new NotificationToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.SCREEN_TIMEOUT")) {
                toggle = new ScreenTimeoutToggle(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.WIFI_AP")) {
                toggle = new ToggleWifiAp(context, toggleName, widgetId);
            }
            else if (toggleName.equals("com.daldero.android.apps.widgets.toggles.NFC")) {
                toggle = new NfcToggle(context, toggleName, widgetId);
            }
        }

       // Never null: either the matched toggle or the EmptyToggle made first.
       return toggle;
    }

    // true if a widget shows this toggle; with widgetClass given, the first such widget
    // must also belong to that provider class
    public static boolean hasWidgetWithToggle(Context context,
                                           String aToggleName,
                                           Class widgetClass) {
        // Stays false for a null context or name, when no row matches, and when an exception is
        // caught.
        boolean result = false;

        if (context != null && aToggleName != null) {
            try {
                // do validation of table entries
                WidgetStore.removeBrokenWidgets(context);

                // Example of the match: with stored value "A B" and name B, the left side becomes
                // " A B " and the pattern "% B %", which matches. A stored "AB" gives " AB ",
                // which has no space before B and does not match.
                String sql = "SELECT id FROM widget_properties WHERE prop_name=\"@name\" "
                        + "and (' ' || prop_value || ' ') LIKE \"% @value %\"";

                int widgetId = -1;

                // Placeholders are filled by plain text replacement. The LIKE pattern matches the
                // toggle name as one whole word of the space-separated stored value, so one
                // property value can list several toggles.
                sql = sql.replace("@name", "VISIBLE_TOGGLES").replace("@value", aToggleName);

                // No selection arguments are passed, because the placeholders were already
                // replaced in the SQL text.
                Cursor cursor = DbHelper.rawQuery(sql, null);

                // Only the first row counts. The query has no ORDER BY, so when several widgets
                // list the toggle, the id checked depends on the row order the database returns.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // widgetId keeps -1 when no row was found, and both branches below read -1 as
                    // no widget.
                    widgetId = cursor.getInt(cursor.getColumnIndex("id"));
                }

                // Closed before the manager lookup, so the cursor is released whichever branch
                // follows.
                cursor.close();


                // jeste overuje tridu
                if (widgetClass != null) {
                    // With a class given, the result is true only when a row was found and that
                    // widget's provider class name equals widgetClass.getName(). Other widgets
                    // listing the same toggle are not tried.
                    if (widgetId != -1) {
                        AppWidgetManager appWidgetManager =
                                AppWidgetManager.getInstance(context);
                        // getAppWidgetInfo can return null for an id the manager does not know,
                        // and result then stays false.
                        AppWidgetProviderInfo appWidget =
                                appWidgetManager.getAppWidgetInfo(widgetId);

                        running:
                        {
                            if (appWidget != null) {
                                ComponentName provider = appWidget.provider;
                                if (provider != null) {
                                    // Fully qualified names are compared, so a class with the same
                                    // simple name in another package does not match.
                                    result = provider.getClassName().
                                            equals(widgetClass.getName());
                                } // provider
                            } // appWidget
                        } // running
                    }
                }
                else {
                    // Without a class, any matching row is enough: widgetId -1 gives false, and
                    // any other id gives true.
                    result = widgetId == -1 ? false : true;
                }
            } // try
            catch (Exception e) {
                // A failure in the store cleanup, the query or the manager lookup is logged here,
                // and the method returns false instead of throwing.
                CommonUtils.logError(context, "Daldero->Toggles", Toggles.class.getSimpleName() +
                        "->isThereAnyWidgetWithThisToggle: " + e.getMessage(), e,
                        true, false, false);
            }
        } // if aToggleName

        return result;
    }

    /***
     * Gets the ids of the widgets showing the given toggle, dropping those
     * whose provider is not the given widget class.
     * Returns null on error.
     ***/
    public static List getToggleWidgetIds(Context context,
                                           String aToggleName,
                                           Class widgetClass) {
        // Stays null when an exception is caught. Callers must tell null, meaning an error, apart
        // from an empty list, meaning no widget.
        List result = null;

        try {
            // do validation of table entries
            WidgetStore.removeBrokenWidgets(context);

            // Uses the same whole-word LIKE match as hasWidgetWithToggle, but every row is read,
            // in ascending id order.
            String sql = "SELECT id FROM widget_properties WHERE prop_name=\"@name\" "
                    + "and (' ' || prop_value || ' ') LIKE \"% @value %\" ORDER BY id";

            // aToggleName has no null check here. A null name makes replace throw, and the catch
            // turns that into a null result.
            sql = sql.replace("@name", "VISIBLE_TOGGLES").replace("@value", aToggleName);

            Cursor cursor = DbHelper.rawQuery(sql, null);

            // Sized to the row count; the list holds boxed Integer ids.
            result = new ArrayList(cursor.getCount());

            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // Reads every row from the first until the cursor passes the last. The count check
                // above keeps moveToFirst from running on an empty result.
                while (cursor.isAfterLast() == false) {
                    result.add(cursor.getInt(cursor.getColumnIndex("id")));
                    cursor.moveToNext();
                } // while
            } // if cursor.getCount() != 0

            cursor.close();


            // widgetClass must be non-null once any id was found, because getName is called on it.
            // A null class then throws, and the method returns null.
            if (result.size() > 0) {
                AppWidgetProviderInfo appWidget = null;
                // The manager is fetched once and reused for every id.
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                // jeste overuje tridu
                for (int i = result.size() - 1; i >= 0; i--) {
                    // Walks from the end so that remove(i) shifts only entries already checked.
                    // Example: ids [3, 7, 9], where 9 and 3 have another provider: i=2 removes 9,
                    // i=1 keeps 7, i=0 removes 3, leaving [7].
                    appWidget = appWidgetManager.getAppWidgetInfo(((Integer) result.get(i)).intValue());
                    running:
                    {
                        // Ids whose widget info or provider is null are kept; only a known
                        // provider with a different class name causes removal.
                        if (appWidget != null) {
                            ComponentName provider = appWidget.provider;
                            if (provider != null) {
                                if (!provider.getClassName().equals(widgetClass.getName())) {
                                    // i is a primitive int, so List.remove(int) removes by
                                    // position, not the element equal to i.
                                    result.remove(i);
                                }
                            } //provider
                        } // appWidget
                    } // running
                } // for
            } // if result.size > 0
        } // try
        catch (Exception e) {
            CommonUtils.logError(context, "Daldero->Toggles",Toggles.class.getSimpleName() +
                    "->: " + e.getMessage(), e, true, true, false);
            // Any partly built list is dropped, so an error always gives null.
            result = null;
        }

        return result;
    }

    /**
     * Passes aToggleWidetEvent to the toggles named by the first two entries of aToggleAction, but
     * only for names that some widget currently shows.
     */
    public static void sendEventToToggles(Context context,
                                          Intent data,
                                          int aToggleWidetEvent,
                                          String... aToggleAction) {
        try {
            // only the first two given actions are handled
            for (int i = 0; i < 2; i++) {
                // With fewer than two names this index throws on the missing entry; the first name
                // has then already been handled, and the catch logs the error. Names after the
                // second are never read.
                String toggleTypeName = aToggleAction[i];

                // if action specific widgets exist
                if (Toggles.hasWidgetWithToggle(context, toggleTypeName, null)) {

                    // One toggle is built per name with widgetId -1, not one per widget, and its
                    // onUpdate receives the event code unchanged.
                    Toggle toggleWidget =
                            Toggles.createToggle(context, toggleTypeName, -1);

                    // update the widget
                    toggleWidget.onUpdate(aToggleWidetEvent);
                }
            } // for
        } // try
        catch (Exception e) {
            // The loop is inside the try, so an exception while handling the first name also skips
            // the second.
            CommonUtils.logError(context, "Daldero->Toggles",
                    "sendEventToToggles: " + e.getMessage(), e, true, true, false);
        }
    }
}
