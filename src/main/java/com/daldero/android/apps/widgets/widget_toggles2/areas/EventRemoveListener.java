/*
 * Removes a time slot's id from the editor's cellsAdapter and from the area's cellIds, keeping the
 * list and the edited area in step.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.view.View;

import unnamed.TimeSlot;

final class EventRemoveListener implements View.OnClickListener {

    final EventListAdapter adapter;
    final TimeSlot item;

    EventRemoveListener(EventListAdapter adapter, TimeSlot item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.editor.cellsAdapter.remove(item.getId());
        // Boxing the id makes a List's remove match the element by value, instead of treating the
        // id as an index.
        adapter.editor.area.cellIds.remove(Integer.valueOf(item.getId()));
    }

}
