/*
 * Adapter over integer time-slot ids for the area editor. Each id is resolved through AreaRegistry
 * when its row is drawn. The row shows the slot's toString as title and its timestamp as
 * description, and its delete icon is wired to EventRemoveListener.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.AreaRegistry;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.TimeSlot;

final class EventListAdapter extends ArrayAdapter<Integer> {

    final ToggleAreasEdit editor;

    public EventListAdapter(ToggleAreasEdit edit, Activity activity, List<Integer> cellIds) {
        super(activity, R.layout.toggle_areas_removable_list_item, cellIds);
        editor = edit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RemovableItemHolder holder;
        int id = getItem(position);
        // The slot is fetched again on every bind, so a row always reflects the registry's current
        // data for that id.
        TimeSlot item = AreaRegistry.getTimeSlot(id);

        if (convertView == null) {
            view = editor.getLayoutInflater().inflate(R.layout.toggle_areas_removable_list_item, null);
            holder = new RemovableItemHolder();
            holder.title = (TextView) view.findViewById(R.id.lblTitle);
            holder.description = (TextView) view.findViewById(R.id.lblDescription);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.imgDelete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RemovableItemHolder) view.getTag();
        }

        // A new listener is attached on every bind, because a recycled row may now show a
        // different slot.
        holder.deleteIcon.setOnClickListener(new EventRemoveListener(this, item));

        holder.title.setText(item.toString());
        // The timestamp uses the pattern "dd/MM/yyyy HH:mm:ss": day first, 24-hour clock, with
        // seconds.
        holder.description.setText(CommonUtils.formatTime(item.getTimestamp(), "dd/MM/yyyy HH:mm:ss"));

        return view;
    }
}
