/*
 * Handles a tap in the shortcut list by returning the tapped activity to the caller as a shortcut
 * toggle name with TYPE 1, then closing the selector. A disabled entry is ignored and the screen
 * stays open.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

final class ShortcutClickListener implements AdapterView.OnItemClickListener
{
  final ToggleSelectorGui gui;

  ShortcutClickListener(ToggleSelectorGui gui)
  {
    this.gui = gui;
  }

  public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    // The position indexes gui.shortcuts directly, so that list must be in the same order as the
    // adapter's items.
    ResolveInfo info = gui.shortcuts.get(position);

    // Example:
    // "com.daldero.android.apps.widgets.toggles.SHORTCUT_com.example.app?com.example.app.Main".
    String nameShortcut = String.format("%s%s?%s", "com.daldero.android.apps.widgets.toggles.SHORTCUT_",
            info.activityInfo.packageName,
            info.activityInfo.name);

    if (!gui.isDisabled(nameShortcut))
    {
      // Definir un intent y devolverlo
      final Intent i = new Intent(gui, ToggleSelectorGui.class);

      i.putExtra("TOGGLE_ACTION", nameShortcut);
      i.putExtra("TYPE", 1);
      gui.setResult(Activity.RESULT_OK, i);
      gui.finish();
    }
  }
}
