/*
 * Holds one cell record (key, lac, cid, label), with empty strings and -1 as defaults, and exposes
 * it as a value array.
 */
package unnamed;

import com.daldero.android.apps.widgets.managers.AreaManager;

public final class Cell {
    private String cellKey = "";
    private int lac = -1;
    private int cid = -1;
    private String label = "";


    public final String getCellKey() {
        return cellKey;
    }

    public final void setLac(int lac) {
        this.lac = lac;
    }


    public final void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setCid(int cid) {
        this.cid = cid;
    }

    public final int getLac() {
        return lac;
    }

    public final int getCid() {
        return cid;
    }

    /**
     * Values come out in the order key, lac, cid, label, so any row mapping must use the same
     * order.
     */
    public final Object[] toValues() {
		return new Object[]{cellKey, lac, cid, label};
    }

    @Override
    public final String toString() {
        // Shows "Null" when AreaManager.getValueMap finds no action for this cid, otherwise the label.
        return AreaManager.getValueMap(cid) == null ? "Null" : String.valueOf(label);
    }
}
