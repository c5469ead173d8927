/*
 * Wraps one static SQLiteDatabase so any code can query and write without holding a handle.
 * prepareDatabase must run first: until then database is null and every other method throws
 * NullPointerException. insert and update turn parallel column and value arrays into
 * ContentValues, keeping each value's SQLite type.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Static access to the one database handle DatabaseManager opens. Values are bound by type.
 */
public final class DbHelper {

	/**
	 * Shared by every caller and replaced by each prepareDatabase call.
	 */
	private static SQLiteDatabase database;

	public static void prepareDatabase(SQLiteDatabase db) {
		database = db;
	}

	public static Cursor rawQuery(String sql, String[] args) {
		return database.rawQuery(sql, args);
	}

	public static Cursor query(String table, String where, String[] whereArgs) {
		// A null column list selects all columns.
		return database.query(table, null, where, whereArgs, null, null, null);
	}

	public static long insert(String table, String[] columns, Object[] values) {
		// Returns the new rowid, or -1 when the insert fails.
		return database.insert(table, null, toContentValues(columns, values));
	}

	public static int update(String table, String[] columns, Object[] values, String where, String[] whereArgs) {
		return database.update(table, toContentValues(columns, values), where, whereArgs);
	}

	public static int delete(String table, String where, String[] whereArgs) {
		return database.delete(table, where, whereArgs);
	}

	/**
	 * Counts rows instead of fetching them; a null where checks whether the table has any row at
	 * all.
	 */
	public static boolean exists(String table, String where, String[] whereArgs) {
		return countRows(table, where, whereArgs) > 0;
	}

	public static long countRows(String table, String where, String[] whereArgs) {
		return DatabaseUtils.queryNumEntries(database, table, where, whereArgs);
	}

	/**
	 * Pairs columns[i] with values[i]; values must be at least as long as columns, and extra
	 * values are ignored. Example: {"id", "value"} with {5, null} gives id 5 as an integer and
	 * value as SQL NULL.
	 */
	private static ContentValues toContentValues(String[] columns, Object[] values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			Object value = values[i];
			if (value == null) {
				row.putNull(columns[i]);
			} else if (value instanceof Integer) {
				row.put(columns[i], (Integer) value);
			} else if (value instanceof Long) {
				row.put(columns[i], (Long) value);
			} else if (value instanceof Double) {
				row.put(columns[i], (Double) value);
			} else if (value instanceof Float) {
				row.put(columns[i], (Float) value);
			} else if (value instanceof Boolean) {
				row.put(columns[i], (Boolean) value);
			} else {
				// Any other type, String included, goes in as its String.valueOf text.
				row.put(columns[i], String.valueOf(value));
			}
		}
		return row;
	}
}
