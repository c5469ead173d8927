/*
 * Cancel handler for the import confirmation dialog; it does nothing, so declining imports
 * nothing.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnClickListener {

    final ImportClickListener owner;

    ImportCancelListener(ImportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
