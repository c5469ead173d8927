/*
 * Switches airplane mode to the boolean in the intent's "value" extra, and does nothing when the
 * setting already matches. Before API 17 it writes the system setting directly and broadcasts the
 * change itself. From API 17 on it pipes a settings command and an am broadcast into a su shell
 * and waits for that shell to exit. A partial wake lock is held around the work so the device
 * stays awake while it runs.
 */
package com.daldero.common.net;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.io.DataOutputStream;
import java.io.OutputStream;

import unnamed.CommonUtils;

public class AirplaneService extends IntentService {

    public AirplaneService() {
        super("AirplaneService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Acquired before the work and released at the end of onHandleIntent, after both catch
        // blocks.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();
        try {
            // A missing extra means false, so an intent without it turns airplane mode off; a null
            // intent throws here and lands in the outer catch.
            boolean newState = intent.getBooleanExtra("value", false);
            boolean isModeOn = false;
            try {
                isModeOn = (Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
                // Only act when the requested state differs from the current one
                if (isModeOn != newState) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // Change the system setting
                        Settings.System.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, newState ? 1 : 0);

                        Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                        i.putExtra("state", newState);
                        sendBroadcast(i);
                    } else {
                        // Newer versions need root to change the global setting
                        Process process = Runtime.getRuntime().exec("su", null, null);
                        OutputStream os = process.getOutputStream();
                        DataOutputStream dataStream = new DataOutputStream(os);
                        String strAirplaneMode = newState ? "1" : "0";
                        String strStateEnabled = newState ? "true" : "false";
                        String strCmd = String.format("settings put global airplane_mode_on %s\nam broadcast -a android.intent.action.AIRPLANE_MODE --ez state %s\n", strAirplaneMode, strStateEnabled);
                        dataStream.writeBytes(strCmd);
                        dataStream.writeBytes("exit\n");
                        dataStream.flush();
                        dataStream.close();
                        // Blocks until the shell exits, so the commands have run before the
                        // handler returns and the wake lock is released.
                        process.waitFor();
                    }
                }
            } catch (Exception e) {
                CommonUtils.logError(this, "", "Error setting airplane mode: " + e.getMessage(), e, false, true, false);
            }
        } catch (Exception e) {
            CommonUtils.logError(getApplicationContext(), "Daldero->Common->AirplaneService", "Error: " + e.getMessage(), e, true, false, false);
        }
        wl.release();
    }
}
