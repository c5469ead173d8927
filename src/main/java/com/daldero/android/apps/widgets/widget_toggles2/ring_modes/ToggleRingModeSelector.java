/*
 * Small translucent screen offering silent, vibrate and normal ringer modes as three icons with
 * labels. onCreate reads the widget's on and off colours from its stored properties when they
 * exist. It tints the icon and label of the active mode with the on colour and the others with the
 * off colour. All three icons share one RingModeClickListener, which applies the chosen mode,
 * refreshes the widgets and closes the screen.
 */
package com.daldero.android.apps.widgets.widget_toggles2.ring_modes;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.RingerManager;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import unnamed.IconUtils;
import unnamed.WidgetProperties;

public class ToggleRingModeSelector extends GenericActivity
{
	private ImageView silenceIcon;
	private ImageView vibrateIcon;
	private ImageView soundIcon;
	private TextView silenceLabel;
	private TextView vibrateLabel;
	private TextView soundLabel;
	/**
	 * These defaults apply only when no stored widget is found. A stored widget lacking the
	 * on-colour key gives blue instead of yellow.
	 */
	private int onColor = Color.YELLOW;
	private int offColor = Color.LTGRAY;

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		Bundle bdl = this.getIntent().getExtras();
		// The "WID" extra is put by RingModeToggle.onPress.
		int widgetId = bdl.getInt("WID");
		WidgetProperties propsWidget = WidgetStore.loadWidget(widgetId);
		if(propsWidget != null)
		{
			this.onColor = propsWidget.getInt("TOGGLES_ON_COLOR", Color.BLUE);
			this.offColor = propsWidget.getInt("TOGGLES_OFF_COLOR", Color.LTGRAY);
		}

		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.toggle_ring_mode_selector);
		// A touch outside the window closes the selector without changing the mode.
		this.setFinishOnTouchOutside(true);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		this.silenceIcon = (ImageView)this.findViewById(R.id.imgSilence);
		this.vibrateIcon = (ImageView)this.findViewById(R.id.imgVibrate);
		this.soundIcon = (ImageView)this.findViewById(R.id.imgSound);
		this.silenceLabel = (TextView)this.findViewById(R.id.lblSilence);
		this.vibrateLabel = (TextView)this.findViewById(R.id.lblVibrate);
		this.soundLabel = (TextView)this.findViewById(R.id.lblSound);

		// One listener serves all three icons and tells them apart by view id.
		OnClickListener clickListener = new RingModeClickListener(this);
		this.silenceIcon.setOnClickListener(clickListener);
		this.vibrateIcon.setOnClickListener(clickListener);
		this.soundIcon.setOnClickListener(clickListener);

		// The mode is read once here, so the colours are not refreshed if the mode changes while
		// the screen is open. For example, in vibrate mode only the vibrate icon and label get the
		// on colour.
		int ringerMode = RingerManager.getRingerMode(this);
		this.silenceIcon.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_silence, ringerMode == AudioManager.RINGER_MODE_SILENT ? this.onColor : this.offColor));
		this.vibrateIcon.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_vibrate, ringerMode == AudioManager.RINGER_MODE_VIBRATE ? this.onColor : this.offColor));
		this.soundIcon.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_sound, ringerMode == AudioManager.RINGER_MODE_NORMAL ? this.onColor : this.offColor));
		this.silenceLabel.setBackgroundColor(ringerMode == AudioManager.RINGER_MODE_SILENT ? this.onColor : this.offColor);
		this.vibrateLabel.setBackgroundColor(ringerMode == AudioManager.RINGER_MODE_VIBRATE ? this.onColor : this.offColor);
		this.soundLabel.setBackgroundColor(ringerMode == AudioManager.RINGER_MODE_NORMAL ? this.onColor : this.offColor);
	}
}
