/*
 * Routes clicks on the select-event screen to its instance methods. Accept calls accept, cancel
 * calls cancel, and any other view id is ignored.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

final class SelectEventClickListener implements View.OnClickListener {

    final ToggleAreasSelectEvent event;

    SelectEventClickListener(ToggleAreasSelectEvent owner) {
        event = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAccept:
                event.accept();
                break;

            case R.id.btCancel:
                event.cancel();
                break;
        }
    }
}
