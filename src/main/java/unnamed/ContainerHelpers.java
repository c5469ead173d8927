/*
 * Shared helpers for array-backed containers: empty-array constants, a capacity rounding rule and
 * a binary search over sorted int arrays.
 */
package unnamed;

final class ContainerHelpers {

    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    /**
     * Rounds a count up so that count*4 fills a power-of-two block less 12; e.g. i=5 gives 20,
     * which fits 2^5-12=20, so 5; i=6 gives 24, first fit 2^6-12=52, so 13.
     */
    public static int idealArraySize(int i) {
        int requestedSize = i * 4;
        int currentSize = 4;

        while (currentSize < 32) {
            int desiredSize = (1 << currentSize) - 12;
            if (requestedSize <= desiredSize) {
                requestedSize = desiredSize;
                break;
            }
            ++currentSize;
        }

        return requestedSize / 4;
    }

    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            // + binds tighter than >>>, so this is (lo+hi)>>>1, an unsigned halving that stays
            // correct if the sum overflows.
            int mid = lo + hi >>> 1;
            int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }

        // When the value is absent, returns the complement of the insertion point, which is always
        // negative; e.g. 5 in {1,3,7} ends with lo=2, giving -3.
        return ~lo;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
