/*
 * Handles taps on the three ring-mode icons of the selector screen. Each icon sets its ringer
 * mode, then both widget providers are asked to redraw and the selector closes.
 */
package com.daldero.android.apps.widgets.widget_toggles2.ring_modes;

import android.media.AudioManager;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.RingerManager;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

final class RingModeClickListener implements View.OnClickListener
{
	final ToggleRingModeSelector selector;

	RingModeClickListener(ToggleRingModeSelector selector)
	{
		super();
		this.selector = selector;
	}

	@Override
	public void onClick(View v)
	{
		// A view id matching none of the icons changes no mode but still refreshes the widgets and
		// closes the screen.
		switch(v.getId())
		{
			case R.id.imgSilence:
				RingerManager.setRingerMode(this.selector, AudioManager.RINGER_MODE_SILENT);
				break;
			case R.id.imgVibrate:
				RingerManager.setRingerMode(this.selector, AudioManager.RINGER_MODE_VIBRATE);
				break;
			case R.id.imgSound:
				RingerManager.setRingerMode(this.selector, AudioManager.RINGER_MODE_NORMAL);
				break;
		}
		// Both providers are refreshed because the toggle may sit on either widget type.
		Toggles2Provider.requestUpdate(this.selector);
		VerticalTogglesProvider.requestUpdate(this.selector);
		this.selector.finish();
	}
}
