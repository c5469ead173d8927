/*
 * Binds a list of file names to rows of the shared areas list layout, showing each as an
 * importable entry. Each row gets an import icon, whose ImportClickListener asks before importing
 * the named file, and a delete icon, whose FileDeleteClickListener asks before removing it. Both
 * listeners reach back to the owning screen through the config field to show dialogs and reload
 * lists.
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

import java.util.List;

final class ImportAreasAdapter extends ArrayAdapter {


    final ToggleAreasConfig config;

    @SuppressWarnings( "unchecked" )
    public ImportAreasAdapter(ToggleAreasConfig config, Activity context, List<String> objects) {
        super(context, R.layout.toggle_areas_list_item, objects);
        this.config = config;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ConfigRowHolder holder;
        String fileName = (String)getItem(position);

        // Rows are inflated once and their views cached in a ConfigRowHolder tag; a recycled row
        // reuses that holder instead of calling findViewById again.
        if(row==null) {
            LayoutInflater inflater = config.getLayoutInflater();
            row = inflater.inflate(R.layout.toggle_areas_list_item, null);
            holder = new ConfigRowHolder();
            holder.title = (TextView)row.findViewById(R.id.lblAreaId);
            holder.description = (TextView)row.findViewById(R.id.lblAreaCells);
            holder.deleteIcon = (ImageView)row.findViewById(R.id.imgExport);
            holder.editIcon = (ImageView)row.findViewById(R.id.imgImport);
            holder.statusIcon = (ImageView)row.findViewById(R.id.imgLearn);
            holder.enableIcon = (ImageView)row.findViewById(R.id.imgDelete);
            // The import image is shown while the export and learn images are hidden, leaving
            // import and delete as the row's actions; this visibility is set only when the row is
            // first inflated.
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.GONE);
            row.setTag(holder);
        }
        else {
            holder = (ConfigRowHolder)row.getTag();
        }

        // Listeners are replaced on every bind because a recycled row may now show a different
        // file name.
        holder.editIcon.setOnClickListener(new ImportClickListener(this, fileName));
        holder.enableIcon.setOnClickListener(new FileDeleteClickListener(this, fileName));

        holder.title.setText(fileName);
        // Files have no cell count, so the description line is cleared, which also wipes text left
        // by a recycled row.
        holder.description.setText("");

        return row;
    }
}
