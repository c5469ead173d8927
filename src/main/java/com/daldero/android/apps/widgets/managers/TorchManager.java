/*
 * Keeps one static Camera open while the torch is on, switching its flash mode and preview, and
 * releases it when the torch is turned off; torchOn only records the last request.
 */
package com.daldero.android.apps.widgets.managers;

import android.hardware.Camera;

import unnamed.CommonUtils;

/**
 * The torch: the camera's flash kept in torch mode while it is on.
 */
public final class TorchManager {

	private static boolean torchOn;
	private static Camera camera;

	public static boolean isTorchOn() {
		return torchOn;
	}

	/** A camera that can't be opened leaves only the flag changed, and is logged. */
	public static void setTorchOn(boolean on) {
		torchOn = on;
		try {
			if (on) {
				// A second on call reuses the open camera instead of opening it again.
				if (camera == null) {
					camera = Camera.open();
				}
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				camera.startPreview();
			} else if (camera != null) {
				Camera.Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {
			CommonUtils.logError(null, "Daldero->TorchManager", e.getMessage(), e, true, false, false);
		}
	}
}
