/*
 * Reports a package as installed when the package manager returns its info, and as not installed
 * when it throws NameNotFoundException.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageChecker {

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		
		return true;
	}
}
