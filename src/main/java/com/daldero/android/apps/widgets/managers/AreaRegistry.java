/*
 * A thin static layer over the cells table through DbHelper, plus the TelephonyManager lookup of
 * the current cell. AreaManager uses getTimeSlot to turn stored cell ids back into cid, lac and
 * psc.
 */
package com.daldero.android.apps.widgets.managers;

import android.content.Context;
import android.database.Cursor;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import unnamed.DbHelper;
import unnamed.TimeSlot;

/**
 * The cells seen (`cells` rows: cid, lac, psc and when first seen) and the cell the device is in.
 */
public final class AreaRegistry {

	public static CellLocation getCellLocation(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
	}

	public static boolean existsCell(int cid, int lac, int psc) {
		// True when any cells row has all three values.
		return DbHelper.exists("cells", "cid=? AND lac=? AND psc=?", args(cid, lac, psc));
	}

	/** Records the cell as first seen now; returns its id. */
	public static long addCell(int cid, int lac, int psc) {
		TimeSlot cell = new TimeSlot(cid, lac, psc);
		cell.setTimestamp(System.currentTimeMillis());
		// Does not call existsCell first, so calling it for a cell already stored adds a second
		// row.
		return DbHelper.insert("cells", new String[] {"cid", "lac", "psc", "timestamp"}, cell.toValues());
	}

	/** The cell with this id: hour, minute and second hold its cid, lac and psc. */
	public static TimeSlot getTimeSlot(int id) {
		TimeSlot cell = new TimeSlot();
		cell.setId(id);
		Cursor cursor = DbHelper.query("cells", "id=?", new String[] {String.valueOf(id)});
		// With no row for the id, the result holds only the id and whatever TimeSlot's no-argument
		// constructor sets.
		if (cursor.moveToFirst()) {
			cell.setHour(cursor.getInt(cursor.getColumnIndex("cid")));
			cell.setMinute(cursor.getInt(cursor.getColumnIndex("lac")));
			cell.setSecond(cursor.getInt(cursor.getColumnIndex("psc")));
			cell.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
		}
		cursor.close();
		return cell;
	}

	/**
	 * Builds the query parameters in cid, lac, psc order, matching the placeholders in existsCell.
	 */
	static String[] args(int cid, int lac, int psc) {
		return new String[] {String.valueOf(cid), String.valueOf(lac), String.valueOf(psc)};
	}
}
