/*
 * Reacts to a tap on an area row's delete icon by showing a confirmation dialog. The confirm and
 * cancel listeners it creates keep a reference back to this object to read the adapter and the
 * area name.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

import unnamed.CommonUtils;

final class AreaDeleteClickListener implements View.OnClickListener {

    final ToggleAreasAdapter adapter;
    final String areaName;


    AreaDeleteClickListener(ToggleAreasAdapter adapter, String areaName) {
        this.adapter = adapter;
        this.areaName = areaName;
    }

    @Override
    public final void onClick(View view) {
        CommonUtils.showConfirmDialog(
                adapter.config,
                adapter.config.getString(R.string.toggles_areas_delete_question),
                new AreaDeleteConfirmListener(this),
                new AreaDeleteCancelListener(this)
        );
    }
}
