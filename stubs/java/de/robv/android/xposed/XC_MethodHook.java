/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed;

import java.lang.reflect.Member;

/** A callback run around a hooked method. */
public abstract class XC_MethodHook {

	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
	}

	protected void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	/**
	 * Carries no result or throwable, unlike Xposed's MethodHookParam, where hooks can read and
	 * set them.
	 */
	public static final class MethodHookParam {
		public Member method;
		public Object thisObject;
		public Object[] args;
	}

	/** A hook in place, returned by XposedHelpers.findAndHookMethod. */
	public final class Unhook {
		private final Member hookMethod;

		Unhook(Member hookMethod) {
			this.hookMethod = hookMethod;
		}
	}
}
