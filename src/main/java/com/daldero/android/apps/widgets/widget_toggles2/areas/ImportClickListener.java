/*
 * Shows the import confirmation dialog when a file row's import icon is tapped. The confirm
 * listener imports the entry named here; areaName holds the file name passed in by
 * ImportAreasAdapter.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

import unnamed.CommonUtils;

final class ImportClickListener implements View.OnClickListener {

    final ImportAreasAdapter adapter;
    final String areaName;

    ImportClickListener(ImportAreasAdapter adapter, String areaName) {
        this.adapter = adapter;
        this.areaName = areaName;
    }

    @Override
    public final void onClick(View view) {
        CommonUtils.showConfirmDialog(
                adapter.config,
                adapter.config.getString(R.string.toggles_areas_import_question),
                new ImportConfirmListener(this),
                new ImportCancelListener(this)
        );
    }
}
