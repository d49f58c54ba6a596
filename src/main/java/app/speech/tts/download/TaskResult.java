package app.speech.tts.download;

import app.speech.tts.base.entity.TaskError;

/**
 * What a download task ends with: its id and its error (null when it succeeded).
 */
public class TaskResult {

    private final String taskId;

    private final TaskError error;

    public TaskResult(String taskId, TaskError error) {
        this.taskId = taskId;
        this.error = error;
    }
}
