/*
 * Holds up to hashes.length entries, and ensureCapacity keeps array twice that long; only the
 * first size slots of each are live. Every lookup goes through indexOfKey, whose negative result
 * doubles as the insertion point for put, and that keeps the hashes sorted. Both keys and values
 * may be null, and a null key hashes to 0.
 */
package unnamed;

/**
 * A map kept in two arrays: the keys' hash codes in ascending order, and beside them the keys and
 * values, key i at 2*i and its value at 2*i+1. Lookups are binary searches on the hashes.
 */
public class ArrayMapBase {

	int[] hashes = ContainerHelpers.EMPTY_INTS;
	Object[] array = ContainerHelpers.EMPTY_OBJECTS;
	int size;

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public void clear() {
		hashes = ContainerHelpers.EMPTY_INTS;
		array = ContainerHelpers.EMPTY_OBJECTS;
		size = 0;
	}

	public void ensureCapacity(int minimumCapacity) {
		// It only ever grows, and existing entries are copied in order.
		if (hashes.length < minimumCapacity) {
			int[] newHashes = new int[minimumCapacity];
			Object[] newArray = new Object[minimumCapacity << 1];
			System.arraycopy(hashes, 0, newHashes, 0, size);
			System.arraycopy(array, 0, newArray, 0, size << 1);
			hashes = newHashes;
			array = newArray;
		}
	}

	/** The index of the key, or the complement of where it would go. */
	int indexOfKey(Object key) {
		int hash = key == null ? 0 : key.hashCode();
		int index = ContainerHelpers.binarySearch(hashes, size, hash);
		if (index < 0) {
			return index;
		}
		// Keys with the same hash sit side by side around the one found.
		for (int i = index; i < size && hashes[i] == hash; i++) {
			if (ContainerHelpers.equal(key, array[i << 1])) {
				return i;
			}
		}
		for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
			if (ContainerHelpers.equal(key, array[i << 1])) {
				return i;
			}
		}
		return ~index;
	}

	int indexOfValue(Object value) {
		for (int i = 0; i < size; i++) {
			if (ContainerHelpers.equal(value, array[(i << 1) + 1])) {
				return i;
			}
		}
		return -1;
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	public Object get(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? array[(index << 1) + 1] : null;
	}

	public Object put(Object key, Object value) {
		int index = indexOfKey(key);
		// An existing key just has its value replaced and the old value returned; a new key
		// returns null, as does a key whose old value was null.
		if (index >= 0) {
			return setValueAt(index, value);
		}
		index = ~index;
		if (size >= hashes.length) {
			ensureCapacity(ContainerHelpers.idealArraySize(size + 1));
		}
		// Shifts the tail up by one. Example: inserting at 1 with size 3 moves hashes and pairs
		// 1..2 to 2..3.
		System.arraycopy(hashes, index, hashes, index + 1, size - index);
		System.arraycopy(array, index << 1, array, (index + 1) << 1, (size - index) << 1);
		hashes[index] = key == null ? 0 : key.hashCode();
		array[index << 1] = key;
		array[(index << 1) + 1] = value;
		size++;
		return null;
	}

	Object setValueAt(int index, Object value) {
		Object old = array[(index << 1) + 1];
		array[(index << 1) + 1] = value;
		return old;
	}

	public Object remove(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? removeAt(index) : null;
	}

	Object removeAt(int index) {
		Object old = array[(index << 1) + 1];
		System.arraycopy(hashes, index + 1, hashes, index, size - index - 1);
		System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
		size--;
		// The vacated last pair is nulled so the map no longer references it.
		array[size << 1] = null;
		array[(size << 1) + 1] = null;
		return old;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof java.util.Map)) {
			return false;
		}
		java.util.Map other = (java.util.Map) object;
		if (size != other.size()) {
			return false;
		}
		for (int i = 0; i < size; i++) {
			Object key = array[i << 1];
			Object value = array[(i << 1) + 1];
			// A null value matches only if the other map holds the key, since get also returns
			// null for absent keys.
			if (!ContainerHelpers.equal(value, other.get(key)) || (value == null && !other.containsKey(key))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 0;
		for (int i = 0; i < size; i++) {
			Object value = array[(i << 1) + 1];
			// Sums key hash XOR value hash over the entries, with null counting as 0, the same
			// formula java.util.Map uses.
			result += hashes[i] ^ (value == null ? 0 : value.hashCode());
		}
		return result;
	}
}
