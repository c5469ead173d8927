/*
 * Receives switch requests and applies the int extra NT as the preferred network type. It gets the
 * default phone through the PhoneFactory class stored by NetworkModeHook. Above Jelly Bean it
 * writes the global preferred_network_mode setting and calls setPreferredNetworkType directly.
 * Otherwise it hands the intent to a new NetworkSwitcher, which queues, queries and retries the
 * switch.
 */
package com.daldero.android.apps.widgets.xps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import unnamed.CommonUtils;

final class NetworkSwitchReceiver extends BroadcastReceiver
{
	
	@Override
	public final void onReceive (Context context, Intent intent)
	{
		if (intent
				.getAction()
				.equals("com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK")
				&& intent.hasExtra("NT"))
		{
			try
			{
				// The -1 default is reached only if NT holds a non-int value, because its presence
				// was checked above.
				int newPreferedNetworkType =
						intent.getIntExtra("NT", -1);
				Object phone = null;

				try
				{
					phone = XposedHelpers
							.callStaticMethod(NetworkModeHook.phoneFactoryClass,
									"getDefaultPhone", new Object[]{ });

					if (phone == null)
					{
						throw new Exception("Can't obtain a valid phone object.");
					}

					// SDK_INT above JELLY_BEAN means API 17 or later, where Settings.Global
					// exists; the stored setting and the radio request are both given the same
					// value.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
					{
						Settings.Global.putInt(
							NetworkModeHook.appContext.getContentResolver(),	          
							"preferred_network_mode",
							newPreferedNetworkType);

						// A null Message means no reply is sent back, so success is not checked on
						// this path.
						XposedHelpers.callMethod(phone, "setPreferredNetworkType",
							new Class[]{int.class, Message.class }, new Object[]{
								newPreferedNetworkType, null });

					}
					else
					{

						// A new switcher is built for each intent, and its constructor already
						// queues a query of the current type.
						NetworkSwitcher switcher = new NetworkSwitcher(NetworkModeHook.appContext, phone);
						// switch to the preferred network type
						switcher.switchNetwork(intent);
					}

				}

				catch (Throwable e)
				{
					// Errors from the phone lookup or the switch are logged to the Xposed log and
					// not rethrown, so the outer catch sees only failures that happen before this
					// block.
					XposedBridge.log("Error in setPreferredNetworkType: "
							+ e.getMessage());
					XposedBridge.log(e);
				}

			}
			catch (Exception ex)
			{
				CommonUtils.logError(context, "Acmesoft->Changer", "Error onReceive: "
						+ ex.getMessage(), ex, true, false, false);
			}
		}
	}
}
