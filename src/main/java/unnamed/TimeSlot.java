/*
 * Holds a time of day as hour, minute and second, plus a creation timestamp and an id that stays
 * -1 until set. Row values leave out the id, which is passed separately as the key string.
 */
package unnamed;

import java.util.Date;

public final class TimeSlot {
    private int id = -1;
    private int hour = -1;
    private int minute = -1;
    private int second = -1;
    private long timestamp = -1;

    /**
     * Stamps the current time in epoch milliseconds. The three-argument constructor chains here,
     * so both constructors start with that timestamp.
     */
    public TimeSlot() {
        this.timestamp = new Date().getTime();
    }

    public TimeSlot(int hour, int minute, int second) {
        this();
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final int getId() {
        return id;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final int getHour() {
        return hour;
    }

    public final void setMinute(int minute) {
        this.minute = minute;
    }

    public final int getMinute() {
        return minute;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final int getSecond() {
        return second;
    }

    public final Object[] toValues() {
        return new Object[]{hour, minute, second, timestamp};
    }

    public final String[] getIdStrings() {
        return new String[]{String.valueOf(this.id)};
    }

    @Override
    public final String toString() {
        // The id is concatenated straight into the pattern, and the fields print without padding,
        // so 7, 5, 0 with id 3 gives "7:5:0 (ID: 3)".
        return String.format("%s:%s:%s (ID: " + id + ")", hour, minute, second);
    }
}
