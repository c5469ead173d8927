/*
 * Runs after PhoneFactory.makeDefaultPhone and saves its Context argument as
 * NetworkModeHook.appContext. When that context is not null, it registers the shared switch
 * receiver for the SWITCH_NETWORK action under a sender permission and logs success. Any exception
 * is logged and swallowed, so phone creation continues.
 */
package com.daldero.android.apps.widgets.xps;

import android.content.Context;
import android.content.IntentFilter;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

final class PhoneFactoryHook extends XC_MethodHook
{

	@Override
	protected final void afterHookedMethod (MethodHookParam param)
	{
		try
		{
		// The context is stored even when it is null, in which case no receiver is registered.
		NetworkModeHook.appContext = (Context) param.args[0];
		if (NetworkModeHook.appContext != null)
		{
			IntentFilter filter = new IntentFilter(
					"com.daldero.android.apps.widgets.s2g3g.SWITCH_NETWORK");			
			// Only senders holding the app's signature permission may switch the network.
			NetworkModeHook.appContext.registerReceiver(NetworkModeHook.switchReceiver, filter,
					"com.daldero.android.apps.permission.SWITCH_NETWORK", null);

		
			
			XposedBridge.log("Acmesoft All In One Widgets Module iniciado correctamente!");
		}
	
		}
		catch (Exception ex)
		{
			XposedBridge.log("Error Changer afterHookedMethod: " + ex.getMessage());
		}

	}
}
