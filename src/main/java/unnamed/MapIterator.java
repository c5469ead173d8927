/*
 * Iterator over one column of a MapCollections that returns keys or values by row index; it reads
 * the size once at construction and adjusts it itself on removal.
 */
package unnamed;

import java.util.Iterator;

final class MapIterator implements Iterator {

    int index;
    int size;
    boolean canRemove;
    final MapCollections collection;
    final int offset;

    MapIterator(MapCollections mapCollection, int offset) {
        this.collection = mapCollection;
        this.canRemove = false;
        this.offset = offset;
        this.size = mapCollection.colSize();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        Object result = this.collection.getColumn(this.index, this.offset);
        this.index++;
        this.canRemove = true;
        return result;
    }

    @Override
    public final void remove() {
        // Allows only one remove per next, as the Iterator contract requires.
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // index points one past the row last returned, so it is stepped back to that row before
        // removing it; e.g. after next returned row 2, index goes from 3 to 2 and size drops by
        // one.
        this.index--;
        this.size--;
        this.canRemove = false;
        this.collection.removeAt(this.index);
    }
}
