/*
 * Stores battery-saver preferences and computes schedule windows. Each setter writes one key into
 * PropertyStore under the shared "BATTERY_SAVER" type, and those key strings are the only link to
 * code that reads the values back. describeActiveConnections asks RadioControl about four radios
 * and returns a space-separated word list. isInitialStatus splits the stored initial status on
 * single spaces, so it can read text in that form. getScheduleWindow turns two "HH:mm" strings
 * into concrete start and end dates.
 */
package unnamed;

import android.content.Context;

import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.common.net.RadioControl;

import java.util.Calendar;
import java.util.Date;

public final class BatterySaverSettings {
    /**
     * Appends a fixed word for each enabled radio, in the order wifi, data, sync, bluetooth, each
     * followed by a space. The final trim drops the trailing space, so with wifi and bluetooth on
     * the result is "wifi bluetooth", and with none on it is an empty string.
     */
    public static String describeActiveConnections(Context context) {
        StringBuilder description = new StringBuilder();
        String separator = " ";

        if (RadioControl.isWifiEnabled(context)) {
            description.append("wifi").append(separator);
        }

        if (RadioControl.isMobileDataEnabled(context)) {
            description.append("data").append(separator);
        }

        if (RadioControl.isAutoSyncEnabled()) {
            description.append("sync").append(separator);
        }

        if (RadioControl.isBluetoothEnabled()) {
            description.append("bluetooth").append(separator);
        }

        return description.toString().trim();
    }

    public static void setSelectedProfile(int id) {
        PropertyStore.putWithType("BATTERY_SAVER_SELECTED_PROFILE", "BATTERY_SAVER", id);
    }

    public static void setActivationTimeUnit(String time) {
        PropertyStore.putWithType("BATTERY_SAVER_ACTIVATION_TIME_UNIT", "BATTERY_SAVER", time);
    }

    public static void setEnabled(boolean enabled) {
        PropertyStore.putWithType("BATTERY_SAVER_ENABLED", "BATTERY_SAVER", enabled);
    }

    // Builds start/end dates for today from "HH:mm" strings; an end before the start means the next day
    public static Date[] getScheduleWindow(String timeStart, String timeEnd) {
        // Both parts of each string go through Integer.valueOf, so text without a colon throws
        // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException.
        // MILLISECOND is never reset, so both dates keep the current millisecond.
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        String[] timeStartArray = timeStart.split(":");

        start.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeStartArray[0]));
        start.set(Calendar.MINUTE, Integer.valueOf(timeStartArray[1]));
        start.set(Calendar.SECOND, 0);

        String[] timeEndArray = timeEnd.split(":");

        end.set(Calendar.HOUR_OF_DAY, Integer.valueOf(timeEndArray[0]));
        end.set(Calendar.MINUTE, Integer.valueOf(timeEndArray[1]));
        end.set(Calendar.SECOND, 0);

        // With start before end on one day, a window that has already ended today moves to
        // tomorrow: 08:00-09:00 asked at 10:00 gives tomorrow's window, but asked at 08:30 it
        // stays today. With start after end the window crosses midnight, so only the end moves:
        // 22:00-06:00 gives today 22:00 to tomorrow 06:00, whatever the current time. Equal times
        // push the end to second 59, giving a window just under one minute long.
        if (start.before(end)) {
            if (end.before(now)) {
                start.add(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (start.after(end)) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            end.set(Calendar.SECOND, 59);
        }

        return new Date[]{start.getTime(), end.getTime()};
    }

    public static void setActivationTime(int time) {
        PropertyStore.putWithType("BATTERY_SAVER_ACTIVATION_TIME", "BATTERY_SAVER", time);
    }

    public static void setDeactivationTimeUnit(String time) {
        PropertyStore.putWithType("BATTERY_SAVER_DEACTIVATION_TIME_UNIT", "BATTERY_SAVER", time);
    }

    public static void setNightModeEnabled(boolean enabled) {
        PropertyStore.putWithType("BATTERY_SAVER_NIGHT_MODE_ENABLED", "BATTERY_SAVER", enabled);
    }

    public static void setDeactivationTime(int time) {
        PropertyStore.putWithType("BATTERY_SAVER_DEACTIVATION_TIME", "BATTERY_SAVER", time);
    }

    public static void setNextOperationText(String text) {
        PropertyStore.putWithType("BATTERY_SAVER_NEXT_OPERATION_TEXT", "BATTERY_SAVER", text);
    }

    public static void setNightModeActive(boolean active) {
        PropertyStore.putWithType("BATTERY_SAVER_NIGHT_MODE_IS_ACTIVE", "BATTERY_SAVER", active);
    }

    public static void setLevelAtEndNightMode(int level) {
        PropertyStore.putWithType("BATTERY_SAVER_LEVEL_AT_END_NIGHT_MODE", "BATTERY_SAVER", level);
    }

    public static void setInitialStatus(String text) {
        PropertyStore.putWithType("BATTERY_SAVER_INITIAL_STATUS", "BATTERY_SAVER", text);
    }

    public static void setAllowWifi(boolean allow) {
        PropertyStore.putWithType("BATTERY_SAVER_ALLOW_WIFI", "BATTERY_SAVER", allow);
    }

    public static void setAllowData(boolean allow) {
        PropertyStore.putWithType("BATTERY_SAVER_ALLOW_DATA", "BATTERY_SAVER", allow);
    }

    public static void setAllowSync(boolean allow) {
        PropertyStore.putWithType("BATTERY_SAVER_ALLOW_SYNC", "BATTERY_SAVER", allow);
    }

    public static void setAllowBluetooth(boolean allow) {
        PropertyStore.putWithType("BATTERY_SAVER_ALLOW_BLUETOOTH", "BATTERY_SAVER", allow);
    }

    public static void setDisablesNetworkLocation(boolean disable) {
        PropertyStore.putWithType("BATTERY_SAVER_DISABLES_NETWORK_LOCATION", "BATTERY_SAVER", disable);
    }

    public static void setScreenAutoBrightness(boolean use) {
        PropertyStore.putWithType("BATTERY_SAVER_SCREEN_AUTO_BRIGHTNESS", "BATTERY_SAVER", use);
    }

    public static void setDisableAllOnBatteryLow(boolean disable) {
        PropertyStore.putWithType("BATTERY_SAVER_DISABLE_ALL_ON_BATTERY_LOW", "BATTERY_SAVER", disable);
    }

    /**
     * Writes the four per-radio allow flags through the static setters, one key each.
     */
    public final void applyConnectionSettings(boolean wifi, boolean data, boolean sync,
                                              boolean bluetooth) {
        setAllowWifi(wifi);
        setAllowData(data);
        setAllowSync(sync);
        setAllowBluetooth(bluetooth);
    }

    /**
     * Reports whether any stored word equals text, ignoring case, so stored "wifi sync" matches
     * "SYNC". When nothing is stored, the default "" splits into one empty word, so then only an
     * empty text matches.
     */
    public final boolean isInitialStatus(String text) {
        String[] initialStatus = PropertyStore.getString("BATTERY_SAVER_INITIAL_STATUS", "").split(" ");
        boolean matches = false;
        String[] textArray = initialStatus;
        int length = initialStatus.length;

        for (int i = 0; i < length; i++) {
            String t = textArray[i];

            if (t.equalsIgnoreCase(text)) {
                matches = true;

                break;
            }
        }

        return matches;
    }
}
