/*
 * Scans each PATH directory for an executable su and returns on the first hit.
 */
package com.daldero.android.apps.widgets.managers;

import android.content.Context;

import java.io.File;

/** Whether the device has a root shell: an executable su on the PATH. Nothing is run. */
public final class RootUtils {

	public static boolean isRooted(Context context) {
		String path = System.getenv("PATH");
		// With no PATH variable the answer is false.
		if (path != null) {
			for (String dir : path.split(":")) {
				if (new File(dir, "su").canExecute()) {
					return true;
				}
			}
		}
		return false;
	}
}
