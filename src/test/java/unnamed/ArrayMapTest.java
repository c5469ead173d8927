/*
 * Checks ArrayMap against java.util.HashMap by applying the same operations to both and comparing
 * what each returns, the previous values from put and remove included. ENTRIES mixes String and
 * Integer keys and has a null key and a null value. Further tests check that changes through the
 * key, value and entry views reach the map, and that putAll merges. A last test checks that the
 * Parcelable.Creator from CreatorFactory passes both of its calls to the given CreatorCallbacks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/** The map collections answer as a HashMap does; the parcel creator hands its calls on. */
@RunWith(RobolectricTestRunner.class)
public class ArrayMapTest {

    /** "Aa" and "BB" share a hash code, so lookups must tell them apart by equality. */
    private static final Object[][] ENTRIES = {{"Aa", 1}, {"BB", 2}, {"c", 3}, {null, 4}, {7, null}, {"d", 5}};

    /**
     * Each put is compared with HashMap's return, so the previous value, null for a new key, must
     * match too. The ArrayMap is element 0 and the HashMap element 1.
     */
    private static Map[] filled() {
        Map arrayMap = new ArrayMap();
        Map hashMap = new HashMap();
        for (Object[] entry : ENTRIES) {
            assertEquals(hashMap.put(entry[0], entry[1]), arrayMap.put(entry[0], entry[1]));
        }
        return new Map[] {arrayMap, hashMap};
    }

    @Test
    public void answersAsAHashMapFilledTheSameWay() {
        Map[] maps = filled();
        Map arrayMap = maps[0], hashMap = maps[1];
        // Map equality and hashCode ignore order; the hash is the sum of the entry hashes, so both
        // maps must agree on every entry.
        assertEquals(hashMap, arrayMap);
        assertEquals(hashMap.hashCode(), arrayMap.hashCode());
        for (Object[] entry : ENTRIES) {
            assertEquals(entry[1], arrayMap.get(entry[0]));
            assertTrue(arrayMap.containsKey(entry[0]));
        }
        // Replacing an existing key returns the old value, 2 for "BB".
        assertEquals(hashMap.put("BB", 20), arrayMap.put("BB", 20));
        assertEquals(hashMap.remove("Aa"), arrayMap.remove("Aa"));
        assertFalse(arrayMap.containsKey("Aa"));
        assertEquals(20, arrayMap.get("BB"));
        assertEquals(hashMap.keySet(), arrayMap.keySet());
        assertEquals(hashMap.entrySet(), arrayMap.entrySet());
        // values() is a plain Collection without content equality, so both are copied into sets.
        // The six values are distinct, so nothing is lost in the copy.
        assertEquals(new HashSet(hashMap.values()), new HashSet(arrayMap.values()));
        // keySet hands back the same view object each time rather than a new one.
        assertSame(arrayMap.keySet(), arrayMap.keySet());
    }

    @Test
    public void viewsWriteThroughToTheMap() {
        Map[] maps = filled();
        ArrayMap arrayMap = (ArrayMap) maps[0];
        Iterator keys = arrayMap.keySet().iterator();
        while (keys.hasNext()) {
            if ("c".equals(keys.next())) {
                // Removing through the key iterator must delete "c" from the map itself.
                keys.remove();
            }
        }
        // Removes the entry whose value is 5, which is key "d".
        arrayMap.values().remove(5);
        for (Object entry : arrayMap.entrySet()) {
            if ("BB".equals(((Map.Entry) entry).getKey())) {
                ((Map.Entry) entry).setValue(22);
            }
        }
        // The map holds Aa=1, BB=22, null=4 and 7=null at this point. Keeping BB, null and "c"
        // drops Aa and 7, so true is returned. The absent "c" changes nothing.
        assertTrue(arrayMap.retainKeys(Arrays.asList("BB", null, "c")));

        Map expected = new HashMap();
        expected.put("BB", 22);
        expected.put(null, 4);
        assertEquals(expected, arrayMap);
    }

    @Test
    public void putAllAddsEveryEntry() {
        Map source = filled()[1];
        ArrayMap copy = new ArrayMap();
        copy.put("z", 0);
        // putAll keeps the existing "z" entry and adds all six entries of the source.
        copy.putAll(source);
        Map expected = new HashMap(source);
        expected.put("z", 0);
        assertEquals(expected, copy);
    }

    @Test
    public void creatorHandsEachCallToItsCallbacks() {
        // An anonymous class may capture only effectively final locals, so the parcel it sees is
        // passed out through a one-element array.
        final Parcel[] read = new Parcel[1];
        Parcelable.Creator creator = CreatorFactory.newCreator(new CreatorCallbacks() {
            @Override
            public Object createFromParcel(Parcel in, ClassLoader loader) {
                read[0] = in;
                return in.readString();
            }

            @Override
            public Object[] newArray(int size) {
                return new String[size];
            }
        });
        Parcel parcel = Parcel.obtain();
        parcel.writeString("hello");
        // Writing leaves the position at the end of the data, so it is rewound for readString to
        // find "hello".
        parcel.setDataPosition(0);

        assertEquals("hello", creator.createFromParcel(parcel));
        assertSame(parcel, read[0]);
        assertEquals(3, creator.newArray(3).length);
    }
}
