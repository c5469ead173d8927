package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/** The live set of a map's keys; removing a key removes its entry. */
final class KeySet extends AbstractSet {
	final MapCollections collections;

	KeySet(MapCollections collections) {
		this.collections = collections;
	}

	@Override
	public Iterator iterator() {
		return new MapIterator(collections, 0);
	}

	@Override
	public int size() {
		return collections.colSize();
	}

	@Override
	public boolean contains(Object key) {
		return collections.indexOfKey(key) >= 0;
	}

	@Override
	public boolean remove(Object key) {
		int index = collections.indexOfKey(key);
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
		return collections.columnToArray(0);
	}

	@Override
	public Object[] toArray(Object[] array) {
		return collections.toArray(array, 0);
	}

	@Override
	public boolean equals(Object object) {
		return MapCollections.equalsSet(this, object);
	}
}
