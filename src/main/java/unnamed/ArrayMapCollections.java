/*
 * Adapter that lets the generic MapCollections views work on an ArrayMap by forwarding size,
 * lookups, updates, removal and clearing straight to that map.
 */
package unnamed;

import java.util.Map;

final class ArrayMapCollections extends MapCollections {
    final ArrayMap map;

    ArrayMapCollections(ArrayMap map) {
        this.map = map;
    }

    @Override
    protected int colSize() {
        return map.size;
    }

    @Override
    protected int indexOfKey(Object key) {
        return map.indexOfKey(key);
    }

    @Override
    protected Object getColumn(int i, int j) {
        // Keys and values are interleaved in one array, so entry i's key sits at 2*i and its value
        // at 2*i+1, with j choosing between them; e.g. i=3, j=1 reads slot 7.
        return this.map.array[(i << 1) + j];
    }

    @Override
    protected Object setColumn(int i, Object obj) {
        return this.map.setValueAt(i, obj);
    }

    @Override
    protected void removeAt(int i) {
        this.map.removeAt(i);
    }

    @Override
    protected void putEntry(Object key, Object value) {
        this.map.put(key, value);
    }

    @Override
    protected int indexOfValue(Object obj) {
        return this.map.indexOfValue(obj);
    }

    @Override
    protected Map getMap() {
        return this.map;
    }

    @Override
    protected void clearAll() {
        this.map.clear();
    }
}
