/*
 * Broadcast receiver that listens for ringer-mode changes and asks both widget providers to
 * redraw, so the ring-mode icon follows changes made outside the widget. RingModeToggle registers
 * it with the filter from getFilter.
 */
package com.daldero.android.apps.widgets.widget_toggles2.ring_modes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

final class RingModeReceiver extends BroadcastReceiver
{
	/**
	 * Built on the first getFilter call and reused afterwards.
	 */
	private IntentFilter filter = null;
	final RingModeToggle owner;

	RingModeReceiver(RingModeToggle owner)
	{
		super();
		this.owner = owner;
	}

	public final IntentFilter getFilter()
	{
		if(this.filter == null)
		{
			this.filter = new IntentFilter();
			this.filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		}
		return this.filter;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// The intent is ignored, since each redraw reads the current ringer mode again.
		Toggles2Provider.requestUpdate(context);
		VerticalTogglesProvider.requestUpdate(context);
	}
}
