/*
 * Opens the cell-assignment screen when a row of the unknown-cell list is tapped. The cell id at
 * that position is passed as a Serializable "CELLID" extra, and request code 1503 marks the result
 * for ToggleAreasConfig.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

final class CellItemClickListener implements AdapterView.OnItemClickListener {

    final ToggleAreasConfig config;

    CellItemClickListener(ToggleAreasConfig owner) {
        config = owner;
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        Intent intent = new Intent(config, ToggleAreasAsignCell.class);
        intent.putExtra("CELLID", (Serializable) config.unknownCellIds.get(position));
        config.startActivityForResult(intent, 1503);
    }
}
