/*
 * Rebuilds the config screen's toggle views from the unchanged visibleToggles list each time the
 * attached view is clicked.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final VerticalTogglesConfig config;

	ReloadClickListener(VerticalTogglesConfig config) {
		super();
		this.config = config;
	}

	@Override
	public final void onClick(View v) {
		config.buildToggleViews(config.visibleToggles);
	}
	
}
