package com.daldero.android.apps.widgets.managers;

import java.util.ArrayList;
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
		List<String> names = new ArrayList<String>();
		String[] files = AppStorage.getStorageDir().list();
		for (String file : files != null ? files : new String[0]) {
			if (file.endsWith(".xml")) {
				names.add(file.substring(0, file.length() - 4));
			}
		}
		return names;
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
