/*
 * Selects a toggle by the name held in the clicked view's tag, then rebuilds the toggle views so
 * the new selection shows.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	final VerticalTogglesConfig config;
	
	ToggleClickListener(VerticalTogglesConfig config) {
		this.config = config;
	}
	@Override
	public final void onClick(View v) {
		// The tag must be non-null, and its string form must match a name in the visible toggles
		// list.
		String toggleName = v.getTag().toString();
		config.selectedIndex = config.indexOfToggle(toggleName);
		config.buildToggleViews(config.visibleToggles);
	}
}
