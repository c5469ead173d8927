/*
 * Widget toggle for restarting into download mode. It always reports on, shows the same icon in
 * both states, has no label, and on press opens the confirmation dialog with its mode code in the
 * "MODE" extra.
 */
package com.daldero.android.apps.widgets.widget_toggles2.reboot;

import android.content.Context;
import android.content.Intent;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

public final class RebootDownloadToggle extends Toggle
{
	/**
	 * Mode code read by the dialog to pick its question and by the accept listener to pick the
	 * command. It must differ from the other three reboot codes, 100, 101 and 102.
	 */
	static final int REBOOT_DOWNLOAD = 103;

	public RebootDownloadToggle(Context ctx, String toggleAction, int widgetId)
	{
		super(ctx, toggleAction, widgetId);
	}

	@Override
	public int getOnIconRes()
	{
		return R.drawable.tg_reboot_download;
	}

	@Override
	public int getOffIconRes()
	{
		return R.drawable.tg_reboot_download;
	}

	@Override
	public boolean hasCustomIcon()
	{
		return true;
	}

	@Override
	public int onPress()
	{
		// Opens the shared confirmation dialog with this mode instead of restarting directly. The
		// returned value is always 0.
		Intent intent = new Intent(super.context, ToggleRebootDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("MODE", REBOOT_DOWNLOAD);
		super.context.startActivity(intent);
		return 0;
    }

	/**
	 * Always on, so the on icon is the one shown.
	 */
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
