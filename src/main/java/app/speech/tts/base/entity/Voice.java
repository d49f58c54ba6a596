package app.speech.tts.base.entity;

/**
 * Outcome of a fetch or a download: a numeric code (0 = OK) and its message.
 */
public class Voice {

    private int index;

    private String name;

    public Voice(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
