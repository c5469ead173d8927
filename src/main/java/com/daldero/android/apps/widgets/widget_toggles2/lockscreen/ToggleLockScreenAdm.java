/*
 * Shows an invisible layout, launches the intent that IntentFactory.getDeviceIntent builds from
 * the toggle_sleep_device_manager string, and finishes at once, so only the launched screen
 * remains.
 */
package com.daldero.android.apps.widgets.widget_toggles2.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.IntentFactory;

public class ToggleLockScreenAdm extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_invisible_layout);

		final Intent intent = IntentFactory.getDeviceIntent(this, getString(R.string.toggle_sleep_device_manager));
		startActivity(intent);

		finish();
	}
}
