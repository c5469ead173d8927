/*
 * Replaces the body of the hooked method so that it returns true without running; ModuleEntryPoint
 * applies it to Status.isXposedModuleStarted.
 */
package com.daldero.android.apps.widgets.xps;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;

// used for first test to know if module was installed ( returns true instead of false)
final class ReturnTrueHook extends XC_MethodReplacement
{
	final ModuleEntryPoint owner;

	ReturnTrueHook(ModuleEntryPoint module)
	{
		this.owner = module;
	}
		
	protected final Object replaceHookedMethod(MethodHookParam param)
	{	
		return true;
	}
}
