package app.speech.tts.download;

import app.speech.tts.base.entity.Voice;

/**
 * What a download task ends with: its id and its error (null when it succeeded).
 */
public class TaskResult {

    private final String taskId;

    private final Voice error;

    public TaskResult(String taskId, Voice error) {
        this.taskId = taskId;
        this.error = error;
    }
}
