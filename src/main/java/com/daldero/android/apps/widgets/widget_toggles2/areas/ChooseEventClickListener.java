/*
 * Routes clicks on the choose-event screen to ToggleAreasChooseEvent. Accept calls its static
 * accept helper, cancel calls cancel, and any other view id is ignored.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import com.daldero.android.apps.R;

final class ChooseEventClickListener implements View.OnClickListener {

    final ToggleAreasChooseEvent event;

    ChooseEventClickListener(ToggleAreasChooseEvent owner) {
        event = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAccept:
                ToggleAreasChooseEvent.accept(event);
                break;

            case R.id.btCancel:
                ToggleAreasChooseEvent.cancel(event);
                break;
        }
    }

}
