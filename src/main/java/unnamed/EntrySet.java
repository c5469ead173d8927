/*
 * Presents a MapCollections as a Set of Map.Entry whose iterator, removal, add and clear all act
 * on the backing map. Entries are made fresh on each next() and remember their index, so setValue
 * writes into the map at that slot.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** The live set of a map's entries; an entry's setValue writes through to the map. */
final class EntrySet extends AbstractSet {
	final MapCollections collections;

	EntrySet(MapCollections collections) {
		this.collections = collections;
	}

	@Override
	public Iterator iterator() {
		final MapIterator keys = new MapIterator(collections, 0);
		return new Iterator() {
			@Override
			public boolean hasNext() {
				return keys.hasNext();
			}

			@Override
			public Object next() {
				// Taken before next() is called; the entry keeps it to read and write its value in
				// column 1.
				final int index = keys.index;
				Object key = keys.next();
				return new AbstractMap.SimpleEntry(key, collections.getColumn(index, 1)) {
					@Override
					public Object setValue(Object value) {
						// Updates the entry's own copy first so its getValue shows the write, then
						// returns what setColumn returns.
						super.setValue(value);
						return collections.setColumn(index, value);
					}
				};
			}

			@Override
			public void remove() {
				keys.remove();
			}
		};
	}

	@Override
	public int size() {
		return collections.colSize();
	}

	@Override
	public boolean contains(Object object) {
		if (!(object instanceof Map.Entry)) {
			return false;
		}
		Map.Entry entry = (Map.Entry) object;
		int index = collections.indexOfKey(entry.getKey());
		// A key that is present with a different value is not contained; ContainerHelpers.equal
		// compares the values.
		return index >= 0 && ContainerHelpers.equal(collections.getColumn(index, 1), entry.getValue());
	}

	@Override
	public boolean add(Object object) {
		Map.Entry entry = (Map.Entry) object;
		int oldSize = collections.colSize();
		Object old = collections.getMap().put(entry.getKey(), entry.getValue());
		// True when the put added a key or changed its value. Example: adding (k, v) where k
		// already maps to v leaves both size and value as they were, so the result is false.
		return oldSize != collections.colSize() || !ContainerHelpers.equal(old, entry.getValue());
	}

	@Override
	public void clear() {
		collections.clearAll();
	}

	@Override
	public boolean equals(Object object) {
		return MapCollections.equalsSet(this, object);
	}
}
