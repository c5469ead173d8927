/*
 * Deletes one row from the "cells" table by id when its delete icon is clicked. The item is
 * removed from the configuration screen's unknownCellsAdapter only when at least one row was
 * deleted, so the list stays in step with the database.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import unnamed.DbHelper;
import unnamed.TimeSlot;

final class CellDeleteListener implements View.OnClickListener {

    /**
     * Padre
     */
    final RemovableHistoryAdapter owner;

    /**
     * Item seleccionado
     */
    final TimeSlot item;

    CellDeleteListener(RemovableHistoryAdapter owner, TimeSlot item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        boolean delete = (DbHelper.delete("cells", "id=?", item.getIdStrings()) > 0);

        if (delete) {
            owner.config.unknownCellsAdapter.remove(item.getId());
        }
    }
}
