/*
 * Holds one widget's id and a map of named properties of any type. Its typed getters parse each
 * value's string form and fall back to a caller default. toPropertyRows turns the map into (id,
 * name, value) rows matching getPropertyColumns. getIdColumn, getIdWhereClause and getIdStrings
 * together select this widget by its id.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class WidgetProperties implements Serializable {
    private int widgetId = -1;
    private HashMap properties = new HashMap();

    public WidgetProperties() {
    }

    public WidgetProperties(int id) {
        this.widgetId = id;
    }

    private Object getProperty(String key) {
        return this.properties.get(key);
    }

    /**
     * Parses the value's toString, so both Double objects and numeric strings work. A missing key
     * or any parse failure returns defaultValue, so "abc" gives the default.
     */
    public final double getDouble(String key, double defaultValue) {
        try {
            Object property = this.getProperty(key);

            if (property != null) {
                return Double.parseDouble(property.toString());
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public final int getWidgetId() {
        return this.widgetId;
    }

    /**
     * Integer.parseInt rejects decimals and anything outside int range, so "3.0", or a stored Long
     * above 2147483647, returns defaultValue.
     */
    public final int getInt(String key, int defaultValue) {
        try {
            Object property = this.getProperty(key);

            if (property != null) {
                return Integer.parseInt(property.toString());
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public final long getLong(String key, long defaultValue) {
        try {
            Object property = this.getProperty(key);

            if (property != null) {
                return Long.parseLong(property.toString());
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * Any non-null value comes back in its string form. Only a missing key or a stored null gives
     * defaultValue.
     */
    public final String getString(String key, String defaultValue) {
        try {
            Object property = this.getProperty(key);

            if (property != null) {
                return String.valueOf(property);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public final void setWidgetId(int id) {
        this.widgetId = id;
    }

    public final void setProperty(String key, Object value) {
        this.properties.put(key, value);
    }

    // Accepts "0"/"1" as well as "true"/"false"
    public final boolean getBoolean(String key, boolean defaultValue) {
        // Any text other than "0" or "1" goes to Boolean.parseBoolean, which is true only for
        // "true" in any letter case. So "yes" or "2" returns false, not defaultValue.
        try {
            Object property = this.getProperty(key);

            if (property != null) {
                String value = property.toString();

                if (value != null) {
                    if (value.equals("0")) {
                        return false;
                    } else if (value.equals("1")) {
                        return true;
                    } else {
                        return Boolean.parseBoolean(value);
                    }
                }
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * Returns the live map, so changes made through it are seen by every later getter and by
     * toPropertyRows.
     */
    public final HashMap getProperties() {
        return this.properties;
    }

    public final Object[] getIdValues() {
        return new Object[]{this.widgetId};
    }

    public static String[] getIdColumn() {
        return new String[]{"id"};
    }

    // One row (id, prop_name, prop_value) per stored property
    public final Object[][] toPropertyRows() {
        // The array is sized from the map before iterating and filled in HashMap iteration order,
        // which is not fixed. An empty map gives a zero-length array, and the map must not change
        // during the call.
        Object[][] propertyRows = new Object[properties.size()][3];
        Set set = this.properties.entrySet();
        Iterator iterator = set.iterator();
        int counter = 0;

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            propertyRows[counter][0] = this.widgetId;
            propertyRows[counter][1] = entry.getKey();
            propertyRows[counter][2] = entry.getValue();
            counter++;
        }

        return propertyRows;
    }

    public static String[] getPropertyColumns() {
        return new String[]{"id", "prop_name", "prop_value"};
    }

    public final String[] getIdStrings() {
        return new String[]{Integer.toString(this.widgetId)};
    }

    /**
     * Its single placeholder is filled by the one element of getIdStrings.
     */
    public static String getIdWhereClause() {
        return "id=?";
    }

    @Override
    public final String toString() {
        return "Widget ID: " + this.widgetId;
    }
}
