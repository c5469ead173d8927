/*
 * Handles the edit buttons of the vertical toggles configuration screen. It reads and changes the
 * shared config's selectedIndex and visibleToggles, then either edits the list in place or opens
 * the toggle selector.
 */
package com.daldero.android.apps.widgets.widget_toggles2.vertical;

import android.content.Intent;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.widget_toggles2.ToggleSelectorGui;

final class ActionClickListener implements View.OnClickListener {

	final VerticalTogglesConfig config;
	ActionClickListener(VerticalTogglesConfig config) {
		this.config = config;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btDelete:
			// Removal needs a selection inside the list; a negative selectedIndex means nothing is
			// selected.
			if (config.selectedIndex >= 0 && config.selectedIndex < config.visibleToggles.length) {
				config.removeToggle(config.selectedIndex);
			}
			break;
		case R.id.btToLeft:
			// A move left needs a toggle before the selection, so index 0 is excluded.
			if (config.selectedIndex > 0 && config.selectedIndex < config.visibleToggles.length) {
				config.swapToggles(config.selectedIndex, config.selectedIndex - 1);
			}
			break;
		case R.id.btToRight:
			// A move right needs a toggle after the selection: with 4 toggles, index 3 fails
			// because 3 < 3 is false.
			if (config.selectedIndex >= 0 && config.selectedIndex < config.visibleToggles.length - 1) {
				config.swapToggles(config.selectedIndex, config.selectedIndex + 1);
			}
			break;
		case R.id.btAdd:
			Intent intent = new Intent(config, ToggleSelectorGui.class);
			intent.putExtra("WID", config.getWidgetId());
			intent.putExtra("TOGGLE_VISIBLES", config.joinVisibleToggles());
			// The selector's answer comes back to the config activity under its own requestCode.
			config.startActivityForResult(intent, config.requestCode);
			break;
		}
	}
	
}
