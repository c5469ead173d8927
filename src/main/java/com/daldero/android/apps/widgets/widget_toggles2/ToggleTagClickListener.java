package com.daldero.android.apps.widgets.widget_toggles2;

import android.view.View;

final class ToggleTagClickListener implements View.OnClickListener {

    final Toggles2Config config;

    ToggleTagClickListener(Toggles2Config config) {
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        // The tag must be set and must be the toggle name. The index is stored before access$300
        // runs, so that call sees the new selection.
        String toggle = view.getTag().toString();
        config.selectedIndex = Toggles2Config.access$100(config, toggle);
        Toggles2Config.access$300(config, config.toggles);
    }
}
