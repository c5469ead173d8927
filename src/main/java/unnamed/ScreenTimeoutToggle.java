/*
 * Cycles the system screen-off timeout through five fixed values on each press and shows the
 * current timeout as the label. The position in the cycle is a static counter shared by every
 * instance. It is not derived from the current setting, so the first press after the class loads
 * always writes 30 seconds.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class ScreenTimeoutToggle extends Toggle {

    private static int cycleIndex = 0;
    /**
     * Values are in milliseconds: 15 s, 30 s, 1 min, 2 min and 5 min.
     */
    private final int[] timeoutsMs = new int[]{15000, 30000, 60000, (int)DateUtils.MINUTE_IN_MILLIS * 2, (int)DateUtils.MINUTE_IN_MILLIS * 5};

    public ScreenTimeoutToggle(final Context context, final String toggleAction, final int widgetId) {
        super(context, toggleAction, widgetId);
    }

    private int readScreenTimeout() {
        // -2 marks a setting that could not be read, so getLabel shows "-".
        int screenOffTimeoutMs = -2;
        try {
            screenOffTimeoutMs = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException ex) {
            //Nothing to do
        }
        return screenOffTimeoutMs;
    }

    @Override
    public final int getOnIconRes() {
        return R.drawable.tg_screen_timeout;
    }

    @Override
    public final int getOffIconRes() {
        return R.drawable.tg_screen_timeout;
    }

    @Override
    public final boolean hasCustomIcon() {
        return true;
    }

    @Override
    public final int onPress() {
        try {

            // The index wraps: from 4 it becomes 5, which is past the end, so it resets to 0 and
            // 15000 is written.
            cycleIndex++;
            if (cycleIndex >= timeoutsMs.length) {
                cycleIndex = 0;
            }
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeoutsMs[cycleIndex]);
        } catch (Exception ex) {
            return -1;
        }
        return 0;
    }

    @Override
    public final boolean isOn() {
        return true;
    }

    @Override
    public final String getLabel() {
        String text;
        int screenOffTimeoutMs = readScreenTimeout();
        //noinspection ConstantConditions
        if (screenOffTimeoutMs == -2) {
            text = "-";
        } else {
            // Integer division truncates. 90000 ms gives 90 seconds and 1 minute, so the label
            // ends in "1m."; 15000 ms gives 15 seconds and "15s.".
            int seconds = screenOffTimeoutMs / 1000;
            int minutes = 0;
            if (seconds >= 60) {
                minutes = seconds / 60;
            }
            if (minutes > 0) {
                text = String.format("\n\n\n\n%sm.", minutes);
            } else {
                text = String.format("\n\n\n\n%ss.", seconds);
            }
        }
        return text;
    }

}
