/*
 * Reads battery state from one sticky ACTION_BATTERY_CHANGED snapshot taken in the constructor,
 * and answers level, charge, health, temperature, voltage and icon queries from it. Registering
 * with a null receiver only returns the last broadcast, so the values never update and fresh data
 * needs a new instance. The text getters build a string resource name from the raw extra value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.daldero.android.apps.R;

public final class BatteryStatus {
    private Context context;
    private Intent batteryIntent;

    public BatteryStatus(Context context) {
        this.context = context;

        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Uses the application context for the registration. The returned intent is null when no
        // sticky broadcast exists, and every getter then throws NullPointerException.
        batteryIntent = context.getApplicationContext().registerReceiver(null, filter);
    }

    private int getChargeStatus() {
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }

    public final int getLevel() {
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    /**
     * Looks up a resource named by appending the health code to "stat_battery_health_0", so code 2
     * gives "stat_battery_health_02". If no such resource exists, getIdentifier returns 0 and
     * getString throws Resources.NotFoundException.
     */
    public final String getHealthText(Context context) {
        String id = "stat_battery_health_0" +
                batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        return context.getString(resId);
    }

    /**
     * Same lookup as getHealthText but with the charge status. A missing extra yields -1, which
     * gives the name "stat_battery_status_0-1".
     */
    public final String getStatusText(Context context) {
        String id = "stat_battery_status_0" + getChargeStatus();
        int resId = context.getResources().getIdentifier(id, "string", context.getPackageName());
        return context.getString(resId);
    }

    /**
     * A full battery also counts as charging.
     */
    public final boolean isCharging() {
        int status = getChargeStatus();
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }

    // True only when powered over USB
    public final boolean isPluggedIn() {
        // A missing extra yields -1, which never matches.
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /**
     * Picks the icon for the highest 5-step threshold not above the level, so level 67 matches ">=
     * 65" and gives bi_65. Any level from 95 up gives bi_100. Levels below 5, including -1 for a
     * missing extra, keep bi_00. The level is compared raw, not scaled by EXTRA_SCALE.
     */
    public final int getBatteryIconResource() {
        int iconRes = R.drawable.bi_00;
        int level = getLevel();

        if (level >= 95)
        {
            iconRes = R.drawable.bi_100;
        } else if (level >= 90)
        {
            iconRes = R.drawable.bi_90;
        } else if (level >= 85)
        {
            iconRes = R.drawable.bi_85;
        } else if (level >= 80)
        {
            iconRes = R.drawable.bi_80;
        } else if (level >= 75)
        {
            iconRes = R.drawable.bi_75;
        } else if (level >= 70)
        {
            iconRes = R.drawable.bi_70;
        } else if (level >= 65)
        {
            iconRes = R.drawable.bi_65;
        } else if (level >= 60)
        {
            iconRes = R.drawable.bi_60;
        } else if (level >= 55)
        {
            iconRes = R.drawable.bi_55;
        } else if (level >= 50)
        {
            iconRes = R.drawable.bi_50;
        } else if (level >= 45)
        {
            iconRes = R.drawable.bi_45;
        } else if (level >= 40)
        {
            iconRes = R.drawable.bi_40;
        } else if (level >= 35)
        {
            iconRes = R.drawable.bi_35;
        } else if (level >= 30)
        {
            iconRes = R.drawable.bi_30;
        } else if (level >= 25)
        {
            iconRes = R.drawable.bi_25;
        } else if (level >= 20)
        {
            iconRes = R.drawable.bi_20;
        } else if (level >= 15)
        {
            iconRes = R.drawable.bi_15;
        } else if (level >= 10)
        {
            iconRes = R.drawable.bi_10;
        } else if (level >= 5)
        {
            iconRes = R.drawable.bi_05;
        }

        return iconRes;
    }

    /**
     * The extra is in tenths of a degree Celsius, so 312 becomes 31.2. A missing extra gives 0.
     */
    public final float getTemperature() {
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * Divides millivolts by 1000, so 4123 becomes 4.123 volts. A missing extra gives -0.001.
     */
    public final float getVoltage() {
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1) / 1000f;
    }
}
