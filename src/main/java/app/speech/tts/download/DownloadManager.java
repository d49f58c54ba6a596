package app.speech.tts.download;

import app.speech.model.DownloadListener;

/**
 * The id of one download and the listener its events go to.
 */
public class DownloadManager {

    private String taskId;

    private volatile DownloadListener listener;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
