package app.speech.tts.base.entity;

/**
 * Outcome of a fetch or a download: a numeric code (0 = OK) and its message.
 */
public class TaskError {

    private int code;

    private String message;

    public TaskError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
