/*
 * Presents a map's keys as a Set, reusing MapColumn at offset 0 and adding set equality and
 * hashing.
 */
package unnamed;

import java.util.Set;

/** The live set of a map's keys; removing a key removes its entry. */
final class KeySet extends MapColumn implements Set {

	KeySet(MapCollections collections) {
		super(collections, 0);
	}

	@Override
	public boolean equals(Object object) {
		return MapCollections.equalsSet(this, object);
	}

	@Override
	public int hashCode() {
		// Sums the key hashes, a null key counting 0, so equal key sets hash alike in any order.
		int result = 0;
		for (Object key : this) {
			result += key == null ? 0 : key.hashCode();
		}
		return result;
	}
}
