/*
 * Rebuilds the config screen's toggle views from its current visibleToggles list whenever the
 * attached view is clicked.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final VerticalTogglesConfig config;

	RefreshClickListener(VerticalTogglesConfig config) {
		this.config = config;
	}

	@Override
	public final void onClick(View v) {
		config.buildToggleViews(config.visibleToggles);
	}
	
}
