/*
 * Handles the cancel button of the area delete confirmation dialog by doing nothing, so declining
 * leaves the area in place.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

final class AreaDeleteCancelListener implements DialogInterface.OnClickListener {

    final AreaDeleteClickListener owner;

    AreaDeleteCancelListener(AreaDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
