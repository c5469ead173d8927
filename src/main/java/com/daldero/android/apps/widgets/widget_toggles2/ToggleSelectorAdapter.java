/*
 * Fills the toggle picker list, where each item is a toggle name string. Each row shows the
 * display name from ResourceIds and the toggle's on-state icon tinted light gray. Rows for names
 * that gui.isDisabled reports are drawn disabled. Row views are reused through a ViewHolder kept
 * in the view's tag.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.ResourceIds;

import java.util.List;

import unnamed.IconUtils;

/**
 * Raw ArrayAdapter: getView casts each item to String, so the list must hold only toggle names.
 */
final class ToggleSelectorAdapter extends ArrayAdapter {

    final ToggleSelectorGui gui;

    public ToggleSelectorAdapter(ToggleSelectorGui gui,
                                 Activity activity, List list) {
        super(activity, R.layout.toggle_list_item, list);
        this.gui = gui;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        String toggleName = (String) getItem(position);
        // A toggle is built on every getView call with widgetId -1, only to read its icon
        // resource; an unknown name yields the empty toggle.
        Toggle toggle =
                Toggles.createToggle(gui, toggleName, -1);
        ViewHolder holder;
        if (view == null) {
            // Only new rows are inflated and given a holder; recycled rows take theirs back from
            // the tag set below.
            view = gui.getLayoutInflater().inflate(
                    R.layout.toggle_list_item, null);
            holder = new ViewHolder();
            holder.title =
                    (TextView) view.findViewById(R.id.lblDescription);
            holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Rows are enabled only when isDisabled returns false for this name. Both branches set
        // both views, so a recycled row never keeps an earlier row's state.
        boolean enabled = !gui.isDisabled(toggleName);
        if (enabled) {
            holder.title.setEnabled(true);
            holder.icon.setEnabled(true);
        } else {
            holder.title.setEnabled(false);
            holder.icon.setEnabled(false);
        }
        holder.title.setText(ResourceIds.getToggleName(gui, toggleName));
        Drawable icon = IconUtils.toDrawable(gui,
                IconUtils.getColoredIcon(gui, toggle.getOnIconRes(), Color.LTGRAY));
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.icon.setBackground(icon);
        } else {
            holder.icon.setBackgroundDrawable(icon);
        }
        return view;
    }
}
