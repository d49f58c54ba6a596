/*
 * Holds, for the whole process, one set of the handlers of running downloads.
 * ModelManager.download adds a handler before it submits the task, and DownloadTask.call removes
 * it after the result is reported.
 */
package app.speech.tts.download.task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.speech.model.DownloadHandler;

/**
 * The handlers of the downloads still running.
 */
public class TaskRegistry {

    private static final TaskRegistry INSTANCE = new TaskRegistry();

    /**
     * Synchronized because adds and removes come from different threads.
     */
    private final Set<DownloadHandler> handlers = Collections.synchronizedSet(new HashSet<DownloadHandler>());

    public static TaskRegistry getInstance() {
        return INSTANCE;
    }

    public void add(DownloadHandler handler) {
        handlers.add(handler);
    }

    public void remove(DownloadHandler handler) {
        handlers.remove(handler);
    }
}
