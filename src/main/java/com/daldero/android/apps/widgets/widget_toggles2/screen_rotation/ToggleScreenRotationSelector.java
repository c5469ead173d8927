/*
 * Shows a small translucent activity with three rotation choices, colored with the on and off
 * colors stored for the widget whose id arrives in the "WID" extra. Each image shares one
 * RotationOptionListener, which holds this activity to reach its content resolver and to finish
 * it. The highlighted choice is picked from the current screen configuration when the activity is
 * created.
 */
package com.daldero.android.apps.widgets.widget_toggles2.screen_rotation;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import unnamed.IconUtils;
import unnamed.WidgetProperties;

public class ToggleScreenRotationSelector extends GenericActivity {
	
	private ImageView autoImage;
	private ImageView portraitImage;
	private ImageView landscapeImage;
	private TextView autoLabel;
	private TextView portraitLabel;
	private TextView landscapeLabel;
	
	/**
	 * Fallback colors, used when no widget properties are found for the given id.
	 */
	private int onColor = Color.YELLOW;
	private int offColor = Color.LTGRAY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// include them; a missing "WID" key reads as 0.
		WidgetProperties wp = WidgetStore.loadWidget(getIntent().getExtras().getInt("WID"));
		if(wp != null) {
			onColor = wp.getInt("TOGGLES_ON_COLOR", Color.BLUE);
			offColor = wp.getInt("TOGGLES_OFF_COLOR", Color.LTGRAY);
		}
		
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.toggle_screen_rotation_selector);
        setFinishOnTouchOutside(true);
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		autoImage = (ImageView)findViewById(R.id.imgAuto);
		portraitImage = (ImageView)findViewById(R.id.imgPortrait);
		landscapeImage = (ImageView)findViewById(R.id.imgLandscape);
		autoLabel = (TextView)findViewById(R.id.lblAuto);
		portraitLabel = (TextView)findViewById(R.id.lblPortrait);
		landscapeLabel = (TextView)findViewById(R.id.lblLandscape);
		
		RotationOptionListener rotationOptionListener = new RotationOptionListener(this);
		autoImage.setOnClickListener(rotationOptionListener);
		portraitImage.setOnClickListener(rotationOptionListener);
		landscapeImage.setOnClickListener(rotationOptionListener);
		
		// Every choice is first drawn in the off color, and one of them is then redrawn in the on
		// color below.
		autoImage.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_screen_rotation_auto, offColor));
		portraitImage.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_screen_rotation_portrait, offColor));
		landscapeImage.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_screen_rotation_landscape, offColor));
		autoLabel.setBackgroundColor(offColor);
        portraitLabel.setBackgroundColor(offColor);
        landscapeLabel.setBackgroundColor(offColor);
        // The highlight follows the current configuration orientation, not the rotation setting.
        // With auto-rotation on and the device upright, portrait is lit, and auto is lit only when
        // the orientation is neither landscape nor portrait.
        Configuration cfg = this.getResources().getConfiguration();
		if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeImage.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_screen_rotation_landscape, onColor));
            landscapeLabel.setBackgroundColor(onColor);
		}
		else if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
			portraitImage.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_screen_rotation_portrait, onColor));
            portraitLabel.setBackgroundColor(onColor);
		}
		else {
			autoImage.setImageBitmap(IconUtils.getColoredIcon(this, R.drawable.tg_screen_rotation_auto, onColor));
            autoLabel.setBackgroundColor(onColor);
		}
	}

}
