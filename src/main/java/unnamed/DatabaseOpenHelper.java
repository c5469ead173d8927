/*
 * Builds the app's SQLite schema on first open and fills the timezones table from ICU's canonical
 * location zones. SQLiteOpenHelper calls onCreate only when widgets.db does not yet exist, so the
 * table list and the zone rows are written once per install. onUpgrade is empty and the version
 * stays 1.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates every table of the app, and fills timezones with each Region/City zone id and its country.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * onCreate runs these in this order; each creates one table, and none declares a reference to
	 * another.
	 */
	private static final String[] TABLES = {
		"CREATE TABLE properties (id TEXT PRIMARY KEY, type TEXT, value TEXT)",
		"CREATE TABLE parameters (id TEXT PRIMARY KEY, value TEXT)",
		"CREATE TABLE stats (id INTEGER PRIMARY KEY AUTOINCREMENT, charge_cycle INTEGER, action TEXT, datetime INTEGER, battery_level INTEGER, charging INTEGER)",
		"CREATE TABLE widgets (id INTEGER PRIMARY KEY)",
		"CREATE TABLE widget_properties (id INTEGER, prop_name TEXT, prop_value TEXT)",
		"CREATE TABLE timezones (name TEXT PRIMARY KEY, country TEXT NOT NULL)",
		"CREATE TABLE areas (idarea TEXT PRIMARY KEY, geolocation TEXT, active INTEGER, learning INTEGER, cells INTEGER, lat REAL, lon REAL, radius REAL)",
		"CREATE TABLE area_cells (idarea TEXT, idcell INTEGER)",
		"CREATE TABLE area_events (idarea TEXT, event INTEGER, action INTEGER, value TEXT)",
		"CREATE TABLE cells (id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, lac INTEGER, psc INTEGER, timestamp INTEGER)"
	};

	public DatabaseOpenHelper(Context context) {
		// No CursorFactory is given, so cursors are the default kind. With version 1 and an empty
		// onUpgrade, a change to TABLES reaches only databases created after it.
		super(context, "widgets.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : TABLES) {
			db.execSQL(sql);
		}
		// Canonical location zones only, with no region or offset filter, so each place appears
		// once under its canonical id.
		for (String id : android.icu.util.TimeZone.getAvailableIDs(android.icu.util.TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, null, null)) {
			String country = android.icu.util.TimeZone.getRegion(id);
			// getRegion gives a two-letter country code for zones tied to a country and a longer
			// code otherwise; only two-letter codes are stored.
			if (country.length() == 2) {
				ContentValues row = new ContentValues();
				row.put("name", id);
				row.put("country", country);
				// name is the primary key and canonical ids are distinct, so no insert collides;
				// if one did, insert would return -1 rather than throw.
				db.insert("timezones", null, row);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
