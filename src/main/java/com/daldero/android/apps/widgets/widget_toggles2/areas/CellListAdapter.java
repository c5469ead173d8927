/*
 * Adapter that draws the editor's cells as removable rows. Each row shows the event name as title
 * and "action: label" as description. Its delete icon is wired to CellRemoveListener, which
 * removes the cell from this adapter and from the edited area. Rows keep a RemovableItemHolder in
 * their tag so that recycled views skip the findViewById lookups.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.AreaManager;
import com.daldero.android.apps.widgets.managers.ResourceIds;

import java.util.List;

import unnamed.Cell;
import unnamed.ValueMap;

final class CellListAdapter extends ArrayAdapter<Cell> {

    final ToggleAreasEdit editor;

    public CellListAdapter(ToggleAreasEdit edit, Activity activity, List<Cell> cells) {
        super(activity, R.layout.toggle_areas_removable_list_item, cells);
        editor = edit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RemovableItemHolder holder;
        Cell item = getItem(position);

        // Only a brand-new row is inflated and has its children looked up. A recycled row reuses
        // the holder stored in its tag, so that tag must always be a RemovableItemHolder for this
        // layout.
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
        // different cell than before.
        holder.deleteIcon.setOnClickListener(new CellRemoveListener(this, item));

        ValueMap valueMap = AreaManager.getValueMap(item.getCid());
        String actionName = ToggleAreasEdit.getActionName(editor, item.getCid());
        String eventName = ToggleAreasEdit.getEventName(editor, item.getLac());
        // The label number is turned into a string, mapped through the ValueMap for the cell's cid
        // to a resource name, and then resolved to text. The description then reads like "Action:
        // Text".
        String labelText = editor.getString(ResourceIds.getResourceId(editor, valueMap.lookupValue(String.valueOf(item.getLabel()))));

        holder.title.setText(eventName);
        holder.description.setText(String.format("%s: %s", actionName, labelText));

        return view;
    }
}
