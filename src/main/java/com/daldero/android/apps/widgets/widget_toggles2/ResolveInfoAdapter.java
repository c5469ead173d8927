/*
 * List adapter that shows each resolved activity as a row with its label and icon, reusing
 * recycled rows through a ViewHolder tag. A row is greyed out when its shortcut name is in the
 * selector's disabled set, built in the same format ShortcutClickListener uses.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.apps.R;

import java.util.List;

final class ResolveInfoAdapter extends ArrayAdapter<ResolveInfo>
{
  final ToggleSelectorGui gui;

  public ResolveInfoAdapter(ToggleSelectorGui gui, Activity parent, List<ResolveInfo> items)
  {
    super(parent, R.layout.toggle_list_item, items);
    this.gui = gui;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View row = convertView;
    ViewHolder holder;
    ResolveInfo item = getItem(position);
    // The name is the prefix, then the package, then '?', then the activity class, and is used
    // only to look the row up in the disabled set.
    String toggleName = String.format("%s%s?%s", "com.daldero.android.apps.widgets.toggles.SHORTCUT_",
            item.activityInfo.packageName,
            item.activityInfo.name);
    // A row is inflated only when the list has none to recycle; the holder tag spares repeated
    // findViewById lookups.
    if (row == null)
    {
      LayoutInflater inflater = gui.getLayoutInflater();
      // Inflating with a null parent means the list supplies no parent to the row's root layout
      // parameters.
      row = inflater.inflate(R.layout.toggle_list_item, null);

      holder = new ViewHolder();
      holder.title = (TextView) row.findViewById(R.id.lblDescription);
      holder.icon = (ImageView) row.findViewById(R.id.imgIcon);

      row.setTag(holder);
    }
    else
    {
      holder = (ViewHolder) row.getTag();
    }

    // The enabled state is set on every bind because a recycled row may still carry another item's
    // state.
    boolean enabled = !ToggleSelectorGui.disabledToggles.contains(toggleName);

    holder.title.setEnabled(enabled);
    holder.icon.setEnabled(enabled);

    // Label and icon are loaded from the package manager on every bind, with no caching.
    holder.title.setText(item.loadLabel(gui.packageManager));

    // View.setBackground exists from API 16 on
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
      //noinspection deprecation
      holder.icon.setBackground(item.loadIcon(gui.packageManager));
    else
      //noinspection deprecation
      holder.icon.setBackgroundDrawable(item.loadIcon(gui.packageManager));

    return row;
  }
}
