/*
 * Started service that shows a small confirm-or-cancel window on top of other apps. onCreate
 * inflates the toggle_screenshot_doer layout and attaches one shared ScreenshotClickListener to
 * both buttons. It then adds the view to the window manager as a 200 by 100 dp system alert
 * window, centred on the screen. The windowManager and screenshotView fields are left
 * package-private so that the listener can remove the view, clear the field and stop this service.
 * Nothing is removed in onDestroy.
 */
package com.daldero.android.apps.widgets.widget_toggles2.systemui;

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

public class ToggleTakeScreenshotService extends Service {

    /**
     * Set in onCreate before the view is added; the click listener uses it to remove the overlay.
     */
    WindowManager windowManager;
	private LayoutInflater layoutInflater;
	private Button doerButton;
	private Button cancelButton;
    /**
     * Stays non-null while the overlay is attached; the listener sets it to null after removing
     * the view, so the view is never removed twice.
     */
    View screenshotView;

	/**
	 * Multiplies by the display density and rounds to the nearest pixel, so 200 dp at density 2.0
	 * gives 400 px, and 100 dp at 1.5 gives 150 px.
	 */
	private static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(density * dp);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so there is no binder to return.
		return null;
	}

	@Override
	public void onCreate() {
		try {
			super.onCreate();
			layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			screenshotView = layoutInflater.inflate(
					R.layout.toggle_screenshot_doer, null);
			doerButton = (Button) screenshotView.findViewById(R.id.btDoer);
			cancelButton = (Button) screenshotView.findViewById(R.id.btCancel);
            ScreenshotClickListener screenshotClickListener = new ScreenshotClickListener(this);
			doerButton.setOnClickListener(screenshotClickListener);
			cancelButton.setOnClickListener(screenshotClickListener);
			windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
			// Small overlay in the middle of the screen with the take/cancel buttons
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					dpToPx(this, 200), dpToPx(this, 100),
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.OPAQUE);
			params.gravity = Gravity.CENTER;
			// If adding the window throws, for example when drawing over other apps is not
			// allowed, the catch logs the error and no overlay is shown.
			windowManager.addView(screenshotView, params);
		} catch (Exception e) {
            CommonUtils.logError(this, "", e.getMessage(), e, true, true, false);
		}
	}

	@Override
	public void onDestroy() {
		// Only calls the superclass; removing the overlay is left to the click listener, which
		// runs before stopSelf.
		super.onDestroy();
	}
}
