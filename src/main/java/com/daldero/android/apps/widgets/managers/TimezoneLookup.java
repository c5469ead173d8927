/*
 * Looks up one row in the timezones table by exact name. It returns that row as a label/value
 * pair, with the name as the label and the country as the value, or null when no row matches.
 */
package com.daldero.android.apps.widgets.managers;

import android.database.Cursor;

import unnamed.DbHelper;
import unnamed.LabeledValue;

public final class TimezoneLookup {

    public static LabeledValue findTimezone(String name) {
        LabeledValue labeledvalue = null;
        // String.valueOf turns a null name into the text "null", so the query then looks for a row
        // with that literal name.
        Cursor cursor = DbHelper.query("timezones", "name=?", new String[] {
            String.valueOf(name)
        });
        if(cursor.getCount() != 0) {
            // Only the first matching row is read, and any further rows with the same name are
            // ignored.
            cursor.moveToFirst();
            labeledvalue = new LabeledValue();
            labeledvalue.setLabel(cursor.getString(cursor.getColumnIndex("name")));
            labeledvalue.setValue(cursor.getString(cursor.getColumnIndex("country")));
        }
        cursor.close();
        return labeledvalue;
    }
}
