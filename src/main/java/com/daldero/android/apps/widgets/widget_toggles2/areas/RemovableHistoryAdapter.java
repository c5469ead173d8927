/*
 * Shows a list of integer keys as history rows, each resolved through AreaRegistry to a TimeSlot.
 * The slot's timestamp becomes the title and its text form the description. A delete icon on each
 * row gets a CellDeleteListener bound to that slot, and rows are recycled through a cached
 * ConfigRowHolder.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.view.LayoutInflater;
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

final class RemovableHistoryAdapter extends ArrayAdapter {

    final ToggleAreasConfig config;

    @SuppressWarnings( "unchecked" )
    public RemovableHistoryAdapter(ToggleAreasConfig config, Activity context, List<Integer> objects) {
        super(context, R.layout.toggle_areas_removable_list_item, objects);
        this.config = config;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ConfigRowHolder holder;


        // The slot is looked up on every bind, before the recycle check, so a reused row always
        // shows the entry at its new position.
        TimeSlot slot = AreaRegistry.getTimeSlot(((Integer) getItem(position)).intValue());

        if (row == null) {
            LayoutInflater inflater = config.getLayoutInflater();
            row = inflater.inflate(R.layout.toggle_areas_removable_list_item, null);
            holder = new ConfigRowHolder();
            holder.title = (TextView) row.findViewById(R.id.lblTitle);
            holder.description = (TextView) row.findViewById(R.id.lblDescription);
            holder.enableIcon = (ImageView) row.findViewById(R.id.imgDelete);
            row.setTag(holder);
        } else {
            holder = (ConfigRowHolder) row.getTag();
        }

        // Replaced on each bind so a recycled row's delete icon acts on the slot it now shows.
        holder.enableIcon.setOnClickListener(new CellDeleteListener(this, slot));

        // The title is the timestamp written day first, then month and year, with 24-hour time
        // down to seconds.
        holder.title.setText(CommonUtils.formatTime(slot.getTimestamp(), "dd/MM/yyyy HH:mm:ss"));
        holder.description.setText(slot.toString());
        return row;
    }
}
