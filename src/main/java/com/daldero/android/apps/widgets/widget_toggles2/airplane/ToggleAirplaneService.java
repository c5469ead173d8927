/*
 * Flips the system airplane mode setting in the background, started by AirplaneToggle on each
 * press. onHandleIntent holds a partial wake lock for the whole job. It reads the current state,
 * takes its opposite and, if the setting does not already hold that value, writes it. Below API 17
 * it writes directly into the system settings table and sends a change broadcast; from API 17 on
 * it goes through a root shell. Both catch blocks log and fall through, so the wake lock is still
 * released after any Exception.
 */
package com.daldero.android.apps.widgets.widget_toggles2.airplane;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.io.DataOutputStream;

import unnamed.CommonUtils;

public class ToggleAirplaneService extends IntentService {
    public ToggleAirplaneService()
    {
        super("ToggleAirplaneService");
    }

    /**
     * A missing value defaults to 0, and any nonzero value counts as on.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        try
        {
            // check last value
            boolean isEnable = isAirplaneModeOn(this);
            try
            {
                // change value
                boolean newValue = !isEnable;

                // double check: skip if the mode already has the new value
                boolean realValue = isAirplaneModeOn(this);
                if (realValue != newValue)
                {
                    // change airplane mode status
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Settings.System.putInt( getContentResolver(), Settings.System.AIRPLANE_MODE_ON, newValue?1:0);

                        // send a broadcast to change system status
                        Intent intentExt = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        intentExt.putExtra("state",newValue);
                        sendBroadcast(intentExt);
                    } else {
                        Process p;
                        p = Runtime.getRuntime().exec("su",null, null);
                        DataOutputStream os = new DataOutputStream(p.getOutputStream());
                        os.writeBytes( String.format("settings put global airplane_mode_on %s\n",newValue?"1":"0"));
                        os.writeBytes( String.format("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state %s\n",newValue?"true":"false"));
                        os.writeBytes("exit\n");
                        // Flush pushes the three buffered commands to the shell and close ends its
                        // input. waitFor then blocks until the shell exits after the exit command,
                        // so the job does not end while the shell is still running.
                        os.flush();
                        os.close();
                        p.waitFor();

                    }
                }
            }
            catch(Exception ex)
            {
                CommonUtils.logError(this, "", "Error setting airplane mode: " + ex.getMessage(), ex, false, true, false);
            }
        }
        catch (Exception ex)
        {
            CommonUtils.logError(getApplicationContext(), "Daldero->ToggleAirplaneService", "Error: " + ex.getMessage(), ex, true, false, false);
        }
        wl.release();

        this.stopSelf();
    }
}
