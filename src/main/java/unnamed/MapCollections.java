/*
 * Base for map view collections, written against abstract column accessors so one set of view
 * classes can serve a concrete map. Each entry is a row; ArrayMapCollections reads column 0 as its
 * key and column 1 as its value. Views and iterators reach the map only through these methods. The
 * three cache fields keep the entry, key and value views once created, and static helpers
 * implement retainAll and set equality over any Map or Set.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class MapCollections {

    EntrySet entrySetCache;
    KeySet keySetCache;
    ValuesCollection valuesCache;

    protected abstract int colSize();

    protected abstract Object getColumn(int index, int offset);

    protected abstract int indexOfKey(Object key);

    protected abstract int indexOfValue(Object value);

    protected abstract void putEntry(Object key, Object value);

    protected abstract void removeAt(int index);

    protected abstract Object setColumn(int index, Object value);

    protected abstract void clearAll();

    protected abstract Map getMap();

    /**
     * Copies one column (offset 0 or 1) into a new Object array of exactly colSize elements.
     */
    public final Object[] columnToArray(int offset) {
        int N = colSize();
        Object[] result = new Object[N];
        for (int i = 0; i < N; i++) {
            result[i] = getColumn(i, offset);
        }
        return result;
    }

    /**
     * Follows the Collection.toArray(T[]) contract: an array that is too short is replaced by a
     * new one of the same component type, and a longer array gets null just after the last
     * element; e.g. with 2 entries and a length-4 array, slots 0 and 1 are filled and slot 2
     * becomes null.
     */
    public final Object[] toArray(Object[] array, int offset) {
        int N = colSize();
        if (array.length < N) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), N);
        }
        for (int i = 0; i < N; i++) {
            array[i] = getColumn(i, offset);
        }
        if (array.length > N) {
            array[N] = null;
        }
        return array;
    }

    /**
     * Removes through the key set's iterator every key that collection lacks, and reports whether
     * the map's size changed.
     */
    public static boolean retainAllMap(Map map, Collection collection) {
        int oldsize = map.size();
        Iterator<Object> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return oldsize != map.size();
    }

    /**
     * The sets are equal when they are the same object, or when they have the same size and set
     * contains every element of the other; a null or type error from containsAll counts as not
     * equal.
     */
    public static boolean equalsSet(Set set, Object object) {
        boolean result = true;
        if (set != object) {
            if (!(object instanceof Set)) {
                return false;
            }
            Set other = (Set) object;
            try {
                if (set.size() != other.size() || !set.containsAll(other)) {
                    result = false;
                }
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        return result;
    }
}
