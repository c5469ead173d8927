/*
 * Cancel handler for the export confirmation dialog; it does nothing, so declining leaves the area
 * unexported.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

final class ExportCancelListener implements DialogInterface.OnClickListener {

    final ExportClickListener owner;

    ExportCancelListener(ExportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
