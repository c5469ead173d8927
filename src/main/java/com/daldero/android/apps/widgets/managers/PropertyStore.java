package com.daldero.android.apps.widgets.managers;

import android.database.Cursor;

import unnamed.DbHelper;
import unnamed.Setting;

/**
 * Database of system properties
 */
public final class PropertyStore {

    /**
     * Gets int property
     *
     * @param id           property id
     * @param defaultValue default value
     * @return property value
     */
    public static int getInt(String id, int defaultValue) {
        // A missing row and an unparsable value both fall back to defaultValue. For example, "12a"
        // yields defaultValue.
        int result = defaultValue;
        try {
            Object value = loadValue(id);
            if (value != null) {
                result = Integer.parseInt(value.toString());
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Gets Long property
     *
     * @param id           property id
     * @param defaultValue default value
     * @return property value
     */
    public static long getLong(String id, long defaultValue) {
        long result = defaultValue;
        try {
            Object value = loadValue(id);
            if (value != null) {
                result = Long.parseLong(value.toString());
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Gets String property
     *
     * @param id           property id
     * @param defaultValue default value
     * @return property value
     */
    public static String getString(String id, String defaultValue) {
        // Values come back from the table as text, so any stored value is returned in string form.
        String result = defaultValue;
        try {
            Object value = loadValue(id);
            if (value != null) {
                result = value.toString();
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Evaluates if table has any row with given type
     *
     * @param type property type
     * @return true if record with given type exists, false otherwise
     */
    public static boolean hasType(String type) {
        return DbHelper.countRows("properties", "type=?", new String[]{type}) > 0;
    }

    /** Deletes the records of the given type. */
    public static void clearWidgetType(String type) {
        DbHelper.delete("properties", "type=?", new String[]{type});
    }

    /**
     * Puts value into store
     *
     * @param id    id
     * @param value value
     * @return true true if write succeeded, false otherwise
     */
    public static boolean put(String id, Object value) {
        // Plain puts are tagged INTERNAL, so hasType("INTERNAL") can test for them.
        return putWithType(id, "INTERNAL", value);
    }

    /**
     * Puts value with definite type into store
     *
     * @param id    id
     * @param type  type
     * @param value value
     * @return true true if write succeeded, false otherwise
     */
    public static boolean putWithType(String id, String type, Object value) {
        boolean result = true;
        Setting setting = new Setting();
        setting.setId(id);
        setting.setType(type);
        setting.setValue(value);
        // Upsert by id: insert when no row has this id, otherwise rewrite every column of that
        // row. A result of 0 or less counts as a failed write.
        if (!DbHelper.exists("properties", "id=?", setting.getIdStrings())) {
            if (DbHelper.insert("properties", Setting.getColumnNames(), setting.toValues()) <= 0) {
                result = false;
            }
        } else {
            if (DbHelper.update("properties", Setting.getColumnNames(), setting.toValues(), "id=?", setting.getIdStrings()) <= 0) {
                result = false;
            }
        }
        return result;
    }

    public static boolean getBoolean(String id, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            Object obj = loadValue(id);
            if (obj != null) {
                String value = obj.toString();
                if (value != null) {
                    // accept 0/1 as well as true/false
                    if (value.equals("0")) {
                        result = false;
                    } else if (value.equals("1")) {
                        result = true;
                    } else {
                        result = Boolean.parseBoolean(value);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    private static Object loadValue(String id) {
        Setting setting = null;
        // Only the first matching row is read. No row gives null, which every getter turns into
        // its default.
        Cursor cursor = DbHelper.query("properties", "id=?", new String[]{id});
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            setting = new Setting();
            setting.setId(cursor.getString(cursor.getColumnIndex("id")));
            setting.setType(cursor.getString(cursor.getColumnIndex("type")));
            setting.setValue(cursor.getString(cursor.getColumnIndex("value")));
        }
        cursor.close();
        return setting == null ? null : setting.getValue();
    }
}
