/*
 * Binds area names to list rows showing the area id, its cell count and its state, all looked up
 * through AreaManager on each bind. Each row wires three icons: export asks before exporting the
 * CellArea, learn calls openLearnArea, and delete asks before removing the area. All three
 * listeners reach the screen through the config field, and rows are recycled with a
 * ConfigRowHolder tag.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.AreaManager;

import java.util.List;

import unnamed.CellArea;
import unnamed.IconUtils;

final class ToggleAreasAdapter extends ArrayAdapter {

    final ToggleAreasConfig config;

    @SuppressWarnings( "unchecked" )
    public ToggleAreasAdapter(ToggleAreasConfig config, Activity context, List<String> objects) {
        super(context, R.layout.toggle_areas_list_item, objects);
        this.config = config;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ConfigRowHolder holder;
        String areaName = (String)getItem(position);
        // The area is fetched on every bind, so colour, count and icon follow its current state
        // rather than a cached copy.
        CellArea area = AreaManager.getArea(areaName);
        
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
            // Only the export image is made visible here; the other icons keep whatever visibility
            // the layout gives them.
            holder.deleteIcon.setVisibility(View.VISIBLE);
            row.setTag(holder);
        }
        else {
            holder = (ConfigRowHolder)row.getTag();
        }

        // Listeners are rebuilt on every bind so a recycled row acts on the area it now shows: the
        // export image gets the export listener, the learn image the learn listener and the delete
        // image the delete listener.
        holder.deleteIcon.setOnClickListener(new ExportClickListener(this, area));
        holder.statusIcon.setOnClickListener(new LearnClickListener(this, areaName));
        holder.enableIcon.setOnClickListener(new AreaDeleteClickListener(this, areaName));

        holder.title.setText(area.getIdArea());
        // The description joins the localized cells label, a colon and the count; a label "Cells"
        // and 12 cells give "Cells: 12".
        holder.description.setText(config.getString(R.string.toggles_areas_cells_name) +
                ": " + area.getCellCount()
        );
        // The title is green while the area is learning and white otherwise; both cases set the
        // colour so a recycled row never keeps the previous one.
        int color;
        if (area.isLearning()) {
            color = Color.GREEN;
        }
        else {
            color = Color.WHITE;
        }
        holder.title.setTextColor(color);
        // When the area's cells are enabled the learn icon shows the play icon tinted green and
        // then passed through tintDrawable; otherwise it shows the plain system play icon.
        if (area.isCellsEnabled()) {
            Drawable playIcon = IconUtils.tintIcon(config, android.R.drawable.ic_media_play, Color.GREEN);
            playIcon = IconUtils.tintDrawable(config, playIcon);
            holder.statusIcon.setBackgroundDrawable(playIcon);
        }
        else {
            Drawable playIcon = config.getResources().getDrawable(android.R.drawable.ic_media_play);
            holder.statusIcon.setBackgroundDrawable(playIcon);
        }

        return row;
    }
}
