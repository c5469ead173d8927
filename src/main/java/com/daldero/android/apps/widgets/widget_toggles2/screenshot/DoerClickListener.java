/*
 * Handles the two overlay buttons. The capture button removes the overlay, pauses briefly and
 * takes a screenshot; any click then ends the service.
 */
package com.daldero.android.apps.widgets.widget_toggles2.screenshot;

import android.os.SystemClock;
import android.view.View;

import com.daldero.android.apps.R;

final class DoerClickListener implements android.view.View.OnClickListener {

	final ToggleScreenshotServiceDoer doer;
	
	DoerClickListener(ToggleScreenshotServiceDoer doer) {
		this.doer = doer;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btDoer) {
			//hide our overlay window before taking the screenshot
			if(doer.doerView != null) {
				doer.windowManager.removeViewImmediate(doer.doerView);
				doer.doerView = null;
			}
			SystemClock.sleep(5);
			
			ScreenshotCapture.takeScreenshot(doer);
		}
		//remove the overlay window and stop this service
		if(doer.doerView != null) {
			doer.windowManager.removeViewImmediate(doer.doerView);
			doer.doerView = null;
		}
		doer.stopSelf();
	}
	
}
