/*
 * Widget toggle for powering off. It always reports on, shows one icon in both states and no
 * label. A press opens the confirmation dialog with its mode code rather than acting directly.
 */
package com.daldero.android.apps.widgets.widget_toggles2.reboot;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class RebootShutdownToggle extends Toggle
{
	/**
	 * Mode code the accept listener maps to "reboot -p". It must differ from 101, 102 and 103.
	 */
	static final int POWEROFF = 100;

	public RebootShutdownToggle(Context ctx, String toggleAction, int widgetId)
	{
		super(ctx, toggleAction, widgetId);
	}

	@Override
	public int getOnIconRes()
	{
		return R.drawable.tg_reboot_shutdown;
	}

	@Override
	public int getOffIconRes()
	{
		return R.drawable.tg_reboot_shutdown;
	}

	@Override
	public boolean hasCustomIcon()
	{
		return true;
	}

	@Override
	public int onPress()
	{
		// The new-task flag lets a non-Activity context start the dialog. The returned value is
		// always 0.
		Intent intent = new Intent(super.context, ToggleRebootDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("MODE", POWEROFF);
		super.context.startActivity(intent);
		return 0;
	}

	@Override
	public boolean isOn()
	{
		return true;
	}

	@Override
	public String getLabel()
	{
		return "";
	}
}
