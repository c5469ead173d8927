/*
 * Hooked to the Toggles config's separator, status line and frame check boxes, so each click
 * redraws the preview with the new setting.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.view.View;

/**
 * Every click reads config.toggles at that moment, not at construction, so later changes to the
 * array are seen.
 */
final class ConfigRefreshListener implements android.view.View.OnClickListener {

    final Toggles2Config config;

    ConfigRefreshListener(Toggles2Config config) {
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        config.buildToggleViews(config.toggles);
    }
}
