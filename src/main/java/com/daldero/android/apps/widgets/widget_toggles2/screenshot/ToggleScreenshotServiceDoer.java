/*
 * Runs as a started service that puts a small centered overlay window, with a capture button and a
 * cancel button, over other apps. DoerClickListener gets this service and reaches windowManager
 * and doerView directly to remove the overlay and stop the service. onDestroy does no cleanup of
 * its own.
 */
package com.daldero.android.apps.widgets.widget_toggles2.screenshot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.daldero.android.apps.R;

import unnamed.CommonUtils;

public class ToggleScreenshotServiceDoer extends Service {

	private LayoutInflater inflater;
	private Button doButton;
	private Button cancelButton;
	WindowManager windowManager;
	View doerView;
	
	/**
	 * Makes and returns pixels from given density independent pixels.
	 * 
	 * @param context current context
	 * @param dip size in dip 
	 * @return size in pixels
	 */
	private static int dpToPx(Context context, int dip) {
		// Scales by display density and rounds to nearest. At density 1.5, 200 dip becomes 300 px
		// and 100 dip becomes 150 px, so the overlay keeps its 200 by 100 dip size on any screen.
		float scale = context.getResources().getDisplayMetrics().density;
		return Math.round(dip * scale);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}
	
	@Override
	public void onCreate() {
		try {
			super.onCreate();
			
			inflater = (LayoutInflater)this.getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			
			doerView = inflater.inflate(R.layout.toggle_screenshot_doer, null);
			doButton = (Button)doerView.findViewById(R.id.btDoer);
			cancelButton = (Button)doerView.findViewById(R.id.btCancel);
			
			DoerClickListener buttonsListener = new DoerClickListener(this);
			doButton.setOnClickListener(buttonsListener);
			cancelButton.setOnClickListener(buttonsListener);
			
			windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
			// TYPE_SYSTEM_ALERT lets the window show above other apps. The not-focusable and
			// not-touch-modal flags let keys and touches outside the window reach the app beneath.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
							dpToPx(this, 200),
							dpToPx(this, 100),
							WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
							WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
							PixelFormat.OPAQUE
							);
			params.gravity = Gravity.CENTER;
			windowManager.addView(
					doerView,
					params
				);
		}
		catch(Exception e) {
			CommonUtils.logError(ToggleScreenshotServiceDoer.this, "", e.getMessage(), e, true, true, false);
			// With no window there is nothing to end the service from.
			stopSelf();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
