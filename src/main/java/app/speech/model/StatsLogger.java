package app.speech.model;

import app.speech.tts.manager.ModelManager;

/**
 * Writes the start and end of a download into the manager's session records.
 */
public class StatsLogger {

    private ModelManager manager;

    public StatsLogger(ModelManager manager) {
        this.manager = manager;
    }

    public void logStart(String sessionId, String taskId, String startTime) {
        manager.getSessionInfo().add(sessionId + " " + taskId + " start " + startTime);
    }

    public void logEnd(String sessionId, String taskId, int error, String endTime) {
        manager.getSessionInfo().add(sessionId + " " + taskId + " end " + error + " " + endTime);
    }
}
