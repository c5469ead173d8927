/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed;

/** Another package's preferences, read from outside it. The stand-in holds no values. */
public final class XSharedPreferences {
	private final String packageName;

	/**
	 * No getters here; the Xposed class implements SharedPreferences.
	 */
	public XSharedPreferences(String packageName) {
		this.packageName = packageName;
	}
}
