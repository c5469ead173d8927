/*
 * Keeps widget settings in two tables and copies them to and from XML files named after the widget
 * in the backup directory. The widgets table holds one row per widget id, and widget_properties
 * holds name/value rows keyed by that id. saveWidget registers or updates the id row and then
 * replaces every property row, loadWidget rebuilds the object from both tables, and
 * unregisterWidget deletes from both. removeBrokenWidgets compares the stored ids with those the
 * AppWidgetManager still reports and unregisters the rest.
 */
package com.daldero.android.apps.widgets.managers;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import unnamed.AppStorage;
import unnamed.CommonUtils;
import unnamed.DbHelper;
import unnamed.WidgetProperties;

public final class WidgetStore {

    private static Handler handler = new Handler();

    /**
     * Reads the widget's XML file from the backup directory and copies each stored key into a new
     * WidgetProperties. It returns null for a null name, or after logging when reading or parsing
     * throws, such as for a missing file.
     */
    public static WidgetProperties restoreWidget(Context context, String widgetName) {
        WidgetProperties widgetproperties;
        if (widgetName == null) {
            widgetproperties = null;
        } else {
            try {
                File f = AppStorage.getBackupDirectory();
                // For a widgetName of "clock" the file read is clock.xml inside the backup
                // directory.
                File file = new File(f, String.format("%s.xml", new Object[] {widgetName}));
                Properties properties = new Properties();
                FileInputStream stream = new FileInputStream(file);
                // The finally block closes the stream even when loadFromXML throws, and the
                // exception still reaches the catch below.
                try {
                    properties.loadFromXML(stream);
                } finally {
                    stream.close();
                }
                widgetproperties = new WidgetProperties();
                String s;
                // After loadFromXML every value is a String, so typed values written by
                // backupWidget come back as their toString text.
                for (Iterator<String> iterator = properties.stringPropertyNames().iterator(); iterator.hasNext(); widgetproperties.setProperty(s, properties.get(s)))
                    s = iterator.next();

            } catch (Exception e) {
                CommonUtils.logError(context, "Examplesoft->Widget", "Error restoring widget: " + e.getMessage(), e, true, true, false);
                widgetproperties = null;
            }
        }
        return widgetproperties;
    }

    /**
     * Deletes database entries for widget ids that the AppWidgetManager no longer reports. Any
     * exception is logged and ends the scan, and ids handled before it stay unregistered.
     */
    public static void removeBrokenWidgets(Context context) {
        try {
            Cursor cursor;
            // All ids are copied into this list, and the cursor is closed before any row is
            // deleted, so no delete runs while the widgets query is open.
            ArrayList<Integer> arraylist = new ArrayList<Integer>();
            cursor = DbHelper.rawQuery("SELECT id FROM widgets;", null);
            if(cursor.getCount() != 0) {
                cursor.moveToFirst();
                for(; !cursor.isAfterLast(); cursor.moveToNext())
                    arraylist.add(Integer.valueOf(cursor.getInt(0)));
            }
            cursor.close();
            AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(context);
            for(Iterator<Integer> iterator = arraylist.iterator(); iterator.hasNext();) {
                Integer integer = iterator.next();
                // getAppWidgetInfo returns null for an id with no bound widget, and that is what
                // marks a stored row as broken here.
                if(appwidgetmanager.getAppWidgetInfo(integer.intValue()) == null) {
                    CommonUtils.logInfo(context, "Examplesoft->Widget", "Broken widget founded: " + integer, false, false);
                    unregisterWidget(integer.intValue());
                }
            }
        }
        catch(Exception exception) {
            CommonUtils.logError(context, "Examplesoft->Widget", "Widget->checkForBrokenWidgets: " + exception.getMessage(), exception, true, true, false);
        }
    }

    /**
     * Deletes the property rows before the id row, and returns true only when a widgets row was
     * removed. An id with no widgets row returns false, though its property rows are still
     * deleted.
     */
    public static boolean unregisterWidget(int i) {
        CommonUtils.logInfo(null, "Examplesoft->Widget", "Unregistering widget with ID: " + i, false, false);
        DbHelper.delete("widget_properties", "id=?", new String[] {
            String.valueOf(i)
        });
        int j = DbHelper.delete("widgets", "id=?", new String[] {
            String.valueOf(i)
        });
        boolean flag;
        if(j > 0)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Writes every property to the widget's XML file in the backup directory and overwrites any
     * older file, since append is false. It returns false after logging if any step throws.
     */
    public static boolean backupWidget(Context context, WidgetProperties widgetProperties, String widgetName) {
        boolean flag = true;
        try {
            File file = AppStorage.getBackupDirectory();
            File backupFile = new File(file, String.format("%s.xml", new Object[] {
                widgetName
            }));
            Properties properties = new Properties();
            // Each value is stored as its toString text because Properties.storeToXML accepts only
            // String values. A null value throws here, and the method then returns false.
            HashMap hashMap = widgetProperties.getProperties();
            String s;
            for (Iterator<String> iterator = hashMap.keySet().iterator(); iterator.hasNext(); properties.put(s, hashMap.get(s).toString()))
                s = iterator.next();

            FileOutputStream stream = new FileOutputStream(backupFile, false);
            try {
                properties.storeToXML(stream, (new StringBuilder("Backup Widget: ")).append(widgetName).toString());
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            CommonUtils.logError(context, "Examplesoft->Widget", "Error while backup widget: " + e.getMessage(), e, true, false, false);
            flag = false;
        }
        return flag;
    }

    /**
     * Inserts the widgets row for a new id, or updates it for a known id. Only if that succeeds
     * does it delete all stored property rows and insert one row per current property, so
     * properties dropped from the object also vanish from the table. Failed property inserts do
     * not change the return value.
     */
    public static boolean saveWidget(WidgetProperties widgetProperties) {
    	boolean flag;
        if(!isWidgetRegistered(widgetProperties.getWidgetId())) {
            CommonUtils.logInfo(null, "Examplesoft->Widget", "Registering widget with ID: " + widgetProperties.getWidgetId(), false, false);
            // insert returns the new row id, so a result above 0 counts as success, while update
            // returns the number of rows changed.
            if(DbHelper.insert("widgets", WidgetProperties.getIdColumn(), widgetProperties.getIdValues()) > 0L)
                flag = true;
            else
                flag = false;
        } else
        if(DbHelper.update("widgets", WidgetProperties.getIdColumn(), widgetProperties.getIdValues(), WidgetProperties.getIdWhereClause(), new String[] {
            String.valueOf(widgetProperties.getWidgetId())
        }) > 0)
            flag = true;
        else
            flag = false;
        if(flag) {
            DbHelper.delete("widget_properties", "id=?", new String[] {
                String.valueOf(widgetProperties.getWidgetId())
            });
            String columns[] = WidgetProperties.getPropertyColumns();
            Object rows[][] = widgetProperties.toPropertyRows();
            for(int i = 0; i < rows.length; i++)
                DbHelper.insert("widget_properties", columns, rows[i]);

        }
        return flag;
    }

    public static boolean isWidgetRegistered(int id) {
        return DbHelper.exists("widgets", "id=?", new String[] {String.valueOf(id)});
    }

    /**
     * Returns null when the widgets table has no row for the id. Otherwise it builds the object
     * with that id and fills it from every widget_properties row matching the id clause, reading
     * each value as a string.
     */
    public static WidgetProperties loadWidget(int id) {
        WidgetProperties widgetproperties = null;
        Cursor cursor = DbHelper.rawQuery("SELECT * FROM widgets WHERE id=?;", new String[] {
            String.valueOf(id)
        });
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            widgetproperties = new WidgetProperties();
            widgetproperties.setWidgetId(id);
        }
        cursor.close();
        if (widgetproperties != null) {
            // The id where clause and getIdStrings are bound together here, so their placeholders
            // and arguments must stay in step.
            Cursor propertyCursor = DbHelper.query("widget_properties", WidgetProperties.getIdWhereClause(), widgetproperties.getIdStrings());
            if (propertyCursor.getCount() != 0) {
                for (propertyCursor.moveToFirst(); !propertyCursor.isAfterLast(); propertyCursor.moveToNext())
                    widgetproperties.setProperty(propertyCursor.getString(propertyCursor.getColumnIndex("prop_name")), propertyCursor.getString(propertyCursor.getColumnIndex("prop_value")));

            }
            propertyCursor.close();
        }
        return widgetproperties;
    }
}
