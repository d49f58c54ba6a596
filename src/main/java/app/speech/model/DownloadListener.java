/*
 * Callbacks for one download's progress, success and final code.
 */
package app.speech.model;

public interface DownloadListener {

    void onProgress(String taskId, long progress, long total);

    void onSuccess(String taskId);

    void onError(String taskId, int error);

}
