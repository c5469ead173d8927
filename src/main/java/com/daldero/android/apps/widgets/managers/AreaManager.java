/*
 * Every method is static and works through DbHelper on areas rows keyed by idarea. getArea reads
 * an area in three queries, and saveArea writes it back, replacing all of its area_cells and
 * area_events rows. exportArea and importArea move one area through a Properties XML file. They
 * carry cells by cid, lac and psc rather than by row id, so importArea can match them again
 * through CellsManager. The action items come from the fixed table below and are not stored.
 */
package com.daldero.android.apps.widgets.managers;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import unnamed.AppStorage;
import unnamed.Cell;
import unnamed.CellArea;
import unnamed.CommonUtils;
import unnamed.DbHelper;
import unnamed.TimeSlot;
import unnamed.ValueMap;

/**
 * The areas: each a row of `areas`, its cells in `area_cells` (ids of `cells` rows) and its
 * actions in `area_events`. Also the action items an area can run, and the area backup files.
 */
public final class AreaManager {

	/**
	 * Column order for an action row; it must match the order of a Cell's toValues, which saveArea
	 * inserts against it.
	 */
	private static final String[] EVENT_COLUMNS = {"idarea", "event", "action", "value"};

	/** The actions, by id: the label and the value labels are string names, the keys what is stored. */
	private static final String[][] ACTION_ITEMS = {
		{"1;0", "toggles_areas_value_on;toggles_areas_value_off"},
		{"1;0", "toggles_areas_value_on;toggles_areas_value_off"},
		{"1;0", "toggles_areas_value_on;toggles_areas_value_off"},
		{"1;0", "toggles_areas_value_on;toggles_areas_value_off"},
		{"0;1;2", "toggles_areas_value_silent;toggles_areas_value_normal;toggles_areas_value_vibrate"},
		{"1;0", "toggles_areas_value_auto;toggles_areas_value_manual"}};

	/** The area with its cells and actions, read afresh; null when there is none. */
	public static CellArea getArea(String idArea) {
		Cursor cursor = DbHelper.query("areas", "idarea=?", new String[] {idArea});
		CellArea area = null;
		if (cursor.moveToFirst()) {
			area = new CellArea();
			area.setIdArea(idArea);
			// The flag columns hold 1 for true; any other value reads as false.
			area.setActive(cursor.getInt(cursor.getColumnIndex("active")) == 1);
			area.setLearning(cursor.getInt(cursor.getColumnIndex("learning")) == 1);
			area.setCellsEnabled(cursor.getInt(cursor.getColumnIndex("cells")) == 1);
			area.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
			area.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
			area.setRadius(cursor.getDouble(cursor.getColumnIndex("radius")));
		}
		cursor.close();
		if (area == null) {
			// Without an areas row, the cell and action tables are not read at all.
			return null;
		}
		cursor = DbHelper.query("area_cells", "idarea=?", new String[] {idArea});
		while (cursor.moveToNext()) {
			// Collects the ids of cells rows; the cells themselves stay in AreaRegistry's table.
			area.addCellId(cursor.getInt(cursor.getColumnIndex("idcell")));
		}
		cursor.close();
		cursor = DbHelper.query("area_events", "idarea=?", new String[] {idArea});
		while (cursor.moveToNext()) {
			// Each action row becomes a Cell: event goes in lac, action in cid and value in label,
			// with the area id as its key; exportArea and importArea use the same mapping.
			Cell cell = new Cell();
			cell.setCellKey(idArea);
			cell.setLac(cursor.getInt(cursor.getColumnIndex("event")));
			cell.setCid(cursor.getInt(cursor.getColumnIndex("action")));
			cell.setLabel(cursor.getString(cursor.getColumnIndex("value")));
			area.addCell(cell);
		}
		cursor.close();
		return area;
	}

	public static boolean areaExists(String idArea) {
		return DbHelper.exists("areas", "idarea=?", new String[] {idArea});
	}

	/** Stores the area, replacing its cell and action rows with the ones it holds now. */
	public static boolean saveArea(CellArea area) {
		String[] id = {area.getIdArea()};
		if (areaExists(area.getIdArea())) {
			// An existing area is updated and a new one inserted; when that write returns 0 or
			// less, the child tables are left as they were.
			if (DbHelper.update("areas", CellArea.getColumnNames(), area.toValues(), "idarea=?", id) <= 0) {
				return false;
			}
		} else if (DbHelper.insert("areas", CellArea.getColumnNames(), area.toValues()) <= 0) {
			return false;
		}
		// Delete, then reinsert: after a save the child rows are exactly the ids and actions the
		// area holds, with no merging. Only the areas write decides the result.
		DbHelper.delete("area_cells", "idarea=?", id);
		for (Object cellId : area.cellIds) {
			DbHelper.insert("area_cells", new String[] {"idarea", "idcell"}, new Object[] {area.getIdArea(), cellId});
		}
		DbHelper.delete("area_events", "idarea=?", id);
		for (Object cell : area.cells) {
			DbHelper.insert("area_events", EVENT_COLUMNS, ((Cell) cell).toValues());
		}
		return true;
	}

	/** The areas' names. */
	public static List<String> listAreas() {
		List<String> names = new ArrayList<String>();
		Cursor cursor = DbHelper.rawQuery("SELECT idarea FROM areas ORDER BY idarea", null);
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	/**
	 * Calls getArea for each name, so after the listing it runs three queries per area.
	 */
	public static List<CellArea> getAreas() {
		List<CellArea> areas = new ArrayList<CellArea>();
		for (String name : listAreas()) {
			areas.add(getArea(name));
		}
		return areas;
	}

	/** The area one of whose cells is the cell seen, or null. */
	public static CellArea findAreaByCell(int cid, int lac, int psc) {
		Cursor cursor = DbHelper.rawQuery("SELECT area_cells.idarea FROM area_cells JOIN cells ON cells.id = area_cells.idcell"
				+ " WHERE cells.cid=? AND cells.lac=? AND cells.psc=?",
				new String[] {String.valueOf(cid), String.valueOf(lac), String.valueOf(psc)});
		// Only the first row is used, so a cell that belongs to several areas yields just one of
		// them.
		String idArea = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return idArea == null ? null : getArea(idArea);
	}

	/** The action item with this id (0 Wi-Fi, 1 mobile data, 2 Bluetooth, 3 sync, 4 sound, 5 brightness). */
	public static ValueMap getValueMap(int actionId) {
		if (actionId < 0 || actionId >= ACTION_ITEMS.length) {
			// Ids outside 0 to 5 give null; listActionItems asks only for valid ids, so its list
			// has no nulls.
			return null;
		}
		ValueMap item = new ValueMap();
		item.setGroupId(actionId);
		item.setSortOrder(actionId);
		// The label is a resource string name, for example toggles_areas_action_item_4 for id 4.
		item.setLabel("toggles_areas_action_item_" + actionId);
		item.setKeys(ACTION_ITEMS[actionId][0]);
		// Keys and value names line up by position in their two strings: for id 4, key 0 goes with
		// silent, 1 with normal and 2 with vibrate.
		item.setValues(ACTION_ITEMS[actionId][1]);
		return item;
	}

	public static List<ValueMap> listActionItems() {
		List<ValueMap> items = new ArrayList<ValueMap>();
		for (int i = 0; i < ACTION_ITEMS.length; i++) {
			items.add(getValueMap(i));
		}
		return items;
	}

	/** Writes the area, its cells by cid/lac/psc and its actions to <name>.xml in the app's folder. */
	public static boolean exportArea(Context context, CellArea area) {
		try {
			Properties file = new Properties();
			String[] columns = CellArea.getColumnNames();
			Object[] values = area.toValues();
			// Area columns are paired with toValues by index; String.valueOf writes a null value
			// as the text null.
			for (int i = 0; i < columns.length; i++) {
				file.setProperty(columns[i], String.valueOf(values[i]));
			}
			int n = 0;
			for (Object cellId : area.cellIds) {
				TimeSlot cell = AreaRegistry.getTimeSlot((Integer) cellId);
				file.setProperty("cell." + n + ".cid", String.valueOf(cell.getHour()));
				file.setProperty("cell." + n + ".lac", String.valueOf(cell.getMinute()));
				file.setProperty("cell." + n + ".psc", String.valueOf(cell.getSecond()));
				// The index advances only in the last key: cell.0.cid, cell.0.lac, cell.0.psc,
				// cell.0.timestamp, then cell.1.*. The timestamp is written, but importArea does
				// not read it.
				file.setProperty("cell." + n++ + ".timestamp", String.valueOf(cell.getTimestamp()));
			}
			n = 0;
			for (Object action : area.cells) {
				Cell cell = (Cell) action;
				file.setProperty("event." + n + ".event", String.valueOf(cell.getLac()));
				file.setProperty("event." + n + ".action", String.valueOf(cell.getCid()));
				file.setProperty("event." + n++ + ".value", cell.getLabel());
			}
			// The file is named after the area id, so exporting the same area again overwrites its
			// earlier file.
			FileOutputStream out = new FileOutputStream(new File(AppStorage.getStorageDir(), area.getIdArea() + ".xml"));
			file.storeToXML(out, "Area: " + area.getIdArea());
			out.close();
			return true;
		} catch (Exception e) {
			CommonUtils.logError(context, "Daldero->AreaManager", "Error exporting area: " + e.getMessage(), e, true, true, false);
			return false;
		}
	}

	/** Restores the area in <fileName>.xml, registering the cells this device has not seen. */
	public static boolean importArea(Context context, String fileName) {
		try {
			Properties file = new Properties();
			FileInputStream in = new FileInputStream(new File(AppStorage.getStorageDir(), fileName + ".xml"));
			file.loadFromXML(in);
			in.close();
			CellArea area = new CellArea();
			area.setIdArea(file.getProperty("idarea"));
			// Flags are true only for the text 1; lat, lon and radius default to 0 when absent.
			area.setActive("1".equals(file.getProperty("active")));
			area.setLearning("1".equals(file.getProperty("learning")));
			area.setCellsEnabled("1".equals(file.getProperty("cells")));
			area.setLatitude(Double.parseDouble(file.getProperty("lat", "0")));
			area.setLongitude(Double.parseDouble(file.getProperty("lon", "0")));
			area.setRadius(Double.parseDouble(file.getProperty("radius", "0")));
			// Reading stops at the first missing index, so with cell.0, cell.1 and cell.3 only two
			// cells are read; the actions loop below follows the same rule.
			for (int n = 0; file.getProperty("cell." + n + ".cid") != null; n++) {
				area.addCellId(CellsManager.findCellId(Integer.parseInt(file.getProperty("cell." + n + ".cid")),
						Integer.parseInt(file.getProperty("cell." + n + ".lac")),
						Integer.parseInt(file.getProperty("cell." + n + ".psc"))));
			}
			for (int n = 0; file.getProperty("event." + n + ".event") != null; n++) {
				Cell cell = new Cell();
				cell.setCellKey(area.getIdArea());
				cell.setLac(Integer.parseInt(file.getProperty("event." + n + ".event")));
				cell.setCid(Integer.parseInt(file.getProperty("event." + n + ".action")));
				cell.setLabel(file.getProperty("event." + n + ".value"));
				area.addCell(cell);
			}
			// saveArea replaces any area with the same id, including its cells and actions.
			return saveArea(area);
		} catch (Exception e) {
			// A missing file, bad XML or an unparsable number all end here, returning false.
			CommonUtils.logError(context, "Daldero->AreaManager", "Error importing area: " + e.getMessage(), e, true, true, false);
			return false;
		}
	}
}
