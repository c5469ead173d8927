/*
 * Closes the configuration screen with RESULT_CANCELED without writing any property, so the stored
 * network types stay in effect.
 */
package com.daldero.android.apps.widgets.widget_toggles2.auto2g3g;

import android.app.Activity;
import android.view.View;

final class GuiCancelListener implements View.OnClickListener {

    final Toggle2g3gAutoConfigGui gui;

    GuiCancelListener(Toggle2g3gAutoConfigGui gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(View view) {
        gui.setResult(Activity.RESULT_CANCELED);
        gui.finish();
    }
}
