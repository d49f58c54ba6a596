package app.lookup;

/**
 * Implementations map an int key to its string.
 */
public interface StringLookup {
    /**
     * Looks up the string for the given key.
     *
     * @param key the key to be looked up
     */
    String lookup(int key);
}
