/*
 * Keeps the device awake while the camera flash is in torch mode. The IntentService runs
 * onHandleIntent on a worker thread and takes a partial wake lock. It opens the camera if the
 * static field is empty, then checks the flash mode once a second. When the mode is no longer
 * "torch", or reading the parameters fails, it releases the camera, clears the field and leaves
 * the loop. The wake lock is then released and the service stops.
 */
package com.daldero.android.apps.widgets.widget_toggles2.torch;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.SystemClock;

import unnamed.CommonUtils;

public class ToggleTorchService extends IntentService {
	/**
	 * Static, so the same Camera object is shared by every intent, and a later run reuses it if it
	 * was not cleared.
	 */
	private static Camera camera;

	public ToggleTorchService() {
		super("ToggleTorchService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		boolean torchOn = true;

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wakeLock.acquire();

		try {
			// Opens the camera only when no earlier run left one open.
			if (camera == null)
				camera = Camera.open();

			// Keep the wake lock while the flash stays in torch mode
			do {
				try {
					Camera.Parameters parameters = camera.getParameters();

					// Any flash mode other than "torch", including null, counts as off and ends
					// polling.
					if ("torch".equals(parameters.getFlashMode())) {
						CommonUtils.logInfo(this, "", "Flash Mode: " + parameters.getFlashMode(), false, false);
					}
					else {
						camera.release();
						torchOn = false;
						camera = null;
					}
				}
				catch (Exception ex) {
					CommonUtils.logInfo(this, "", "Torch Service, error getting parameters: " + ex.getMessage(), false, false);
					camera.release();
					torchOn = false;
					camera = null;
				}

				// Waits one second between checks, so an off switch is noticed within about one
				// second.
				if (torchOn)
					SystemClock.sleep(1000);
			}
			while (torchOn) ;
		}
		catch (Exception e) {
			// Errors outside the inner try, such as Camera.open failing, skip the loop. Execution
			// still reaches the wake lock release below.
			CommonUtils.logError(this.getApplicationContext(), "Daldero->ToggleTorchService", "Torch Service, Error: " + e.getMessage(), e, true, false, false);
		}
		finally {
			CommonUtils.logInfo(this.getApplicationContext(), "Daldero->ToggleTorchService", "Torch service has ended.", false, false);
		}

		wakeLock.release();
		this.stopSelf();
	}
}
