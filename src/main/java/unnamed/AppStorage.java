/*
 * Builds File paths under the shared external storage root and makes the folders when asked;
 * listBackups turns a folder's .xml files into names.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's folders on the shared storage: its own folder, and the widget backups inside it.
 */
public final class AppStorage {

	/** @param create whether the folder is made when it is missing */
	public static File getStorageDir(boolean create) {
		File dir = new File(Environment.getExternalStorageDirectory(), "daldero");
		if (create) {
			// If mkdirs fails or the folder already exists, the result is ignored and the path is
			// returned either way.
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

	/** The names of the backup files (*.xml) in the folder, without ".xml". */
	public static List<String> listBackups(File dir) {
		List<String> names = new ArrayList<String>();
		String[] files = dir.list();
		// dir.list() is null when dir is not a folder or can't be read, and the list is then
		// empty.
		for (String file : files != null ? files : new String[0]) {
			if (file.endsWith(".xml")) {
				// Example: "home.xml" becomes "home", and "notes.txt" is skipped.
				names.add(file.substring(0, file.length() - 4));
			}
		}
		return names;
	}
}
