/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed;

/** A callback that runs instead of the hooked method; its return is the method's result. */
public abstract class XC_MethodReplacement extends XC_MethodHook {
	/**
	 * Only invokeHooked calls this here; in Xposed, beforeHookedMethod calls it.
	 */
	protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;
}
