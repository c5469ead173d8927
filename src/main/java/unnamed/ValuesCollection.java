/*
 * Presents a map's values as a collection: MapColumn at offset 1.
 */
package unnamed;

/** The live collection of a map's values; removing a value removes its entry. */
final class ValuesCollection extends MapColumn {

	ValuesCollection(MapCollections collections) {
		super(collections, 1);
	}
}
