/*
 * Exports the owning listener's area through AreaManager once the user confirms, and refreshes the
 * screen's lists only when the export reports success.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

import com.daldero.android.apps.widgets.managers.AreaManager;

final class ExportConfirmListener implements DialogInterface.OnClickListener {

    final ExportClickListener owner;

    ExportConfirmListener(ExportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A false result leaves the lists as they were.
        if (AreaManager.exportArea(owner.adapter.config, owner.area)) {
            owner.adapter.config.populateLists();
        }
    }
}
