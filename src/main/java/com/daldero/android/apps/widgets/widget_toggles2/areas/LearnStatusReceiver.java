/*
 * Broadcast receiver for the configuration screen. It listens for four learning-status actions,
 * and any of them makes the area list redraw through notifyDataSetChanged; the intent's contents
 * are ignored. getFilter supplies the filter the screen registers with.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class LearnStatusReceiver extends BroadcastReceiver {

    final ToggleAreasConfig config;
    private IntentFilter filter = null;

    LearnStatusReceiver(ToggleAreasConfig owner) {
        config = owner;
    }

    /**
     * The filter is built on the first call and cached, so every later call returns the same
     * instance with the same four actions.
     */
    public IntentFilter getFilter() {
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("com.daldero.android.apps.widgets.areas.ACTION_LEARN_STARTED");
            filter.addAction("com.daldero.android.apps.widgets.areas.ACTION_LEARN_ENDED");
            filter.addAction("com.daldero.android.apps.widgets.areas.ACTION_CELL_FINDED");
            filter.addAction("com.daldero.android.apps.widgets.areas.ACTION_LEARN_REMAIN");
        }
        return  filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        config.areasAdapter.notifyDataSetChanged();
    }
}
