/*
 * Any click on the view this listener is attached to asks ToggleAreasConfig to open a new area.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

final class ConfigAcceptListener implements View.OnClickListener {

    final ToggleAreasConfig config;

    ConfigAcceptListener(ToggleAreasConfig owner) {
        config = owner;
    }

    @Override
    public void onClick(View v) {
        ToggleAreasConfig.openNewArea(config);
    }

}
