/*
 * Gives the app a static probe whose result shows whether the module's hook reached its process.
 */
package com.daldero.android.apps.widgets.xps;

public class Status
{
	
	// dummy method to check in android if module was installed, always returns false
	// hooked by ModuleEntryPoint to return true
	public static boolean isXposedModuleStarted ()
	{
		return false;
	}
}
