/*
 * Gives a widget toggle that locks the screen through DevicePolicyManager.lockNow when the app's
 * device admin is active. Otherwise it starts ToggleLockScreenAdm, and that press does not lock.
 */
package com.daldero.android.apps.widgets.widget_toggles2.lockscreen;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.DeviceManager;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class ToggleLockScreen extends Toggle
{
	public ToggleLockScreen(Context context, String toggleAction, int widgetId)
	{
		super(context, toggleAction, widgetId);
	}

	@Override
	public final int getOnIconRes() { return R.drawable.tg_shutdown; }

	@Override
	public final int getOffIconRes() { return R.drawable.tg_shutdown; }

	@Override
	public final boolean hasCustomIcon() { return false; }

	@Override
	public final boolean isOn() { return true; }

	@Override
	public final int onPress()
	{
		// lockNow is reached only with an active admin, because it requires the caller to be one.
		if (!DeviceManager.isAdminActive(context))
		{
			final Intent intent = new Intent(context, ToggleLockScreenAdm.class);
			// The new-task flag is needed because the toggle's context may not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		else
		{
			final DevicePolicyManager devicePolicyManager =
				(DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
			devicePolicyManager.lockNow();
		}

		return 0;
	}
}
