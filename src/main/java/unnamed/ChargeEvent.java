/*
 * Records one charge event (cycle, action text, epoch-millisecond time, battery level, charging
 * flag) and converts it to a storage row. The id is kept apart and supplied through getIdStrings
 * as the key for lookups.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChargeEvent {
    private int id = -1;
    private int chargeCycle = 0;
    private String action;
    private long datetime = -1;
    private int batteryLevel = -1;
    private boolean charging = false;

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setCharging(boolean charging) {
        this.charging = charging;
    }

    public final long getDatetime() {
        return this.datetime;
    }

    public final void setChargeCycle(int chargeCycle) {
        this.chargeCycle = chargeCycle;
    }

    public final int getBatteryLevel() {
        return this.batteryLevel;
    }

    public final void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Gives five values in the same order as getColumnNames. The id is left out and charging
     * becomes 1 or 0.
     */
    public final Object[] toValues() {
        return new Object[]{chargeCycle, action, this.datetime, this.batteryLevel,
                charging ? 1 : 0};
    }

    public static String[] getColumnNames() {
        return new String[]{"charge_cycle", "action", "datetime", "battery_level", "charging"};
    }

    public final String[] getIdStrings() {
        return new String[]{Integer.toString(this.id)};
    }

    /**
     * Prints the action, then "> ", then the time as day/month/year and 24-hour clock in the
     * default time zone. A null action prints as "null", and a new SimpleDateFormat is built on
     * every call.
     */
    @Override
    public final String toString() {
        Date date = new Date();
        String output;

        date.setTime(datetime);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        output = this.action + "> " + dateFormat.format(date);
        return output;
    }
}
