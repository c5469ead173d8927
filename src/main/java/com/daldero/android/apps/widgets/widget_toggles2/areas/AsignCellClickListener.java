/*
 * Routes clicks on the cell-assignment screen to ToggleAreasAsignCell. Accept calls its static
 * assign helper, cancel calls cancel, and any other view id is ignored.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

final class AsignCellClickListener implements View.OnClickListener {

    final ToggleAreasAsignCell cell;

    AsignCellClickListener(ToggleAreasAsignCell owner) {
        cell = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAccept:
                ToggleAreasAsignCell.assign(cell);
                break;

            case R.id.btCancel:
                ToggleAreasAsignCell.cancel(cell);
                break;
        }
    }
}
