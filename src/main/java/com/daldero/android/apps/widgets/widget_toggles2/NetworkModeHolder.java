/*
 * Process-wide holder of the last network generation seen, which NetworkModeListener writes, and
 * of one lazily created listener shared by all callers.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.content.Context;
import android.telephony.PhoneStateListener;

public final class NetworkModeHolder
{
  /**
   * -1 means no data connection change has been seen yet.
   */
  static int networkMode = -1;

  private static NetworkModeListener listener = null;

  public static int getNetworkMode()
  {
    return networkMode;
  }

  public static synchronized PhoneStateListener getListener(Context context)
  {
    if (NetworkModeHolder.listener == null)
      NetworkModeHolder.listener = new NetworkModeListener(context);
    return NetworkModeHolder.listener;
  }
}
