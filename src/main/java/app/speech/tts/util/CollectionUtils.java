/*
 * Null-tolerant helpers for string collections: an emptiness test that counts null as empty, and
 * array-set conversions that pass null through.
 */
package app.speech.tts.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Null gives null. */
    public static Set<String> toSet(String[] array) {
        // Duplicates in the array collapse to one entry, and order is lost.
        return array == null ? null : new HashSet<String>(Arrays.asList(array));
    }

    /** Null gives null. */
    public static String[] toArray(Set<String> set) {
        return set == null ? null : set.toArray(new String[0]);
    }
}
