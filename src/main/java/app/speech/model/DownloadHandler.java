/*
 * Tracks one download session: it holds the DownloadManager whose listener gets the callbacks, the
 * Future of the running work and the last TaskError. handleProgress, handleSuccess and
 * handleResult turn DownloadTask events into listener calls through the private report methods.
 * Each of those checks the stopped flag inside a block synchronized on this, and stop() sets that
 * flag under the same lock, so no callback reaches the listener once stop() has returned. A
 * DownloadManager must be supplied through start or setTaskManager before any event, getTaskId or
 * stop, because every one of these reads it. When StatsSummary.ENABLED is true, entries are logged
 * under this handler's sessionId.
 */
package app.speech.model;

import java.util.UUID;
import java.util.concurrent.Future;

import app.speech.tts.base.entity.TaskError;
import app.speech.tts.debug.log.Logger;
import app.speech.tts.download.DownloadManager;
import app.speech.tts.download.TaskResult;
import app.speech.tts.download.task.DownloadTask;
import app.speech.tts.download.task.TaskRegistry;
import app.speech.tts.manager.ModelManager;

public class DownloadHandler {

    /**
     * Code reported when no error is held; getCodeOf returns it for a null TaskError.
     */
    public static final int DEFAULT_STATUS = 0;

    private DownloadManager taskManager;

    /**
     * Stays null until setFuture; stop cancels it with interruption and then clears it, so a
     * second stop skips the cancel.
     */
    private Future<TaskResult> future;

    private TaskRegistry registry = TaskRegistry.getInstance();

    /**
     * 停止标记并不会在发出停止请求的时候立即生效，而是在通知回调之前于同步块内判断，被标记后不再发出回调通知。
     */
    private volatile boolean stopped = false;

    private StatsLogger statistics = null;

    /**
     * Random per handler, so the start and end entries logged for one session share the same key.
     */
    private String sessionId = UUID.randomUUID().toString();

    private TaskError error;

    private ModelManager manager;

    public DownloadHandler(ModelManager manager) {
        this.manager = manager;
        this.statistics = new StatsLogger(manager);
    }

    private DownloadListener getListener() {
        return taskManager.getListener();
    }

    /**
     * The listener is fetched outside the lock and stopped is checked inside it, so a stop() that
     * lands between the two still suppresses onSuccess. The stats step logs a start entry stamped
     * with the current time.
     */
    private void reportSuccess(String taskId) {
        synchronized (this) {
            if (StatsSummary.ENABLED) {
                String startTime = "" + System.currentTimeMillis();
                statistics.logStart(sessionId, taskId, startTime);
            }
        }

        DownloadListener listener = getListener();
        if (listener != null) {
            synchronized (this) {
                if (!stopped) {
                    listener.onSuccess(taskId);
                }
            }
        }
    }

    /**
     * Called for every finished task, not only for failures: finishDownload(id, null) gives error
     * 0 here, so the listener gets onError(id, 0). After delivering the callback, the manager's
     * listener is cleared so no later progress or success event reaches it. The stats end entry
     * and the summary are written even when stopped is set or the listener is null.
     */
    private void reportError(String taskId, int error) {
        DownloadListener listener = getListener();
        if (listener != null) {
            synchronized (this) {
                if (!stopped) {
                    listener.onError(taskId, error);
                    this.taskManager.setListener(null);
                }
            }
        }

        synchronized (this) {
            if (StatsSummary.ENABLED) {
                String endTime = "" + System.currentTimeMillis();
                statistics.logEnd(sessionId, taskId, error, endTime);
            }
            // 统计部分
            if (StatsSummary.ENABLED) {
                // Builds a summary from the model's session info and only writes it to the log.
                StatsSummary statsCalculation = new StatsSummary(manager.getSessionInfo());

                Logger.log("DownloadHandler", " statistics ret=" + statsCalculation.getSummary());
            }
        }
    }

    private void reportProgress(String taskId, long progress, long total) {
        DownloadListener listener = getListener();
        if (listener != null) {
            synchronized (this) {
                if (!stopped) {
                    listener.onProgress(taskId, progress, total);
                }
            }
        }
    }

    public DownloadManager getTaskManager() {
        return taskManager;
    }

    /**
     * Reads whatever finishDownload or setError stored last; 0 when nothing has been stored.
     */
    public int getErrorCode() {
        return getCodeOf(this.error);
    }

    /**
     * A null error gives code 0.
     */
    public int getCodeOf(TaskError error) {
        int r = DEFAULT_STATUS;
        if (error != null) {
            r = error.getCode();
        }
        return r;
    }

    public String getErrorMessage() {
        return getMessageOf(this.error);
    }

    public String getMessageOf(TaskError error) {
        String message = null;
        if (error != null) {
            message = error.getMessage();
        }
        return message;
    }

    public String getTaskId() {
        return this.taskManager.getTaskId();
    }

    public TaskError getError() {
        return error;
    }

    /**
     * Clearing stopped lets a handler that was stopped deliver callbacks again after start is
     * called with a new manager.
     */
    public synchronized void reset() {
        Logger.log("DownloadHandler", "reset");
        stopped = false;
    }

    public void start(DownloadManager taskManager) {
        setTaskManager(taskManager);
        reset();
    }

    public void setFuture(Future<TaskResult> future) {
        this.future = future;
    }

    public void setTaskManager(DownloadManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setError(TaskError error) {
        this.error = error;
    }

    /**
     * Holding the lock means no report method is inside its callback block while the flag flips.
     * After this the handler is dropped from the TaskRegistry and the manager's listener is
     * cleared, so the manager must already be set.
     */
    public synchronized void stop() {
        Logger.log("DownloadHandler", "stop");
        stopped = true;
        if (future != null) {
            future.cancel(true);
            future = null;
        }
        registry.remove(this);

        taskManager.setListener(null);
    }

    public void handleResult(DownloadTask task, TaskError error) {
        finishDownload(task.getId(), error);
    }

    /**
     * The error is stored before reporting because getErrorCode reads the field rather than the
     * argument.
     */
    public void finishDownload(String taskId, TaskError error) {
        setError(error);
        reportError(taskId, getErrorCode());
    }

    public void handleProgress(DownloadTask task) {
        long progress = task.getProgress();
        long total = task.getTotal();
        reportProgress(task.getId(), progress, total);
    }

    public void handleSuccess(DownloadTask task) {
        reportSuccess(task.getId());
    }

}
