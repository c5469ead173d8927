/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The framework's log, and the hooks in place. The stand-in logs to standard output; the host's
 * part runs a hooked method through invokeHooked, since it can't change the method's own code.
 */
public final class XposedBridge {

	static final Map<Member, List<XC_MethodHook>> HOOKS = new HashMap<Member, List<XC_MethodHook>>();

	public static void log(String text) {
		System.out.println("Xposed: " + text);
	}

	public static void log(Throwable t) {
		t.printStackTrace(System.out);
	}

	static XC_MethodHook.Unhook hookMethod(Member method, XC_MethodHook callback) {
		List<XC_MethodHook> callbacks = HOOKS.get(method);
		if (callbacks == null) {
			callbacks = new ArrayList<XC_MethodHook>();
			HOOKS.put(method, callbacks);
		}
		callbacks.add(callback);
		return callback.new Unhook(method);
	}

	/** Runs the method as a hooked one: a replacement instead of it, other hooks before and after it. */
	public static Object invokeHooked(Method method, Object thisObject, Object... args) throws Throwable {
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.method = method;
		param.thisObject = thisObject;
		param.args = args;
		List<XC_MethodHook> callbacks = HOOKS.containsKey(method) ? HOOKS.get(method) : new ArrayList<XC_MethodHook>();
		// A replacement returns at once and the other hooks never run. In Xposed, a replacement
		// runs among the before hooks by priority.
		for (XC_MethodHook callback : callbacks) {
			if (callback instanceof XC_MethodReplacement) {
				return ((XC_MethodReplacement) callback).replaceHookedMethod(param);
			}
		}
		for (XC_MethodHook callback : callbacks) {
			callback.beforeHookedMethod(param);
		}
		method.setAccessible(true);
		Object result = method.invoke(thisObject, args);
		// After hooks run in the same order as the before hooks; Xposed runs them in reverse.
		for (XC_MethodHook callback : callbacks) {
			callback.afterHookedMethod(param);
		}
		return result;
	}
}
