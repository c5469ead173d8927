package com.daldero.android.apps.widgets.widget_toggles2.brightness;

import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.BrightnessSettings;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

/**
 * Shared by the auto icon and its label.
 */
final class AutoBrightnessClickListener implements View.OnClickListener
{
	final ToggleBrightnessSelectorGui gui;

	AutoBrightnessClickListener(ToggleBrightnessSelectorGui gui)
	{
		this.gui = gui;
	}

	@Override
	public final void onClick(View v)
	{
		// The icon and its label turn auto brightness on, then the widgets are refreshed and the
		// dialog closes.
		switch (v.getId())
		{
			case R.id.imgBrightnessAuto:
			case R.id.lblBrightnessAuto: BrightnessSettings.setAutoBrightness(gui, true); break;
		}

		Toggles2Provider.requestUpdate(gui);
		VerticalTogglesProvider.requestUpdate(gui);

		gui.finish();
	}
}
