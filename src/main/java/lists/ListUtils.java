/*
 * getFromEnd reads the index size minus n, so an n of 0 or beyond the size throws.
 */
package lists;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /**
     * Returns the n-th element counted from the end: 1 is the last one.
     */
    public static <T> T getFromEnd(int n, List<T> list) {
        return list.get(list.size() - n);
    }
}
