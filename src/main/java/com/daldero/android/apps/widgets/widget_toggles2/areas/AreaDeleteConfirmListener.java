/*
 * Runs when the user confirms deleting an area. It passes the owning click listener's screen and
 * area name to ToggleAreasConfig.deleteArea.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

final class AreaDeleteConfirmListener implements DialogInterface.OnClickListener {

    final AreaDeleteClickListener owner;

    AreaDeleteConfirmListener(AreaDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ToggleAreasConfig.deleteArea(owner.adapter.config, owner.areaName);
    }
}
