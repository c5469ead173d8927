/*
 * Widget toggle for a plain restart. It always reports on, shows one icon in both states and no
 * label. A press opens the confirmation dialog with its mode code rather than restarting directly.
 */
package com.daldero.android.apps.widgets.widget_toggles2.reboot;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class RebootToggle extends Toggle
{
	/**
	 * Mode code the accept listener maps to a plain "reboot". It must differ from 100, 102 and
	 * 103.
	 */
	static final int REBOOT = 101;

	public RebootToggle(Context ctx, String toggleAction, int widgetId)
	{
		super(ctx, toggleAction, widgetId);
	}

	@Override
	public int getOnIconRes()
	{
		return R.drawable.tg_reboot;
	}

	@Override
	public int getOffIconRes()
	{
		return R.drawable.tg_reboot;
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
		intent.putExtra("MODE", REBOOT);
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
