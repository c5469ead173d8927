/*
 * Reads the backup names from the backup directory, shows them sorted in a list, and on a tap
 * restores that backup through WidgetStore and returns it to the caller with RESULT_OK.
 */
package com.daldero.android.apps.widgets.backups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.generic.GenericActivity;
import com.daldero.android.apps.widgets.managers.WidgetStore;

import java.util.Collections;
import java.util.List;

import unnamed.AppStorage;
import unnamed.WidgetProperties;

/** Lists the backups; the one picked is returned in WIDGET_BUNDLE. */
public class BackupImportGui extends GenericActivity implements AdapterView.OnItemClickListener {

	private List<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_import_gui);
		names = AppStorage.listBackups(AppStorage.getBackupDirectory());
		// Sorted in place before the adapter gets the list, so a row's position indexes straight
		// into names.
		Collections.sort(names);
		ListView list = (ListView) findViewById(R.id.lstBackups);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WidgetProperties bundle = WidgetStore.restoreWidget(this, names.get(position));
		// When the restore yields null the screen stays open; Cancel then finishes with the
		// activity's default result, RESULT_CANCELED.
		if (bundle != null) {
			setResult(RESULT_OK, new Intent().putExtra("WIDGET_BUNDLE", bundle));
			finish();
		}
	}
}
