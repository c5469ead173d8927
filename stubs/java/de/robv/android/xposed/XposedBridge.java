/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed;

/** The framework's log; the stand-in writes to standard error. */
public final class XposedBridge {
	public static void log(String text) {
		System.err.println("Xposed: " + text);
	}

	public static void log(Throwable t) {
		t.printStackTrace();
	}
}
