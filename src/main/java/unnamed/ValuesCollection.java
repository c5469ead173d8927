package unnamed;

import java.util.AbstractCollection;
import java.util.Iterator;

/** The live collection of a map's values; removing a value removes its entry. */
final class ValuesCollection extends AbstractCollection {
	final MapCollections collections;

	ValuesCollection(MapCollections collections) {
		this.collections = collections;
	}

	@Override
	public Iterator iterator() {
		return new MapIterator(collections, 1);
	}

	@Override
	public int size() {
		return collections.colSize();
	}

	@Override
	public boolean contains(Object value) {
		return collections.indexOfValue(value) >= 0;
	}

	@Override
	public boolean remove(Object value) {
		int index = collections.indexOfValue(value);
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
		return collections.columnToArray(1);
	}

	@Override
	public Object[] toArray(Object[] array) {
		return collections.toArray(array, 1);
	}
}
