/*
 * Central point for voice models. It owns the model database, the ModelTaskFactory that runs
 * server and local look-ups and returns them as TaskHandlers, and a cached thread pool for
 * downloads. DownloadTask calls back into this same instance for the server lists, the Context
 * that resolves file paths, and the database. The local checks read rows from the database and
 * then confirm each file on disk against its recorded length.
 */
package app.speech.tts.manager;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.task.ModelTaskFactory;
import app.speech.model.DownloadHandler;
import app.speech.model.ResourceList;
import app.speech.model.TaskHandler;
import app.speech.model.VoiceConfig;
import app.speech.model.VoiceInfoList;
import app.speech.model.VoiceRequest;
import app.speech.tts.db.ModelDatabase;
import app.speech.tts.download.DownloadManager;
import app.speech.tts.download.task.DownloadTask;
import app.speech.tts.download.task.TaskRegistry;
import app.speech.tts.param.RequestParam;
import app.speech.tts.util.JsonUtils;

/**
 * Voice models: server and local lists, downloads and the local look-ups.
 */
public class ModelManager {

    private final Context context;

    private final ModelDatabase modelDatabase;

    private final ModelTaskFactory factory;

    /**
     * A cached pool adds a thread whenever no idle one is free, so any number of downloads can run
     * at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Returned as is by getSessionInfo, so all callers share and change this same list.
     */
    private final List<String> sessionInfo = Collections.synchronizedList(new ArrayList<String>());

    public ModelManager(Context context) {
        this.context = context;
        this.modelDatabase = new ModelDatabase(context);
        this.factory = new ModelTaskFactory(this);
    }

    public Context getContext() {
        return context;
    }

    public ModelDatabase getModelDatabase() {
        return modelDatabase;
    }

    public List<String> getSessionInfo() {
        return sessionInfo;
    }

    /** Update check of the given model files; the server's info, or "" when it gave none. */
    public String queryBySet(Set<String> fileIds) {
        // The ids go to the factory as a JSON array; a null set becomes a null array.
        return factory.submitUpdateCheck(JsonUtils.toJsonArray(fileIds)).getResult();
    }

    public DownloadHandler download(DownloadManager manager) {
        DownloadHandler handler = new DownloadHandler(this);
        // The handler is started and registered before the task is submitted, so it is already in
        // the registry when DownloadTask.call removes it.
        handler.start(manager);
        TaskRegistry.getInstance().add(handler);
        // The manager's task id is the voice id the task downloads; the future is stored on the
        // handler.
        handler.setFuture(executor.submit(new DownloadTask(this, handler, manager.getTaskId())));
        return handler;
    }

    public VoiceConfig getConfig() {
        return factory.engineParams();
    }

    /** Model files on the server, with their urls. */
    public TaskHandler<ResourceList> fetchResourceList(Set<String> fileIds) {
        return factory.submitServerModels(fileIds);
    }

    /** Downloaded model files, with their paths. */
    public TaskHandler<ResourceList> fetchResources(Set<String> fileIds) {
        return factory.submitLocalModels(fileIds);
    }

    public TaskHandler<VoiceInfoList> queryVoices(VoiceRequest request, boolean filterValid) {
        return factory.submitLocalList(request, filterValid);
    }

    public TaskHandler<VoiceInfoList> fetchAllVoices() {
        return factory.submitDefaultList();
    }

    public TaskHandler<VoiceInfoList> fetchVoicesByRequest(VoiceRequest request) {
        return factory.submitListRequest(request);
    }

    /** The given column of a downloaded voice, or null. */
    public String getDataId(String key, String voiceId) {
        VoiceRequest request = new VoiceRequest();
        request.addId(voiceId);
        List<Map<String, String>> rows = modelDatabase.queryVoices(request);
        // When several rows match, only the first is read.
        return rows.isEmpty() ? null : rows.get(0).get(key);
    }

    /** A downloaded voice whose two model files are in place. */
    public boolean isCached(String voiceId) {
        // The RequestParam keys are the database column names of the voice's two model file ids.
        String textId = getDataId(RequestParam.TEXT_DATA_ID.getKey(), voiceId);
        String speechId = getDataId(RequestParam.SPEECH_DATA_ID.getKey(), voiceId);
        // Short-circuits: when either id is missing, the disk is never touched.
        return textId != null && speechId != null && hasLocalResource(textId) && hasLocalResource(speechId);
    }

    public boolean hasModel(String voiceId) {
        // Same answer as isCached.
        return isCached(voiceId);
    }

    /** A downloaded model file still in place with its full length. */
    public boolean hasLocalResource(String fileId) {
        List<Map<String, String>> rows = modelDatabase.queryModels(Collections.singleton(fileId));
        if (rows.isEmpty()) {
            return false;
        }
        File file = new File(rows.get(0).get(RequestParam.ABS_PATH.getKey()));
        // The path must be a regular file whose length, as a decimal string, equals the stored
        // one; e.g. a stored "1048576" with a 1000000-byte file gives false.
        return file.isFile() && String.valueOf(file.length()).equals(rows.get(0).get(RequestParam.LENGTH.getKey()));
    }

    /** Deletes every downloaded model file and voice. */
    public void clearCache() {
        // Paths are read before the database is cleared, since the rows are where the file
        // locations are kept.
        for (Map<String, String> row : modelDatabase.queryModels(null)) {
            // A failed delete is ignored, and the rows are cleared anyway.
            new File(row.get(RequestParam.ABS_PATH.getKey())).delete();
        }
        modelDatabase.clear();
    }
}
