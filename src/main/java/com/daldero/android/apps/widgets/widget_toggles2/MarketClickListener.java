/*
 * Dialog button handler that opens the market details page for one fixed package name; if starting
 * that view intent throws, the error is logged and the selector keeps running.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import unnamed.CommonUtils;

final class MarketClickListener implements DialogInterface.OnClickListener
{
  final ToggleSelectorGui gui;

  MarketClickListener(ToggleSelectorGui gui)
  {
    this.gui = gui;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The selector activity itself is the context that starts the market activity.
    final Context context = gui;
    final String packageName = "com.daldero.network.s2g3g.settings";
    String uri = String.format("market://details?id=%s", packageName);

    try
    {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(uri));
      context.startActivity(i);
    } catch (Exception e)
    {
      CommonUtils.logError(context, "", e.getMessage(), e, false, true, false);
    }
  }
}
