/*
 * Widget toggle whose icon tracks the current ringer mode and whose press opens
 * ToggleRingModeSelector for its widget id. It always reports on and has no label. onShow
 * registers one ringer-mode receiver on the application context, and onHide unregisters it. The
 * receiver is kept in a static field so all instances share it.
 */
package com.daldero.android.apps.widgets.widget_toggles2.ring_modes;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.RingerManager;
import com.daldero.android.apps.widgets.widget_toggles2.Toggle;

import unnamed.CommonUtils;

public final class RingModeToggle extends Toggle
{
	// shared by all instances so the listener is registered only once
	private static RingModeReceiver receiver;

	public RingModeToggle(Context ctx, String toggleAction, int widgetId)
	{
		super(ctx, toggleAction, widgetId);
	}

	@Override
	public int getOnIconRes()
	{
		// A mode outside the three known ones keeps the empty drawable.
		int iconRes = R.drawable.empty;
		switch(RingerManager.getRingerMode(super.context))
		{
			case AudioManager.RINGER_MODE_SILENT:
				iconRes = R.drawable.tg_silence;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				iconRes = R.drawable.tg_vibrate;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				iconRes = R.drawable.tg_sound;
				break;
		}
		return iconRes;
	}

	@Override
	public int getOffIconRes()
	{
		// Both states show the icon for the current mode, since the state is carried by the icon,
		// not by isOn.
		return this.getOnIconRes();
	}

	@Override
	public boolean hasCustomIcon()
	{
		return true;
	}

	@Override
	public int onPress()
	{
		Intent intent = new Intent(super.context, ToggleRingModeSelector.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The widget id lets the selector load that widget's on and off colours.
		intent.putExtra("WID", super.widgetId);
		this.context.startActivity(intent);
		return 0;
	}

	@Override
	public boolean isOn()
	{
		return true;
	}

	@Override
	public void onShow()
	{
		// The null check keeps a second shown toggle from registering another receiver. The
		// application context is used here and again in onHide, so both calls act on the same
		// registration.
		if(RingModeToggle.receiver == null)
		{
			RingModeToggle.receiver = new RingModeReceiver(this);
			this.context.getApplicationContext().registerReceiver(
					RingModeToggle.receiver,
					RingModeToggle.receiver.getFilter());
			CommonUtils.logInfo(this.context,
					"Tilecraft->ToggleRingModes", "Ringer mode listener has been registered.",
					false, false);
		}
	}

	@Override
	public void onHide()
	{
		if(RingModeToggle.receiver != null)
		{
			this.context.getApplicationContext().unregisterReceiver(RingModeToggle.receiver);
			CommonUtils.logInfo(this.context,
				"Tilecraft->ToggleRingModes", "Ringer mode listener has been unregistered.",
				false, false);
		}
		// Cleared in every case, so the next onShow registers afresh. Any one toggle being hidden
		// removes the listener for all of them.
		RingModeToggle.receiver = null;
	}

	@Override
	public String getLabel()
	{
		return "";
	}
}
