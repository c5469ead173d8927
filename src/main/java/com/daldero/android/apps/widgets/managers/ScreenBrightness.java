/*
 * Writes the system brightness mode, then sets its own window's brightness to match so the change
 * shows at once, and leaves the finishing to BrightnessFinishTask.
 */
package com.daldero.android.apps.widgets.managers;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Sets automatic or manual brightness (extra "auto") and applies the current level to its window,
 * then finishes.
 */
public class ScreenBrightness extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean auto = getIntent().getBooleanExtra("auto", false);
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Manual mode takes the stored level as a 0..1 fraction from BrightnessSettings, while
		// automatic mode drops the override so the system decides.
		params.screenBrightness = auto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: BrightnessSettings.getBrightnessFraction(this);
		getWindow().setAttributes(params);
		new BrightnessFinishTask(this).execute();
	}
}
