/*
 * Imports the area stored under the owner's name through AreaManager after confirmation. The
 * screen's lists are reloaded only when the import reports success, so a failed import leaves them
 * unchanged.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

import com.daldero.android.apps.widgets.managers.AreaManager;

final class ImportConfirmListener implements DialogInterface.OnClickListener {

    final ImportClickListener owner;

    ImportConfirmListener(ImportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (AreaManager.importArea(owner.adapter.config, owner.areaName)) {
            owner.adapter.config.populateLists();
        }
    }
}
