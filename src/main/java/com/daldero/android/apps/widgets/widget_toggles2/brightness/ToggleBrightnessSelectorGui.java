/*
 * Runs the brightness dialog opened by the selector toggle. A 0 to 255 seek bar switches the
 * screen to manual brightness at the chosen level, and an auto icon and label share one
 * AutoBrightnessClickListener. The icon and label are tinted with the owning widget's on or off
 * colour, depending on whether auto brightness is active. Stopping the dialog asks
 * Toggles2Provider to redraw.
 */
package com.daldero.android.apps.widgets.widget_toggles2.brightness;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.managers.WidgetStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;

import unnamed.IconUtils;
import unnamed.WidgetProperties;

public class ToggleBrightnessSelectorGui extends GenericActivity
		implements SeekBar.OnSeekBarChangeListener
{
	private SeekBar brightnessBar;
	private ImageView autoIcon;
	private TextView autoLabel;

	/**
	 * These colours are used when the widget has no stored properties; when properties exist, a
	 * missing on colour defaults to blue instead.
	 */
	private int toggleOnColor = Color.YELLOW;
	private int toggleOffColor = Color.LTGRAY;

	private void refreshBrightnessView()
	{
		boolean isAuto = BrightnessSettings.isAutoBrightness(this);
		autoIcon.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_brightness_auto, isAuto ? toggleOnColor :
			toggleOffColor));
		autoLabel.setBackgroundColor(isAuto ? toggleOnColor : toggleOffColor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int widgetId = getIntent().getExtras().getInt("WID");

		WidgetProperties properties = WidgetStore.loadWidget(widgetId);
		if (properties != null)
		{
			toggleOnColor = properties.getInt("TOGGLES_ON_COLOR", Color.BLUE);
			toggleOffColor = properties.getInt("TOGGLES_OFF_COLOR", Color.LTGRAY);
		}

		// requestWindowFeature must come before setContentView, which Android enforces at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toggle_brightness_selector);
		setFinishOnTouchOutside(true);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		brightnessBar = (SeekBar) findViewById(R.id.barBrightness);
		brightnessBar.setMax(255);
		// The bar starts at the current level; for example, a fraction of 0.5 gives
		// Math.round(127.5) = 128.
		brightnessBar.setProgress(Math.round(BrightnessSettings.getBrightnessFraction(this) * 255));
		brightnessBar.setOnSeekBarChangeListener(this);

		autoIcon = (ImageView) findViewById(R.id.imgBrightnessAuto);
		autoLabel = (TextView) findViewById(R.id.lblBrightnessAuto);
		final AutoBrightnessClickListener listener = new AutoBrightnessClickListener(this);
		autoIcon.setOnClickListener(listener);
		autoLabel.setOnClickListener(listener);

		// This needs autoIcon and autoLabel, assigned above, before it can tint them.
		refreshBrightnessView();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Toggles2Provider.requestUpdate(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// A progress of 0 is ignored, so the bar never writes a zero brightness. Any other value
		// switches the system to manual mode first.
		if (progress != 0)
		{
			// Disable auto brightness
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, progress);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// This sets this window's own brightness at once; for example, progress 128 gives
			// about 0.502.
			lp.screenBrightness = (float)progress / 255;
			getWindow().setAttributes(lp);

			refreshBrightnessView();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
