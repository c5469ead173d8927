/*
 * Handles a tap in the built-in toggle list by handing the chosen toggle name back to the caller.
 * Two names get extra handling first: power-off requires an active device admin, and the direct
 * network settings toggle runs a settings check.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daldero.android.apps.R;
import com.daldero.android.apps.widgets.managers.DeviceManager;
import com.daldero.android.apps.widgets.managers.IntentFactory;

final class ToggleClickListener implements AdapterView.OnItemClickListener
{
  final ToggleSelectorGui gui;

  ToggleClickListener(ToggleSelectorGui gui)
  {
    this.gui = gui;
  }

  /**
   * Returns the chosen toggle as result TYPE 0, but only for items where isDisabled is false.
   * Exceptions are swallowed and the screen stays open.
   */
  public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    try
    {
      if (!gui.isDisabled(gui.toggleNames.get(position)))
      {
        if (gui.toggleNames.get(position).equals("com.daldero.android.apps.widgets.toggles.POWEROFF"))
        {
          // Without an active device admin, the admin request screen opens and no result is set,
          // so the user must pick the toggle again after granting it.
          if (!DeviceManager.isAdminActive(gui))
          {
            Intent i = IntentFactory.getDeviceIntent(gui, gui.getString(R.string.toggle_sleep_device_manager));
            gui.startActivity(i);
            return;
          }
        }
        else if (gui.toggleNames.get(position).equals("com.daldero.android.apps.widgets.toggles.2G3G_DIRECT_CONFIG"))
        {
          // The check runs, but the result is still returned and the screen closed right after.
          gui.check2G3GSettings();
        }

        // Crear un intent y devolverlo
        final Intent i = new Intent(gui, ToggleSelectorGui.class);
        i.putExtra("TYPE", 0);
        i.putExtra("TOGGLE_ACTION", gui.toggleNames.get(position));

        gui.setResult(Activity.RESULT_OK, i);
        gui.finish();
      }
    } catch (Exception ignored)
    {
    }
  }
}
