/*
 * Opens the area editor when a row of the configuration screen's area list is tapped. The row's
 * area string goes under the "AREA" extra, and request code 1501 lets ToggleAreasConfig tell this
 * result apart from others.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class AreaItemClickListener implements AdapterView.OnItemClickListener {

    final ToggleAreasConfig config;

    AreaItemClickListener(ToggleAreasConfig owner) {
        config = owner;
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        Intent intent = new Intent(config, ToggleAreasEdit.class);
        intent.putExtra("AREA", (String) config.areas.get(position));
        config.startActivityForResult(intent, 1501);
    }
}
