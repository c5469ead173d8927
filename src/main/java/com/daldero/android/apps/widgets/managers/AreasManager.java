/*
 * Forwards each call to AreaManager, or to AppStorage for the backup list, with no checks or state
 * of its own, so results, nulls and failures are those classes' own.
 */
package com.daldero.android.apps.widgets.managers;

import java.util.List;

import unnamed.AppStorage;
import unnamed.CellArea;
import unnamed.ValueMap;

/** The areas as the area screens and services ask for them; the data is AreaManager's. */
public final class AreasManager {

	/** The areas' names. */
	public static List getAreas() {
		return AreaManager.listAreas();
	}

	/** The names of the area backup files, without ".xml". */
	public static List getBackups() {
		// Lists the app's top storage folder, which getStorageDir makes if missing, not its
		// backups subfolder.
		return AppStorage.listBackups(AppStorage.getStorageDir());
	}

	public static CellArea getArea(String idArea) {
		return AreaManager.getArea(idArea);
	}

	public static boolean saveArea(CellArea area) {
		return AreaManager.saveArea(area);
	}

	public static ValueMap getAction(int actionId) {
		return AreaManager.getValueMap(actionId);
	}
}
