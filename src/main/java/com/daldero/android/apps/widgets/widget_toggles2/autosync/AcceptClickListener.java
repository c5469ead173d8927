/*
 * Saves the auto-sync settings from the selector screen, then starts or stops the alarm cycle,
 * refreshes both widget providers and closes the screen. If validation fails, nothing is stored or
 * scheduled and the screen stays open.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autosync;

import android.app.Activity;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.PropertyStore;
import com.daldero.android.apps.widgets.widget_toggles2.Toggles2Provider;
import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;

final class AcceptClickListener implements View.OnClickListener {

	final ToggleAutoSyncSelector selector;

	AcceptClickListener(final ToggleAutoSyncSelector selector) {
		this.selector = selector;
	}

	/**
	 * Accept the settings.
	 */
	@Override
	public final void onClick(View v) {
		// Both number fields are non-empty before Integer.valueOf parses them below.
		if (selector.validateFields()) {
			PropertyStore.put("TOGGLES_AUTOSYNC_ENABLED",
					selector.isChecked(R.id.chkEnableAutosync));
			// The original state mirrors the checkbox, so AutoSyncToggle can restore sync after
			// night mode ends.
			PropertyStore.put(
					"TOGGLES_AUTOSYNC_ORIGINAL_STATE",
					selector.isChecked(R.id.chkEnableAutosync));
			PropertyStore.put(
					"TOGGLES_AUTOSYNC_FRECUENCY",
					Integer.valueOf(selector.getViewText(R.id.txtBSFrecuencyTime)));
			PropertyStore.put(
					"TOGGLES_AUTOSYNC_DURATION",
					Integer.valueOf(selector.getViewText(R.id.txtBSFrecuencyDuration)));
			// Disabling cancels both alarms because the cycle may be in either phase. Enabling
			// schedules activation one second from now, and that alarm then schedules
			// deactivation.
			if (!selector.isChecked(R.id.chkEnableAutosync)) {
				// Disable
				AutoSyncAlarmActivation.cancelAlarm(selector);
				AutoSyncAlarmDeactivation.cancelAlarm(selector);
			} else {
				// Enable
				AutoSyncAlarmActivation.scheduleAt(
						selector, System.currentTimeMillis() + 1 * 1000);
			}
			selector.setResult(Activity.RESULT_OK);
			// update
			Toggles2Provider.requestUpdate(selector);
			VerticalTogglesProvider.requestUpdate(selector);
			selector.finish();
		}
	}
}
