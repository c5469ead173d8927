/*
 * A widget toggle for taking a screenshot. A press only starts ToggleTakeScreenshotService, which
 * shows a confirm overlay; the capture itself is requested later by ScreenshotClickListener. isOn
 * is always true and both icons are one drawable.
 */
package com.daldero.android.apps.widgets.widget_toggles2.systemui;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import unnamed.CommonUtils;

public final class ScreenshotToggle extends Toggle {

	public ScreenshotToggle(Context context, String toggleAction,
			int widgetId) {
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() {
		return R.drawable.tg_take_screenshot;
	}

	@Override
	public final int getOffIconRes() {
		return R.drawable.tg_take_screenshot;
	}

	@Override
	public final boolean hasCustomIcon() {
		return true;
	}

	@Override
	public final int onPress() {
		try {
			Intent screenshotIntent = new Intent(this.context,
					ToggleTakeScreenshotService.class);
			this.context.startService(screenshotIntent);

		} catch (Exception e) {
            // If the service cannot be started, the error is only logged and the press still
            // returns 0.
            CommonUtils.writeLog(this.context, "", e.getMessage());
		}
		return 0;
	}

	@Override
	public final boolean isOn() {
		return true;
	}
}
