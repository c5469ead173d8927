/*
 * Shows a confirmation dialog when an area's export icon is tapped. The dialog's confirm listener
 * later exports the CellArea held here, and its cancel listener does nothing.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

import unnamed.CellArea;
import unnamed.CommonUtils;

final class ExportClickListener implements View.OnClickListener {

    final ToggleAreasAdapter adapter;
    /**
     * The CellArea looked up when the row was bound is kept here and handed to the export on
     * confirmation.
     */
    final CellArea area;

    ExportClickListener(ToggleAreasAdapter adapter, CellArea area) {
        this.adapter = adapter;
        this.area = area;
    }

    @Override
    public final void onClick(View view) {
        CommonUtils.showConfirmDialog(
                adapter.config,
                adapter.config.getString(R.string.toggles_areas_export_question),
                new ExportConfirmListener(this),
                new ExportCancelListener(this)
        );
    }
}
