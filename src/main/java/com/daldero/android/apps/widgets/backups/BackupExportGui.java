/*
 * The form values reach this screen serialized in the intent; Accept writes them through
 * WidgetStore under the typed name and reports that name.
 */
package com.daldero.android.apps.widgets.backups;

import android.os.Bundle;
import android.view.View;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import unnamed.CommonUtils;
import unnamed.WidgetProperties;

/** Saves the settings given in WIDGET_BUNDLE as a backup under the name typed. */
public class BackupExportGui extends GenericActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_export_gui);
		findViewById(R.id.btAccept).setOnClickListener(this);
		findViewById(R.id.btCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Any other click, such as Cancel, just finishes.
		if (view.getId() == R.id.btAccept) {
			String name = getViewText(R.id.txtBackupName).trim();
			WidgetProperties bundle = (WidgetProperties) getIntent().getSerializableExtra("WIDGET_BUNDLE");
			// An empty name, a missing bundle or a failed backup returns without finishing, so the
			// user can correct the name and press Accept again.
			if (name.isEmpty() || bundle == null || !WidgetStore.backupWidget(this, bundle, name)) {
				return;
			}
			CommonUtils.logInfo(this, "Daldero->BackupExportGui", String.format(getString(R.string.cfg_007), name), true, false);
		}
		finish();
	}
}
