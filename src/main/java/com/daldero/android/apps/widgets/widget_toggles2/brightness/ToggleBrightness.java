/*
 * Gives a widget toggle that steps the screen brightness through automatic, dark, medium and full
 * on each press, with an icon that matches the current level. onPress keeps its place in the cycle
 * under TOGGLES_BRIGHTNESS_MODE in PropertyStore and writes the matching system brightness
 * settings. It then starts DummyBrightnessActivity with the new level as an extra. The icon
 * methods read the live system settings, not the stored cycle position.
 */
package com.daldero.android.apps.widgets.widget_toggles2.brightness;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.managers.DummyBrightnessActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class ToggleBrightness extends Toggle
{
	public ToggleBrightness(Context context, String toggleAction, int widgetId)
	{
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes()
	{
		if (BrightnessSettings.isAutoBrightness(context))
			return R.drawable.tg_brightness_auto;
		else
		{
			float fraction = BrightnessSettings.getBrightnessFraction(context);
			// Example: medium 137 gives 137/255 ≈ 0.54 and the 50 icon, and dark 1 gives about
			// 0.004 and the 00 icon. A fraction of 0.6 or more, or a negative one, reaches the 100
			// icon.
			if (fraction >= 0.00 && fraction <= 0.30)
				return R.drawable.tg_brightness_00;
			else if (fraction > 0.30 && fraction < 0.60)
				return R.drawable.tg_brightness_50;
			else
				return R.drawable.tg_brightness_100;
		}
	}

	@Override
	public final int getOffIconRes() { return getOnIconRes(); }

	@Override
	public final boolean hasCustomIcon() { return true; }

	@Override
	public final String getLabel() { return ""; }

	@Override
	public final boolean isOn() { return true; }

	@Override
	public final int onPress()
	{
		// The manual stages are system brightness values on a 0 to 255 scale that are written
		// directly. Automatic reuses 0 only as a cycle marker, and -1 stands for a stored value
		// that is none of the four.
		final int BRS_AUTOMATIC   = 0;
		final int BRS_DARK        = 1;
		final int BRS_MEDIUM      = 137;
		final int BRS_FULL        = 255;
		final int BRS_INVALID     = -1;

		// Cycle automatic -> dark -> medium -> full -> automatic
		int brightnessMode = PropertyStore.getInt("TOGGLES_BRIGHTNESS_MODE", BRS_AUTOMATIC);
		switch (brightnessMode)
		{
			case BRS_AUTOMATIC:
				brightnessMode = BRS_DARK; break;

			case BRS_DARK:
				brightnessMode = BRS_MEDIUM; break;

			case BRS_MEDIUM:
				brightnessMode = BRS_FULL; break;

			case BRS_FULL:
				brightnessMode = BRS_AUTOMATIC; break;

			default:
				brightnessMode = BRS_INVALID; break;
		}

		PropertyStore.put("TOGGLES_BRIGHTNESS_MODE", Integer.valueOf(brightnessMode));

		final Intent intent = new Intent(context, DummyBrightnessActivity.class);
		// The toggle's context need not be an activity, so the new-task flag is required to start
		// one from it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		if (brightnessMode == BRS_AUTOMATIC)
		{
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			intent.putExtra("AUTO", true);
		}
		else
		{
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightnessMode);
			// The extra carries the same level as a 0 to 1 fraction; for example, 137 becomes
			// about 0.537.
			intent.putExtra("BRIGHTNESS", (float)brightnessMode / 255);
		}

		context.startActivity(intent);

		return BRS_AUTOMATIC;
	}
}
