/*
 * Gives a widget toggle with a fixed selector icon whose press opens the
 * ToggleBrightnessSelectorGui dialog, passing the widget id under WID so the dialog can load that
 * widget's toggle colours.
 */
package com.daldero.android.apps.widgets.widget_toggles2.brightness;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class ToggleBrightnessSelector extends Toggle
{
	public ToggleBrightnessSelector(Context context, String toggleAction, int widgetId)
	{
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() { return R.drawable.tg_brightness_selector; }

	@Override
	public final int getOffIconRes() { return R.drawable.tg_brightness_selector; }

	@Override
	public final boolean hasCustomIcon() { return true; }

	@Override
	public final String getLabel() { return ""; }

	@Override
	public final boolean isOn() { return true; }

	@Override
	public final int onPress()
	{
		// The activity is started from the toggle's context, which may not be an activity, hence
		// FLAG_ACTIVITY_NEW_TASK.
		final Intent intent = new Intent(context, ToggleBrightnessSelectorGui.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("WID", getWidgetId());

		context.startActivity(intent);

		return 0;
	}

}
