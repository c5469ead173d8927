/*
 * Handler tied to the config activity; its handleMessage ignores every message.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autohandsfree;

import android.os.Handler;
import android.os.Message;

final class ConfigHandler extends Handler {
	final ToggleAutoHandsFreeConfig config;

	ConfigHandler(ToggleAutoHandsFreeConfig config) {
		super();
		this.config = config;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
