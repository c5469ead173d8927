/*
 * Looks cells up in the database by their cid, lac and psc triple: whether one is linked to a
 * given area, and its row id, adding the cell when no row matches.
 */
package com.daldero.android.apps.widgets.managers;

import android.database.Cursor;

import unnamed.DbHelper;

/** Cells by their cid, lac and psc, as the learning of an area looks them up. */
public final class CellsManager {

	public static boolean isCellInArea(int cid, int lac, int psc, String idArea) {
		Cursor cursor = DbHelper.rawQuery("SELECT 1 FROM area_cells JOIN cells ON cells.id = area_cells.idcell"
				+ " WHERE cells.cid=? AND cells.lac=? AND cells.psc=? AND area_cells.idarea=?",
				new String[] {String.valueOf(cid), String.valueOf(lac), String.valueOf(psc), idArea});
		// Any returned row counts as a match, and the cursor is closed before returning.
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/** The cell's id, recording the cell first if it has not been seen. */
	public static int findCellId(int cid, int lac, int psc) {
		Cursor cursor = DbHelper.query("cells", "cid=? AND lac=? AND psc=?", AreaRegistry.args(cid, lac, psc));
		// A missing row yields 0, which the next line takes as not found.
		int id = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("id")) : 0;
		cursor.close();
		return id != 0 ? id : (int) AreaRegistry.addCell(cid, lac, psc);
	}
}
