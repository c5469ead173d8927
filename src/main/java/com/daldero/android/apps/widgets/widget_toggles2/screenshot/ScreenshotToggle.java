package com.daldero.android.apps.widgets.widget_toggles2.screenshot;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import unnamed.CommonUtils;

/**
 * On click, takes a screenshot of the current screen.
 * 
 */
public final class ScreenshotToggle extends Toggle {

	public ScreenshotToggle(Context context, String toggleAction, int widgetId) {
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() { return R.drawable.tg_screenshot; }
	
	@Override
	public final int getOffIconRes() { return R.drawable.tg_screenshot; }
	
	@Override
	public final boolean hasCustomIcon() { return true; }

	/**
	 * Each call starts the capture service as a side effect and always returns 0.
	 */
	@Override
	public final int onPress() {
		try {
			// This only probes for su; the spawned process is ended at once.
			Runtime.getRuntime().exec("su", null, null).destroy();	//throws exception if SU binary cannot be found
			
			//launch service
			Intent intentService = new Intent(context, ToggleScreenshotServiceDoer.class);
			context.startService(intentService);
		}
		catch (Exception e) {
			CommonUtils.logError(context, "", "Screenshot error: " + e.getMessage(), e, false, true, false);
		}
		
		return 0;	
	}
	
	@Override
	public final boolean isOn() { return true; }
	
	//don't show description (label)
	@Override
	public final String getLabel() { return ""; }
}
