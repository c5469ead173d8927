/*
 * Listens for data connection changes and maps each network type to a generation via RadioControl.
 * Only when the generation differs from the stored one does it save it, log it and ask
 * VerticalTogglesProvider and Toggles2Provider to redraw.
 */
package com.daldero.android.apps.widgets.widget_toggles2;

import android.content.Context;
import android.telephony.PhoneStateListener;

import com.daldero.android.apps.widgets.widget_toggles2.vertical.VerticalTogglesProvider;
import com.daldero.common.net.RadioControl;

import unnamed.CommonUtils;

final class NetworkModeListener extends PhoneStateListener
{
  /**
   * Static, so the context from the latest constructor call serves every callback.
   */
  private static Context appContext = null;

  public NetworkModeListener(Context context)
  {
    NetworkModeListener.appContext = context;
  }

  @Override
  public final void onDataConnectionStateChanged(int state, int networkType)
  {
    int gen = RadioControl.getGenerationFromNetworkType(networkType);

    if (gen != NetworkModeHolder.networkMode)
    {
      NetworkModeHolder.networkMode = gen;
      CommonUtils.logInfo(appContext, "", "Network mode changed to: " + NetworkModeHolder.networkMode + "G", false, false);
      VerticalTogglesProvider.requestUpdate(appContext);
      Toggles2Provider.requestUpdate(appContext);
    }
  }
}
