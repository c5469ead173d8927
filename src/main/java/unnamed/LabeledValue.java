/*
 * Pairs a display label with a stored value. toString returns only the label, so anything that
 * shows toString displays the label while the value stays reachable through getValue.
 */
package unnamed;

public final class LabeledValue {
    private String label;
    private String value;

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
