/*
 * Closes the auto-sync selector with RESULT_CANCELED, leaving the stored settings and alarms
 * unchanged.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autosync;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final ToggleAutoSyncSelector selector;

	CancelClickListener(final ToggleAutoSyncSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		selector.setResult(Activity.RESULT_CANCELED);
		selector.finish();
	}
}
