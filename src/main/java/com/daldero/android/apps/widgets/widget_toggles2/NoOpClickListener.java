/*
 * Dialog button handler with an empty body, so pressing the button only closes the dialog.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener
{
  final ToggleSelectorGui gui;

  NoOpClickListener(ToggleSelectorGui gui)
  {
    this.gui = gui;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {

  }
}
