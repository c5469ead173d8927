/*
 * A short-lived activity whose window overrides the screen brightness and then hands the timing to
 * DummyBrightnessHandler.
 */
package com.daldero.android.apps.widgets.managers;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Applies a brightness just written to the settings to its own window, so that it shows at once,
 * then finishes: extra AUTO (automatic brightness) or BRIGHTNESS (0..1).
 */
public class DummyBrightnessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// AUTO wins over BRIGHTNESS, and either AUTO or a missing BRIGHTNESS gives
		// BRIGHTNESS_OVERRIDE_NONE, so the window follows the system setting.
		params.screenBrightness = getIntent().getBooleanExtra("AUTO", false)
				? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: getIntent().getFloatExtra("BRIGHTNESS", WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
		getWindow().setAttributes(params);
		// Message 1 reaches the handler 500 ms later.
		new DummyBrightnessHandler(this).sendEmptyMessageDelayed(1, 500);
	}
}
