package xsna;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Small checks on collections that may be null.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null and for an empty collection. */
    /** How many items; none for null. */
    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Arrays.asList(items);
    }
}
