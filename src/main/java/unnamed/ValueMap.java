/*
 * Describes a labeled, sortable group whose option keys and values are kept as parallel
 * ';'-separated strings. lookupValue maps a key to the entry at the same position in the values
 * string.
 */
package unnamed;

import android.text.TextUtils;

public final class ValueMap {
    private int sortOrder = -1;
    private String label = "";
    private int groupId = -1;
    private String values;
    private String keys = "";


    public final int getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    /** The group id: for an area action item, the action's id. */
    public final int getId() {
        return groupId;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final void setValues(String values) {
        this.values = values;
    }

    public final String getValues() {
        return values;
    }

    public final void setKeys(String keys) {
        this.keys = keys;
    }

    public final String getKeys() {
        return keys;
    }

    // Returns the entry of the ';'-separated values at the position of the given key
    public final String lookupValue(String value) {
        // Keys are compared exactly, the first match wins, and null is returned when nothing
        // matches. values starts as null and must be set before a lookup. TextUtils.split keeps
        // empty entries, so "a;;b" has three keys. If keys has more entries than values, a match
        // past the end of values throws ArrayIndexOutOfBoundsException.
        String key = null;
        String[] valueArray = TextUtils.split(values, ";");
        String[] keyArray = TextUtils.split(keys, ";");
        int i = 0;

        for (; i < keyArray.length; i++) {
            if (keyArray[i].equals(value)) {
                key = valueArray[i];

                break;
            }
        }

        return key;
    }

    @Override
    public final String toString() {
        return label;
    }
}
