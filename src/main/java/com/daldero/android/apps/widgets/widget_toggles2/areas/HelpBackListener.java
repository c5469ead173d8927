/*
 * Any click on the help screen's button acts exactly like the system back key.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

final class HelpBackListener implements View.OnClickListener {

    final ToggleAreasHelpGui gui;

    HelpBackListener(ToggleAreasHelpGui owner) {
        gui = owner;
    }

    @Override
    public void onClick(View v) {
        gui.onBackPressed();
    }
}
