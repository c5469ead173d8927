/*
 * Cancel handler for the file delete confirmation dialog; it does nothing, so declining keeps the
 * file.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

final class FileDeleteCancelListener implements DialogInterface.OnClickListener {

    final FileDeleteClickListener owner;

    FileDeleteCancelListener(FileDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
