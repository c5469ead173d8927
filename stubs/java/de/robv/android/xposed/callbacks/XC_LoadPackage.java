/*
 * Stand-in for the Xposed framework's API (the framework is a host program that loads the module
 * into other processes; it is not rebuilt here). Compiled with the app so that its module builds
 * and runs under Robolectric; the real framework supplies these classes on a device.
 */
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {
	/**
	 * Xposed's LoadPackageParam also carries processName, appInfo and isFirstApplication.
	 */
	public static final class LoadPackageParam {
		public String packageName;
		public ClassLoader classLoader;
	}
}
