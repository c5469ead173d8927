/*
 * Hands the adapter's owning screen and the area name to ToggleAreasConfig.openLearnArea when the
 * row's learn icon is tapped; no confirmation is asked first.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

final class LearnClickListener implements View.OnClickListener {
    final ToggleAreasAdapter adapter;
    final String areaName;

    LearnClickListener(ToggleAreasAdapter adapter, String areaName) {
        this.adapter = adapter;
        this.areaName = areaName;
    }

    @Override
    public final void onClick(View view) {
        ToggleAreasConfig.openLearnArea(adapter.config, areaName);
    }
}
