/*
 * Map built on ArrayMapBase that adds the collection views. Each of entrySet, keySet and values
 * creates its view once and caches it on one shared MapCollections adapter. That adapter is built
 * lazily and sends every read and write made through a view back into this map. putAll asks for
 * capacity first and then inserts entry by entry through put.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap extends ArrayMapBase implements Map {

    MapCollections collections;

    /**
     * All three views share this one adapter, so their caches live on it and survive between
     * calls.
     */
    private MapCollections getCollections() {
        if (collections == null) {
            collections = new ArrayMapCollections(this);
        }
        return collections;
    }

    public final boolean retainKeys(Collection collection) {
        return MapCollections.retainAllMap(this, collection);
    }

    @Override
    public Set entrySet() {
        MapCollections mc = getCollections();
        if (mc.entrySetCache == null) {
            mc.entrySetCache = new EntrySet(mc);
        }
        return mc.entrySetCache;
    }

    @Override
    public Set keySet() {
        MapCollections mc = getCollections();
        if (mc.keySetCache == null) {
            mc.keySetCache = new KeySet(mc);
        }
        return mc.keySetCache;
    }

    @Override
    public void putAll(Map map) {
        // Requests room for size plus the incoming count, which is the case where no incoming key
        // is already present, so the loop below need not grow storage repeatedly.
        ensureCapacity(size + map.size());
        for (Entry<Object, Object> entry : ((Set<Entry<Object, Object>>) map.entrySet())) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Collection values() {
        MapCollections collections = getCollections();
        if (collections.valuesCache == null) {
            collections.valuesCache = new ValuesCollection(collections);
        }
        return collections.valuesCache;
    }
}
