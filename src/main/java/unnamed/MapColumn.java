/*
 * Gives KeySet and ValuesCollection their shared behaviour: lookups, size, removal, clear and
 * arrays all go to MapCollections, with offset choosing the keys or the values.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/** The live view of one column of a map (0 the keys, 1 the values); removing an item removes its entry. */
abstract class MapColumn extends AbstractCollection {
	final MapCollections collections;
	private final int offset;

	MapColumn(MapCollections collections, int offset) {
		this.collections = collections;
		this.offset = offset;
	}

	private int indexOf(Object item) {
		// Any offset other than 0 searches the values.
		return offset == 0 ? collections.indexOfKey(item) : collections.indexOfValue(item);
	}

	@Override
	public Iterator iterator() {
		return new MapIterator(collections, offset);
	}

	@Override
	public int size() {
		return collections.colSize();
	}

	@Override
	public boolean contains(Object item) {
		return indexOf(item) >= 0;
	}

	@Override
	public boolean remove(Object item) {
		// For the values view only the one entry at the index indexOfValue returns is removed,
		// even when other entries hold the same value.
		int index = indexOf(item);
		if (index < 0) {
			return false;
		}
		collections.removeAt(index);
		return true;
	}

	@Override
	public void clear() {
		collections.clearAll();
	}

	@Override
	public Object[] toArray() {
		return collections.columnToArray(offset);
	}

	@Override
	public Object[] toArray(Object[] array) {
		return collections.toArray(array, offset);
	}
}
