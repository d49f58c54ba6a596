/*
 * Public entry point that forwards each call to one ModelManager created from the Context. Queries
 * return a TaskHandler, which the caller runs and then reads; download wraps the task id and
 * listener in a new DownloadManager and returns the model's DownloadHandler, which can stop the
 * download. The filter-based queries first build a VoiceRequest from the current VoiceConfig's
 * version, domains, languages and qualities, then narrow it by speakers and genders taken from a
 * StringSetHolder.
 */
package app.speech.model;

import android.content.Context;

import java.util.Set;

import app.speech.tts.download.DownloadManager;
import app.speech.tts.manager.ModelManager;
import app.speech.tts.param.RequestParam;

/**
 * 语音资源对外统一模型
 */
public class SpeechClient {

    private ModelManager gateway;

    public Context context;

    public SpeechClient(Context context) {
        this.gateway = new ModelManager(context);
        this.context = context;
    }

    /**
     * The config is fetched again on every call, so each request reflects whatever the model
     * returns at that moment.
     */
    private VoiceRequest buildDefaultRequest() {
        VoiceRequest request = new VoiceRequest();
        VoiceConfig config = getConfig();

        request.setVersion(config.getVersion());
        request.setDomainsArray(config.getDomains());
        request.setLanguagesArray(config.getLanguages());
        request.setQualitiesArray(config.getQualities());
        return request;
    }

    /**
     * The holder's extraValues become the speakers and its values become the genders; a null
     * filter leaves both unset, so only the config defaults apply.
     */
    private VoiceRequest buildRequest(StringSetHolder filter) {
        VoiceRequest request = buildDefaultRequest();

        if (request != null && filter != null) {
            request.setSpeakers(filter.getExtraValues());
            request.setGenders(filter.getValues());
        }

        return request;
    }

    public String queryBySet(Set<String> fileIds) {
        return gateway.queryBySet(fileIds);
    }

    public DownloadHandler download(String taskId, DownloadListener listener) {
        DownloadManager manager = new DownloadManager();
        manager.setTaskId(taskId);
        manager.setListener(listener);
        return gateway.download(manager);
    }

    public VoiceConfig getConfig() {
        return gateway.getConfig();
    }

    public TaskHandler<ResourceList> fetchResourceList(Set<String> fileIds) {
        return gateway.fetchResourceList(fileIds);
    }

    /**
     * The boolean passed to the model is false here, for requests the caller built, and true in
     * queryVoicesFiltered.
     */
    public TaskHandler<VoiceInfoList> queryVoices(VoiceRequest request) {
        return gateway.queryVoices(request, false);
    }

    public TaskHandler<VoiceInfoList> queryVoicesFiltered(StringSetHolder filter) {
        VoiceRequest request = buildRequest(filter);
        return gateway.queryVoices(request, true);
    }

    public TaskHandler<VoiceInfoList> fetchAllVoices() {
        return gateway.fetchAllVoices();
    }

    public TaskHandler<ResourceList> fetchResources(Set<String> fileIds) {
        return gateway.fetchResources(fileIds);
    }

    public TaskHandler<VoiceInfoList> fetchVoicesByRequest(VoiceRequest request) {
        return gateway.fetchVoicesByRequest(request);
    }

    public TaskHandler<VoiceInfoList> fetchVoicesByFilter(StringSetHolder filter) {
        return this.fetchVoicesByRequest(buildRequest(filter));
    }

    /**
     * Both data-id lookups use the same model call and differ only in the key passed.
     */
    public String getSpeechDataId(String voiceId) {
        return gateway.getDataId(RequestParam.SPEECH_DATA_ID.getKey(), voiceId);
    }

    public String getTextDataId(String voiceId) {
        return gateway.getDataId(RequestParam.TEXT_DATA_ID.getKey(), voiceId);
    }

    public boolean isCached(String voiceId) {
        return gateway.isCached(voiceId);
    }

    public boolean hasLocalResource(String fileId) {
        return gateway.hasLocalResource(fileId);
    }

    /**
     * Returns 0 whatever the model call did.
     */
    public int clearCache() {
        gateway.clearCache();
        return 0;
    }
}
