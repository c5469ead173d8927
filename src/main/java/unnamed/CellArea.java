/*
 * Holds an area's settings plus two separate lists: cellIds of integer ids and cells of Cell
 * objects. addCell rejects duplicates, while addCellId appends without any check. getCellCount and
 * toString count cellIds, not cells. toValues and getColumnNames return matching eight-entry
 * arrays, with booleans stored as 1 or 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CellArea {
    private String idArea = "";
    private boolean active = false;
    private boolean learning = false;
    private boolean cellsEnabled = false;
    private String geolocation = "";
    private double latitude = 0;
    private double longitude = 0;
    private double radius = 0;
    public List cellIds = new ArrayList();
    public List cells = new ArrayList();

    public final String getIdArea() {
        return idArea;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Has no duplicate check, so the same id appended twice is counted twice by getCellCount.
     */
    public final void addCellId(Integer cellId) {
        cellIds.add(cellId);
    }

    public final void setIdArea(String idArea) {
        this.idArea = idArea;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Scans cells in order and refuses a cell whose key, lac and cid all equal an existing one,
     * returning false. The label is ignored, so two cells that differ only in label count as the
     * same. Otherwise it returns the list's add result, which for ArrayList is true.
     */
    public final boolean addCell(Cell cell) {
        boolean exists = false;
        Iterator iterator = cells.iterator();

        while (iterator.hasNext()) {
            Cell c = (Cell) iterator.next();

            if (c.getCellKey().equals(cell.getCellKey()) &&
                    c.getLac() == cell.getLac() && c.getCid() == cell.getCid()) {
                exists = true;

                break;
            }
        }

        return !exists ? cells.add(cell) : false;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setLearning(boolean learning) {
        this.learning = learning;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setRadius(double radius) {
        this.radius = radius;
    }

    public final void setCellsEnabled(boolean cellsEnabled) {
        this.cellsEnabled = cellsEnabled;
    }

    public final boolean isLearning() {
        return learning;
    }

    public final boolean isCellsEnabled() {
        return cellsEnabled;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final double getRadius() {
        return radius;
    }

    /**
     * Cells added through addCell do not change this count.
     */
    public final int getCellCount() {
        return cellIds.size();
    }

    /**
     * Index-aligned with getColumnNames, so position 3 ("cells") carries the cellsEnabled flag,
     * not a count of cells.
     */
    public final Object[] toValues() {
        return new Object[]{idArea, active ? 1 : 0, learning ? 1 : 0,
                cellsEnabled ? 1 : 0, geolocation, latitude, longitude, radius};
    }

    public static String[] getColumnNames() {
        return new String[]{"idarea", "active", "learning", "cells", "geolocation", "lat",
                "lon", "radius"};
    }

    /**
     * Produces the area id, a newline, "Total: " and the cellIds count, e.g. "home\nTotal: 3".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.idArea)
                .append("\nTotal: ")
                .append(this.getCellCount());
        return builder.toString();
    }
}
