/*
 * Removes a cell from both the editor's displayed actionsAdapter and the area's cells list, so the
 * visible rows and the edited area stay in step.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import unnamed.Cell;

final class CellRemoveListener implements View.OnClickListener {

    final CellListAdapter adapter;
    final Cell item;

    CellRemoveListener(CellListAdapter adapter, Cell item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.editor.actionsAdapter.remove(item);
        adapter.editor.area.cells.remove(item);
    }

}
