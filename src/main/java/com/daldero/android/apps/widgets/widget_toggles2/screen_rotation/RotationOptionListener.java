/*
 * Handles a tap on one of the three rotation choices in the selector activity. It writes the
 * chosen mode into the system settings, asks both toggle widget providers to redraw, and closes
 * the selector. One listener instance serves all three images and tells them apart by view id.
 */
package com.daldero.android.apps.widgets.widget_toggles2.screen_rotation;

import android.provider.Settings;
import android.view.Surface;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

final class RotationOptionListener implements View.OnClickListener {
	
	final ToggleScreenRotationSelector selector;
	
	RotationOptionListener(ToggleScreenRotationSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
		// Turning the accelerometer setting on leaves USER_ROTATION as it was, so the sensor
		// decides orientation.
		case R.id.imgAuto:
			Settings.System.putInt(
					selector.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					1
					);
			break;
		case R.id.imgPortrait:
			// Auto-rotation off, the screen held upright.
			Settings.System.putInt(
					selector.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					0
					);
			Settings.System.putInt(selector.getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_0);
			break;
		case R.id.imgLandscape:
			// Auto-rotation off, the screen held on its side.
			Settings.System.putInt(
					selector.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION,
					0
					);
			Settings.System.putInt(selector.getContentResolver(), Settings.System.USER_ROTATION, Surface.ROTATION_90);
			break;
		}
		
		// Runs for any clicked view, even one whose id matches no case, so the widgets refresh and
		// the selector finishes after every tap.
		Toggles2Provider.requestUpdate(selector);
		VerticalTogglesProvider.requestUpdate(selector);
		selector.finish();
	}

}
