/*
 * A single default timeout of thirty seconds, given as a long.
 */
package app.speech.tts.param;

public enum Timeout {
    DEFAULT(30000);

    private final long value;

    Timeout(long value) {
        this.value = value;
    }

    /** In milliseconds. */
    public long getValue() {
        return value;
    }
}
