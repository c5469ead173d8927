package com.daldero.android.apps.widgets.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.Date;

import unnamed.BatteryStatus;
import unnamed.ChargeEvent;

@SuppressWarnings("ConstantConditions")
public final class BrightnessSettings {

    /**
     * Sets the automatic brightness
     *
     * @param activity app activity
     * @param value    unused, automatic brightness is always set
     */
    public static void setAutoBrightness(final Activity activity, boolean value) {
        // Always writes mode 1, which is automatic, whatever the value. Writing system settings
        // needs the WRITE_SETTINGS permission.
        android.provider.Settings.System.putInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives screen on or off events from broadcasts and updates statistics
     * which are then displayed in desktop widget or dialog.
     *
     * @param context context
     * @param intent  intent
     */
    public static void recordScreenEvent(Context context, Intent intent) {
        BatteryStatus status = new BatteryStatus(context);
        // Screen on and off are saved as separate events in the current charge cycle, and
        // getScreenOnDuration later pairs them up. Any other action is ignored.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            final int batteryLevel = status.getLevel();
            final boolean charging = status.isCharging();
            final int chargeCycle = BatteryStats.getCurrentChargeCycle();
            ChargeEvent event = new ChargeEvent();
            event.setChargeCycle(chargeCycle);
            event.setAction("SCREEN_ON");
            event.setCharging(charging);
            event.setDatetime(new Date().getTime());
            event.setBatteryLevel(batteryLevel);
            BatteryStats.saveEvent(event);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            final int batteryLevel = status.getLevel();
            final boolean charging = status.isCharging();
            final int chargeCycle = BatteryStats.getCurrentChargeCycle();
            ChargeEvent event = new ChargeEvent();
            event.setChargeCycle(chargeCycle);
            event.setAction("SCREEN_OFF");
            event.setCharging(charging);
            event.setDatetime(new Date().getTime());
            event.setBatteryLevel(batteryLevel);
            BatteryStats.saveEvent(event);
        }
    }

    /**
     * Checks if device is set to automatic brightness
     *
     * @param context app context
     * @return true if brightness is automatic, false otherwise
     */
    public static boolean isAutoBrightness(Context context) {
        try {
            int value = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
            // 1 is the automatic brightness mode. A missing setting counts as manual.
            return android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == value;
        } catch (android.provider.Settings.SettingNotFoundException ex) {
            return false;
        }
    }

    /**
     * Gets screen brightness level
     *
     * @param context app context
     * @return screen brightness divided by 255, fractions truncated (0 if not defined)
     */
    public static int getBrightnessLevel(Context context) {
        int brightnessLevel = 0;
        try {
            // Integer division on a 0-255 setting, so the result is 1 only at 255. For example,
            // 128 gives 0.
            brightnessLevel = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255;
        } catch (android.provider.Settings.SettingNotFoundException ignore) {
        }
        return brightnessLevel;
    }

    /**
     * Get screen brightness as fraction
     *
     * @param context app context
     * @return fraction (or -1 if not defined)
     */
    public static float getBrightnessFraction(Context context) {
        float brightnessLevel = -1;
        try {
            // Floating-point division, so 128 gives about 0.502. The result stays -1 when the
            // setting is absent.
            brightnessLevel = (float) (android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255.0);
        } catch (android.provider.Settings.SettingNotFoundException ignore) {
        }
        return brightnessLevel;
    }
}
