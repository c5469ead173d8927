package com.daldero.android.apps.widgets.managers;

import android.content.Context;
import android.database.Cursor;

import com.daldero.android.apps.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.BatteryStatus;
import unnamed.ChargeEvent;
import unnamed.CommonUtils;
import unnamed.DbHelper;

/**
 * Battery statistics kept in the stats table and grouped by charge cycle. Times are epoch
 * milliseconds and levels are percent.
 */
public final class BatteryStats {

    /**
     * Retrieve charge percent per hour
     *
     * @param chargeCycle charge cycle
     * @param level       current battery level
     * @return charge percent per hour
     */
    public static float getPercentPerHour(int chargeCycle, int level) {
        float decrease = getLevelDrop(chargeCycle, level);
        // total time since last unplugged
        final long unpluggedDuration = getTimeSinceUnplugged(chargeCycle);
        final float consumptionPerHour;
        if (unpluggedDuration == -1) {
            consumptionPerHour = 0f;
        } else {
            // The drop is in percent points. 10 points over 2 h (7,200,000 ms) gives 3,600,000 ×
            // 10 / 7,200,000 = 5 per hour. No unplug gives 0.
            consumptionPerHour = (3600f * 1000f * decrease / (float) unpluggedDuration);
        }
        return consumptionPerHour;
    }

    /**
     * Gets latest charge cycle
     *
     * @return max charge cycle
     */
    public static int getCurrentChargeCycle() {
        int maxCycle = 0;
        // An aggregate query returns one row even on an empty table, and that row holds NULL.
        Cursor statsCursor = DbHelper.rawQuery("SELECT MAX(charge_cycle) FROM stats", null);
        if (statsCursor.getCount() != 0) {
            statsCursor.moveToFirst();
            maxCycle = statsCursor.getInt(0);
        }
        statsCursor.close();
        return maxCycle;
    }

    /**
     * Gets last unplugged ChargeEvent (or null if there are no any charge events)
     *
     * @param chargeCycle charge cycle
     * @return last charge event instance
     */
    public static ChargeEvent getLastUnplugged(int chargeCycle) {
        // Takes the first row returned. The query sets no ORDER BY.
        List<ChargeEvent> stats = queryRecords(chargeCycle, new String[]{"UNPLUGGED"});
        return stats.isEmpty() ? null : stats.get(0);
    }

    /**
     * Reads a charge event from the current cursor row
     *
     * @param statsCursor cursor
     * @return ChargeEvent
     */
    private static ChargeEvent readRecord(Cursor statsCursor) {
        ChargeEvent stat = new ChargeEvent();
        stat.setId(statsCursor.getInt(statsCursor.getColumnIndex("id")));
        stat.setChargeCycle(statsCursor.getInt(statsCursor.getColumnIndex("charge_cycle")));
        stat.setAction(statsCursor.getString(statsCursor.getColumnIndex("action")));
        stat.setDatetime(statsCursor.getLong(statsCursor.getColumnIndex("datetime")));
        stat.setBatteryLevel(statsCursor.getInt(statsCursor.getColumnIndex("battery_level")));
        // Charging is stored as an integer, and any positive value reads as true.
        stat.setCharging(statsCursor.getInt(statsCursor.getColumnIndex("charging")) > 0);
        return stat;
    }

    /**
     * Makes human readable interval string
     *
     * @param duration duration in milliseconds
     * @return human readable form
     */
    public static String formatDuration(long duration) {
        String result;
        // Negative input prints "-". Zero parts are left out: 90,061,000 ms gives "1d 1h 1m 1s",
        // 3,600,000 gives "1h ", and under one second gives an empty string.
        if (duration < 0) {
            result = "-";
        } else {
            long days, hours, minutes, seconds;
            days = TimeUnit.MILLISECONDS.toDays(duration);
            duration -= TimeUnit.DAYS.toMillis(days);
            hours = TimeUnit.MILLISECONDS.toHours(duration);
            duration -= TimeUnit.HOURS.toMillis(hours);
            minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
            duration -= TimeUnit.MINUTES.toMillis(minutes);
            seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
            StringBuilder sb = new StringBuilder(64);
            if (days > 0) {
                sb.append(days).append("d ");
            }
            if (hours > 0) {
                sb.append(hours).append("h ");
            }
            if (minutes > 0) {
                sb.append(minutes).append("m ");
            }
            if (seconds > 0) {
                sb.append(seconds).append("s");
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Gets amount of consumed battery since last unplug
     *
     * @param context     context
     * @param chargeCycle charge cycle
     * @param level       current level
     * @return string description
     */
    public static String describeConsumed(Context context, int chargeCycle, int level) {
        try {
            String consumedToday = context.getString(R.string.stat_consumed);
            int percentConsumed = getLevelDrop(chargeCycle, level);
            float timeSinceUnplugged = getTimeSinceUnplugged(chargeCycle);
            // Same rate as getPercentPerHour, printed with two decimals, for example "5.00%".
            float percentPerHour = timeSinceUnplugged == -1 ? 0f :
                    (3600f * 1000f * (float) percentConsumed / timeSinceUnplugged);
            String percentStr = percentConsumed == -1 ? "-" : String.format("%.0f%%", (float) percentConsumed);
            String timeStr = timeSinceUnplugged == -1 ? "-" : formatDuration((long) timeSinceUnplugged);
            String consRate = String.format("%.2f%%", percentPerHour);
            // The arguments must match stat_consumed in this order: consumed percent, time since
            // unplug, rate per hour. Any exception is logged and "error" is returned.
            return String.format(consumedToday, percentStr, timeStr, consRate);
        } catch (Exception ex) {
            CommonUtils.logError(context, "Daldero->Stats", "Error getDescriptionConsumed:" + ex.getMessage(), ex, true, true, false);
        }
        return "error";
    }

    /**
     * Gets current battery status description (charging mode, temperature, health, etc.)
     *
     * @param context context
     * @param curr    current battery status
     * @return text description
     */
    public static String describeBattery(Context context, BatteryStatus curr) {
        String batteryStatusFormat = context.getString(R.string.stat_battery_status);
        Object[] batteryStatusData;
        List<Object> temp = new ArrayList<Object>();
        String chargeInfo = "";
        if (curr.isCharging()) {
            chargeInfo = curr.isPluggedIn() ? " (USB) " : " (AC) ";
        }
        // This order must match stat_battery_status: status with power source, temperature,
        // voltage, health. Temperature and voltage are passed as read.
        temp.add(String.format("%s%s", curr.getStatusText(context), chargeInfo));
        temp.add(curr.getTemperature());
        temp.add(curr.getVoltage());
        temp.add(curr.getHealthText(context));
        batteryStatusData = temp.toArray();
        return String.format(batteryStatusFormat, batteryStatusData);
    }

    /**
     * Query records of given charge cycle and action
     *
     * @param chargeCycle charge cycle
     * @param actions     actions array
     * @return list of stat instances
     */
    private static List<ChargeEvent> queryRecords(int chargeCycle, String[] actions) {
        StringBuilder clause = new StringBuilder();
        // The cycle is written into the SQL as a number, and the action is bound to the single ?
        // placeholder. Callers pass a one-element array.
        clause.append("(charge_cycle=" + chargeCycle + ") ");
        clause.append(" AND (");
        for (int i = 0; i <= 0; i++) {
            clause.append("action=?");
        }
        clause.append(")");
        String query = clause.length() > 0 ? clause.toString() : null;
        Cursor statsCursor = DbHelper.query("stats", query, actions);
        List<ChargeEvent> outlist = new ArrayList<ChargeEvent>(statsCursor.getCount());
        if (statsCursor.getCount() != 0) {
            statsCursor.moveToFirst();
            while (!statsCursor.isAfterLast()) {
                outlist.add(readRecord(statsCursor));
                statsCursor.moveToNext();
            }
        }
        statsCursor.close();
        return outlist;
    }

    /**
     * Saves event into database
     *
     * @param event action
     * @return true true if write succeeded, false otherwise
     */
    public static boolean saveEvent(ChargeEvent event) {
        boolean result = true;
        // An id of -1 is inserted as a new row; any other id updates that row. A result of 0 or
        // less returns false.
        if (event.getId() == -1) {
            if (DbHelper.insert("stats", ChargeEvent.getColumnNames(), event.toValues()) <= 0) {
                result = false;
            }
        } else {
            if (DbHelper.update("stats", ChargeEvent.getColumnNames(), event.toValues(), "id=?", event.getIdStrings()) <= 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Calculate level drop since charging unplugged
     *
     * @param chargeCycle charge cycle
     * @param level       current level
     * @return level drop
     */
    private static int getLevelDrop(int chargeCycle, int level) {
        // Unplug level minus current level, so unplugged at 90 and now at 72 gives 18. No unplug
        // gives -1. A gain since the unplug gives a negative number.
        return getUnpluggedLevel(chargeCycle) != -1 ? getUnpluggedLevel(chargeCycle) - level : -1;
    }

    /**
     * Gets last screen-off if exists (or null)
     *
     * @return ChargeEvent object
     */
    public static ChargeEvent getLastScreenOff() {
        ChargeEvent lastScreenOff = null;
        final int cycle = getCurrentChargeCycle();
        // Only events logged while not charging are read. Unlike queryRecords, this takes the last
        // row returned.
        Cursor stats = DbHelper.query("stats", "charge_cycle=? AND action=? AND charging=0", new String[]{String.valueOf(cycle), "SCREEN_OFF"});
        if (stats.getCount() != 0) {
            stats.moveToLast();
            lastScreenOff = readRecord(stats);
        }
        stats.close();
        return lastScreenOff;
    }

    /**
     * Gets last plugged ChargeEvent (or null if there are no any charge events)
     *
     * @param chargeCycle charge cycle
     * @return last charge event instance
     */
    public static ChargeEvent getLastPlugged(int chargeCycle) {
        List<ChargeEvent> stats = queryRecords(chargeCycle, new String[]{"PLUGGED"});
        return stats.isEmpty() ? null : stats.get(0);
    }

    /**
     * Calculates time since unplugged
     *
     * @param chargeCycle charge cycle
     * @return milliseconds since unplugged or -1 if not unplugged in this charge cycle
     */
    public static long getTimeSinceUnplugged(int chargeCycle) {
        List<ChargeEvent> unplugged = BatteryStats.queryRecords(chargeCycle, new String[]{"UNPLUGGED"});
        // -1 when the cycle has no unplug. Otherwise, now minus the time of the first unplug row
        // returned.
        return unplugged.isEmpty() ? -1l : new Date().getTime() - unplugged.get(0).getDatetime();
    }

    /**
     * Calculates screen-on duration from last charge cycle post-unplug
     *
     * @param chargeCycle charge cycle
     * @return duration of screen on
     */
    public static long getScreenOnDuration(int chargeCycle) {
        // Reads the rows of cycles N and N+1 in the order returned. Collecting starts at an
        // UNPLUGGED row of cycle N and stops after the first row of cycle N+1.
        Cursor statsCursor = DbHelper.query("stats", "(charge_cycle=?) OR (charge_cycle=?)", new String[]{String.valueOf(chargeCycle), String.valueOf(chargeCycle + 1)});
        boolean addAll = false;
        List<ChargeEvent> list = new ArrayList<ChargeEvent>();
        if (statsCursor.getCount() != 0) {
            statsCursor.moveToFirst();
            // extract all events from the chargecycle post-unplugged
            while (!statsCursor.isAfterLast()) {
                String action = statsCursor.getString(statsCursor.getColumnIndex("action"));
                int cycle = statsCursor.getInt(statsCursor.getColumnIndex("charge_cycle"));
                // the unplug event of the cycle starts collecting
                if ((cycle == chargeCycle) && "UNPLUGGED".equals(action)) {
                    list.add(BatteryStats.readRecord(statsCursor));
                    addAll = true;
                } else if (addAll) {
                    // cycle events still goes so we add
                    if (cycle == chargeCycle + 1) {
                        list.add(BatteryStats.readRecord(statsCursor));
                        // The first row of the next cycle closes the last open interval and ends
                        // the scan.
                        break;
                    } else {
                        list.add(BatteryStats.readRecord(statsCursor));
                    }
                } else {
                    // events before the unplug are skipped
                    statsCursor.moveToNext();
                    continue;
                }
                statsCursor.moveToNext();
            }
        }
        statsCursor.close();
        long result = 0l;
        // Entries are summed in pairs (0,1), (2,3) and so on, and an unpaired last entry runs to
        // now. For example, UNPLUGGED 10:00, SCREEN_OFF 10:30, SCREEN_ON 11:00, SCREEN_OFF 11:20
        // gives 30m + 20m = 50m. This counts screen-on time only when the list alternates on and
        // off, starting from the unplug.
        for (int i = 0; i < list.size(); i += 2) {
            long start = list.get(i).getDatetime();
            long end = i + 1 == list.size() ? new Date().getTime() :
                    list.get(i + 1).getDatetime();
            long duration = end - start;
            result += duration;
        }
        return result;
    }

    /**
     * Gets last unplugged level (or -1 if there was no unplug during current charge cycle)
     *
     * @param chargeCycle charge cycle
     * @return last unplugged level or -1 if not unplugged
     */
    private static int getUnpluggedLevel(int chargeCycle) {
        ChargeEvent lastUnplugged = getLastUnplugged(chargeCycle);
        return lastUnplugged == null ? -1 : lastUnplugged.getBatteryLevel();
    }
}
