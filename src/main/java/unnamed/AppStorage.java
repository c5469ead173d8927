package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the shared storage: its own folder, and the widget backups inside it.
 */
public final class AppStorage {

	/** @param create whether the folder is made when it is missing */
	public static File getStorageDir(boolean create) {
		File dir = new File(Environment.getExternalStorageDirectory(), "daldero");
		if (create) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getStorageDir() {
		return getStorageDir(true);
	}

	public static File getBackupDirectory() {
		File dir = new File(getStorageDir(true), "backups");
		dir.mkdirs();
		return dir;
	}
}
