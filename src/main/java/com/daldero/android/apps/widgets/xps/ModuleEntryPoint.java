/*
 * Xposed entry point with two hooks. When a package whose name starts with the app prefix loads,
 * it replaces Status.isXposedModuleStarted so that it returns true, which lets the app see that
 * the module is active. At zygote start it installs the PhoneFactory hook, which later registers
 * the network switch receiver in the phone process.
 */
package com.daldero.android.apps.widgets.xps;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class ModuleEntryPoint implements IXposedHookLoadPackage, IXposedHookZygoteInit
{
	
	public final static String PACKAGE_NAME = ModuleEntryPoint.class.getPackage()
			.getName();
	
	@Override
	public void handleLoadPackage (XC_LoadPackage.LoadPackageParam lpparam)
	{
		// The prefix match covers every package under com.daldero.android.apps, not just one app.
		if (lpparam.packageName.startsWith("com.daldero.android.apps"))
		{
			// step 1 done  - to info if module was installed
			XposedHelpers.findAndHookMethod(Status.class.getName(), lpparam.classLoader, "isXposedModuleStarted", new ReturnTrueHook(this 
				));
			XposedBridge.log("ACMESOFT: Step 1 passed");
		}
	}

	/*
	 * step 2
	 */

	@Override
	public void initZygote (StartupParam startupParam)
	{
		XSharedPreferences prefs = new XSharedPreferences(PACKAGE_NAME);
		// hook the phone factory to listen for network switch requests
		NetworkModeHook.hookPhoneFactory();
	}

}
