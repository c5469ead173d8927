/*
 * Builds the Intents and PendingIntents that widgets attach to their buttons and views: clock
 * launch, weather refresh, button presses, toggles, widget configuration, system settings screens
 * and a statistics dialog. Broadcast and activity PendingIntents use the widget or button id as
 * request code, so each keeps its own instance. The statistics text is assembled from BatteryStats
 * queries when the PendingIntent is created and travels as an extra, so it reflects that moment
 * only.
 */
package com.daldero.android.apps.widgets.managers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.DialogWindow;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BatteryStatus;
import unnamed.ChargeEvent;
import unnamed.CommonUtils;

/**
 * This class provides intents for buttons, clickable views etc. in widgets
 */
public final class IntentFactory {


    /**
     * Creates standard clock intent, which invokes clock task.
     * Intended to be used by PendingIntent getActivity() call.
     *
     * @param context context
     * @return PendingIntent of the standard clock activity, or null if none is installed
     */
    public static PendingIntent createClockIntent(Context context) {
        // Stays null when no listed clock activity is installed; callers must handle that.
        PendingIntent result = null;
        PackageManager pm = context.getPackageManager();
        Intent clockAppsIntent = new Intent(Intent.ACTION_MAIN);
        clockAppsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        boolean found = false;
        // loop through known clock apps, the first installed one wins
        for (String[] clockApp : clockApps) {
            String packageName = clockApp[1];
            String clockName = clockApp[2];
            ComponentName componentName = new ComponentName(packageName, clockName);
            try {
                pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                clockAppsIntent.setComponent(componentName);
                found = true;
                break;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        if (found) {
            // With flags 0, an existing matching PendingIntent is returned as is rather than
            // updated.
            result = PendingIntent.getActivity(context, 0, clockAppsIntent, 0);
        } else {
            // Logs the resource message with a null context; nothing else signals the failure
            // besides the null return.
            CommonUtils.logError(null, "Daldero->IntentFactoy",
                    context.getString(R.string.toggle_clock_error_msg), null, false, false, false);
        }
        return result;
    }

    /**
     * Creates weather update intent
     *
     * @param context   context
     * @param widgetId  widget id
     * @return PendingIntent
     */
    public static PendingIntent createWeatherUpdateIntent(Context context, int widgetId) {
        Intent intent = new Intent("com.daldero.android.apps.widgets.ACTION_UPDATE_WEATHER");
        intent.putExtra("WID", widgetId);
        // The widget id as request code gives each widget its own broadcast, and
        // FLAG_UPDATE_CURRENT rewrites the WID extra on an existing match.
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createButtonPressedIntent(Context context, int buttonId, int appWidgetId) {
        Intent intent = new Intent("com.daldero.android.apps.widgets.ACTION_BUTTON_PRESSED");
        intent.putExtra("WID", appWidgetId);
        intent.putExtra("BUTTON_ID", buttonId);
        // The widget's id in the data keeps one PendingIntent per widget and button; the button id
        // is the request code.
        intent.setData(Uri.fromParts("widget", String.valueOf(appWidgetId), null));
        // FLAG_UPDATE_CURRENT refreshes the WID and BUTTON_ID extras of a matching PendingIntent.
        return PendingIntent.getBroadcast(context, buttonId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createToggleIntent(Context context, int widgetId, String action) {
        // The intent targets Toggles2Provider explicitly. The action is part of intent matching,
        // so toggles on one widget with different actions get separate PendingIntents even though
        // they share the widget id as request code.
        Intent intent = new Intent(context, Toggles2Provider.class);
        intent.setAction(action);
        intent.putExtra("WID", widgetId);
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Creates PendingIntent for widget config activity, invoked from within the widget
     *
     * @param context     context
     * @param sourceClass widget config class
     * @param widgetId    widget id
     * @return PendingIntent
     */
    public static PendingIntent createWidgetConfigureIntent(Context context, Class sourceClass, int widgetId) {
        Intent configIntent = new Intent(context, sourceClass);
        configIntent.setAction("android.apwidget.action.APPWIDGET_CONFIGURE");
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The widget id is used both as the AppWidgetManager extra and as the request code,
        // keeping one configure intent per widget.
        return PendingIntent.getActivity(context, widgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static Intent createDataRoamingSettingsIntent() {
        // An explicit component makes the intent open that phone-settings activity rather than
        // whatever resolves the roaming-settings action.
        ComponentName cn = new ComponentName("com.android.phone", "com.android.phone.MobileNetworkSettings");
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setComponent(cn);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context such
        // as a widget.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getDeviceIntent(Context context, String deviceId) {
        // Pure delegation; the intent for a device id comes entirely from DeviceManager.
        return DeviceManager.getIntent(context, deviceId);
    }

    /**
     * Creates PendingIntent for showing statistics
     *
     * @param context context
     * @return PendingIntent
     */
    public static PendingIntent createStatsIntent(Context context) {
        final Intent intent = new Intent(context, DialogWindow.class);
        intent.setAction("com.daldero.android.apps.widgets.ACTION_SHOW_STATS");
        intent.putExtra(DialogWindow.EXTRA_TITLE, context.getString(R.string.stat_title));
        // The statistics text is computed here, once, so the dialog shows values as of this call,
        // not as of the tap.
        String stats = statsText(context);
        intent.putExtra(DialogWindow.EXTRA_TEXT, stats);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call replaces the title and text
        // extras of the single stats PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Stats dialog text
     *
     * @param context context
     * @return text
     */
    private static String statsText(Context context) {
        // Builds the dialog text as newline-separated lines, each filled from a format resource.
        // All cycle figures use the latest charge cycle, read once into lastCharge.
        BatteryStatus status = new BatteryStatus(context);
        final int currentBatteryLevel = status.getLevel();
        final int lastCharge = BatteryStats.getCurrentChargeCycle();
        StringBuilder text = new StringBuilder();
        // current batter status
        text.append(currentBatteryLevel).append("% ")
                .append(BatteryStats.describeBattery(context, status))
                .append("\n");
        // last boot
        text.append(String.format(context.getString(R.string.stat_last_boot),
                BatteryStats.formatDuration(SystemClock.elapsedRealtime()))).append("\n");
        // active time
        text.append(String.format(context.getString(R.string.stat_active),
                BatteryStats.formatDuration(SystemClock.uptimeMillis())))
                .append("\n");
        // sleep
        text.append(String.format(context.getString(R.string.stat_deep_sleep),
                BatteryStats.formatDuration(SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()))).append("\n");
        // charge cycle (cycle no, level difference, plugged level, unplugged level, charge time)
        String chargeCycleFmt = context.getString(R.string.stat_cycle);
        Object[] chargeCycleData;
        List<Object> temp = new ArrayList<Object>();
        long chargeTime;
        ChargeEvent lastPlugged = BatteryStats.getLastPlugged(lastCharge);
        ChargeEvent lastUnplugged = BatteryStats.getLastUnplugged(lastCharge);
        // Charge time has three cases. With no plug event it is -1. Plugged but not yet unplugged
        // gives now minus the plug time. Otherwise it is unplug minus plug; for example, plug at
        // 10:00 and unplug at 11:30 give 1h 30m.
        if (lastPlugged == null) {
            chargeTime = -1;
        } else if (lastUnplugged == null) {
            chargeTime = new Date().getTime() - lastPlugged.getDatetime();
        } else {
            chargeTime = lastUnplugged.getDatetime() - lastPlugged.getDatetime();
        }
        String chargeTimeStr = chargeTime == -1 ? "Not charged yet." :
                BatteryStats.formatDuration(chargeTime);
        int levelDiff;
        lastPlugged = BatteryStats.getLastPlugged(lastCharge);
        lastUnplugged = BatteryStats.getLastUnplugged(lastCharge);
        // The level gain follows the same cases. For example, plugged at 40 and unplugged at 95
        // gives 55; with no unplug yet it is the current level minus 40.
        if (lastPlugged == null) {
            levelDiff = -1;
        } else if (lastUnplugged == null) {
            levelDiff = currentBatteryLevel - lastPlugged.getBatteryLevel();
        } else {
            levelDiff = lastUnplugged.getBatteryLevel() - lastPlugged.getBatteryLevel();
        }
        // %s applied to an int prints the number, so 55 becomes "55%".
        String levelDiffStr = levelDiff == -1 ? "-" : String.format("%s%%", levelDiff);
        int lastPlugLevel;
        lastPlugged = BatteryStats.getLastPlugged(lastCharge);
        lastPlugLevel = lastPlugged == null ? -1 :
                lastPlugged.getBatteryLevel();
        String lastPlugLevelStr = lastPlugLevel == -1 ? "-" : String.format("%s%%", lastPlugLevel);
        int lastUnplugLevel;
        lastUnplugged = BatteryStats.getLastUnplugged(lastCharge);
        lastUnplugLevel = lastUnplugged == null ? -1 :
                lastUnplugged.getBatteryLevel();
        // Without an unplug event in this cycle, the current level is shown instead. For example,
        // with the battery at 80 and no unplug, the result is "80%".
        String lastUnplugLevelStr = String.format("%s%%",
                lastUnplugLevel == -1 ? currentBatteryLevel : lastUnplugLevel);
        temp.add(lastCharge);
        temp.add(levelDiffStr);
        temp.add(lastPlugLevelStr);
        temp.add(lastUnplugLevelStr);
        temp.add(chargeTimeStr);
        // toArray spreads the five values as the varargs of String.format, in the order the
        // stat_cycle format expects.
        chargeCycleData = temp.toArray();
        text.append(String.format(chargeCycleFmt, chargeCycleData)).append("\n");
        // unplugged
        String unpluggedFormat = context.getString(R.string.stat_unplugged);
        // This is -1 when the cycle has no UNPLUGGED event, and is then shown as "-".
        long timeSinceUnplugged = BatteryStats.getTimeSinceUnplugged(lastCharge);
        String timeSinceUnpluggedStr = timeSinceUnplugged == -1 ? "-" :
                BatteryStats.formatDuration(timeSinceUnplugged);
        text.append(String.format(unpluggedFormat, timeSinceUnpluggedStr)).append("\n");
        // screen on
        long screenOnDuration = BatteryStats.getScreenOnDuration(lastCharge);
        text.append(String.format(context.getString(R.string.stat_screen_on),
                BatteryStats.formatDuration(screenOnDuration))).append("\n");
        // screen off
        String screenOffFormat = context.getString(R.string.stat_screen_off);
        long screenOffDuration;
        // Screen-off time is the time since unplug minus the screen-on time; for example,
        // unplugged 3h ago with 1h on gives 2h. Both values are read again here and depend on the
        // current clock.
        screenOnDuration = BatteryStats.getScreenOnDuration(lastCharge);
        screenOffDuration = BatteryStats.getTimeSinceUnplugged(lastCharge);
        if (screenOffDuration != -1) {
            screenOffDuration -= screenOnDuration;
        }
        // formatDuration also renders any negative value as "-".
        text.append(String.format(screenOffFormat,
                screenOffDuration == -1 ? "-" : BatteryStats.formatDuration(screenOffDuration))).append("\n");
        // consumed text
        text.append(BatteryStats.describeConsumed(context, lastCharge, currentBatteryLevel));
        // The consumption line from describeConsumed is appended last, with no trailing newline.
        return text.toString();
    }

    public static Intent createLocationSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // A new task flag again, since this settings screen is opened from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Known clock apps: label, package name, activity class name
     */
    private static final String[][] clockApps = {
            // HTC Alarm Clock
            {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"},
            // Standard Alarm Clock
            {"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
            // Froyo Nexus One Alarm Clock
            {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
            // Moto Blur Alarm Clock
            {"Moto Blur Alarm Clock", "com.motorola.blue.alarmclock", "com.motorola.blue.alarmclock.AlarmClock"},
            // Samsung Galaxy clock
            {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"},
            // AOSP
            {"AOSP Clock", "com.android.deskclock", "com.android.deskclock.DeskClock"}};
}
