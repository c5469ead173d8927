/*
 * Screen for editing auto-sync settings. onCreate fills the enable checkbox and the frequency and
 * duration fields in minutes from the stored values, with defaults of off, 60 and 1, and wires the
 * accept and cancel buttons. AcceptClickListener calls validateFields before anything is saved.
 */
package com.daldero.android.apps.widgets.widget_toggles2.autosync;

import android.os.Bundle;
import android.widget.Button;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.PropertyStore;

import unnamed.CommonUtils;

/**
 * Selector for the auto sync configuration of this toggle.
 * 
 */
public class ToggleAutoSyncSelector extends GenericActivity {

	/**
	 * Checks that the text fields are not empty.
	 */
	boolean validateFields() {
		boolean validated = true;
		// Text fields
		if (getViewText(R.id.txtBSFrecuencyTime).isEmpty()
				|| getViewText(R.id.txtBSFrecuencyDuration).isEmpty()) {
			CommonUtils.logInfo(this,
					"Daldero->ToggleAutoSyncSelector",
					getString(R.string.toggles_opt_auto_sync_validation_err01),
					false, true);

			// Only an empty field fails validation; any other content passes here.
			validated = false;
		}
		return validated;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.toggles_auto_sync_selector);
		// These defaults match the ones the alarm receivers read, so the screen shows the values
		// the cycle would use.
		setChecked(R.id.chkEnableAutosync,
				Boolean.valueOf(PropertyStore.getBoolean("TOGGLES_AUTOSYNC_ENABLED",
						false)));
		setViewText(R.id.txtBSFrecuencyTime,
				String.valueOf(
						PropertyStore.getInt("TOGGLES_AUTOSYNC_FRECUENCY",
								60)));
		setViewText(R.id.txtBSFrecuencyDuration,
				String.valueOf(PropertyStore.getInt("TOGGLES_AUTOSYNC_DURATION",
						1)));

		// Action buttons
		((Button) findViewById(R.id.btAccept)).setOnClickListener(new AcceptClickListener(this));
		((Button) findViewById(R.id.btCancel)).setOnClickListener(new CancelClickListener(this));
	}
}
