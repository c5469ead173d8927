/*
 * Handles the accept and cancel buttons of the night-mode settings screen it holds. Accept saves
 * the settings and asks both widget providers to redraw, but only after validation passes. It then
 * finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED.
 */
package com.daldero.android.apps.widgets.widget_toggles2.nightmode;

import android.app.Activity;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

import unnamed.CommonUtils;

final class NightModeConfigClickListener implements View.OnClickListener
{
	final ToggleNightModeConfig config;

	NightModeConfigClickListener(ToggleNightModeConfig config)
	{
		super();
		this.config = config;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if(v.getId() == R.id.btAccept)
			{
				// When validation fails nothing else happens, so the settings screen stays open.
				if(ToggleNightModeConfig.validateInput(this.config) == true)
				{
					ToggleNightModeConfig.saveSettings(this.config);
					this.config.setResult(Activity.RESULT_OK);
					Toggles2Provider.requestUpdate(this.config);
					VerticalTogglesProvider.requestUpdate(this.config);
					this.config.finish();
				}
			}
			else if(v.getId() == R.id.btCancel)
			{
				this.config.setResult(Activity.RESULT_CANCELED);
				this.config.finish();
			}
		}
		catch (Exception e)
		{
			// An exception from validating, saving or updating is only logged, and the screen is
			// then left open.
			CommonUtils.logError(
					this.config,
					"Tilecraft->ToggleNightModeConfig",
					"ERROR:" + e.getMessage(), e,
					true, true, false);
		}
	}
}
