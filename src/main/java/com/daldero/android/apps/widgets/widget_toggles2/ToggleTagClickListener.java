package com.daldero.android.apps.widgets.widget_toggles2;

import android.view.View;

final class ToggleTagClickListener implements View.OnClickListener {

    final Toggles2Config config;

    ToggleTagClickListener(Toggles2Config config) {
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be set and must be the toggle name. The index is stored before buildToggleViews
        // runs, so that call sees the new selection.
        String toggle = view.getTag().toString();
        config.selectedIndex = config.indexOfToggle(toggle);
        config.buildToggleViews(config.toggles);
    }
}
