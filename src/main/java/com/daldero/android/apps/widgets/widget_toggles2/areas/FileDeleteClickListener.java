/*
 * Asks for confirmation before deleting a file listed in the import list. It reuses the area
 * delete question string, and its confirm listener removes the file named here.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

import unnamed.CommonUtils;

final class FileDeleteClickListener implements View.OnClickListener {

    final ImportAreasAdapter adapter;
    final String fileName;

    FileDeleteClickListener(ImportAreasAdapter adapter, String fileName) {
        this.adapter = adapter;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(View view) {
        CommonUtils.showConfirmDialog(
                adapter.config,
                adapter.config.getString(R.string.toggles_areas_delete_question),
                new FileDeleteConfirmListener(this),
                new FileDeleteCancelListener(this)
        );
    }
}
