/*
 * Keeps one process-wide writable SQLite database, opened through a DatabaseOpenHelper. On open it
 * copies any rows from a legacy conf.db file into that database and then deletes the file. open()
 * reuses the helper, closes any earlier handle, obtains a new writable database, hands it to
 * DbHelper and then runs the migration. isOpen() reports whether the held handle is live. Because
 * migration writes through DbHelper, DbHelper.prepareDatabase must run before it.
 */
package com.daldero.android.apps.widgets.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import unnamed.AppStorage;
import unnamed.CommonUtils;
import unnamed.DatabaseOpenHelper;
import unnamed.DbHelper;

public final class DatabaseManager {

    private static boolean migrating;
    private static SQLiteDatabase database;
    private static DatabaseOpenHelper helper;

    public static void open(Context context) {
        // migrating is true only while the old handle is closed and a new one obtained.
        migrating = true;
        if (helper == null) {
            helper = new DatabaseOpenHelper(context);
        }
        // An earlier handle is closed first, so calling open() again keeps a single connection
        // rather than two.
        if (database != null) {
            database.close();
            database = null;
        }
        database = helper.getWritableDatabase();
        migrating = false;

        // This must precede the migration, because migrateTable inserts rows through DbHelper.
        DbHelper.prepareDatabase(database);
        if (!migrateLegacyDatabase()) {
            CommonUtils.logInfo(null, "Daldero->Database", "ERROR while migrating", false, false);
        }
    }

    /**
     * Inserts all rows into db table
     *
     * @param table  table name
     * @param cursor cursor
     */
    private static void migrateTable(String table, Cursor cursor) {
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // A fresh array per row holds every column, read with getString, so values are
                // copied as text into the same-named columns of the target table.
                Object[] rawValues = new Object[cursor.getColumnCount()];
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    rawValues[i] = cursor.getString(i);
                }
                DbHelper.insert(table, cursor.getColumnNames(), rawValues);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public static boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Retrieve all records and insert into database
     *
     * @return true if not failure, false if failure
     */
    private static boolean migrateLegacyDatabase() {
        boolean result = true;
        try {
            File legacyDbFile = new File(AppStorage.getStorageDir(false), "/conf.db");
            // A missing legacy file means there is nothing to migrate, and that counts as success.
            if (!legacyDbFile.exists()) {
                return true;
            }

            // The legacy handle is closed after the copy, whether or not it succeeded.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(legacyDbFile.toString(), null,
                    SQLiteDatabase.OPEN_READONLY);
            try {

                Cursor cursor = db.query("parameters", null, null, null, null, null, null);
                migrateTable("parameters", cursor);
                cursor = db.query("properties", null, null, null, null, null, null);
                migrateTable("properties", cursor);
                cursor = db.query("stats", null, null, null, null, null, null);
                migrateTable("stats", cursor);
                cursor = db.query("widgets", null, null, null, null, null, null);
                migrateTable("widgets", cursor);
                cursor = db.query("widget_properties", null, null, null, null, null, null);
                migrateTable("widget_properties", cursor);
            } finally {
                db.close();
            }
            // The delete is reached only after all five tables were copied; an exception from any
            // of them skips it and makes the method return false.
            legacyDbFile.delete();
        } catch (Exception e) {
            CommonUtils.logError(null, "Daldero->Database", e.getMessage(), e, true, false, false);
            result = false;
        }
        return result;
    }
}
