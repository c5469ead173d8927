/*
 * Holds one setting as an id, a type name and an untyped value, emitted in that column order for
 * storage. The id alone serves as the key through getIdStrings.
 */
package unnamed;

public final class Setting {
    private String id;
    private Object value;
    private String type;

    public final Object getValue() {
        return value;
    }

    public final void setValue(Object value) {
        this.value = value;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final Object[] toValues() {
        return new Object[]{id, type, value};
    }

    public static String[] getColumnNames() {
        return new String[]{"id", "type", "value"};
    }

    public final String[] getIdStrings() {
        return new String[]{id};
    }
}
