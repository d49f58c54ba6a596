/*
 * Builds a voice list from the local model database for a VoiceRequest. It can optionally keep
 * only the voices whose id the ModelManager reports as present. call runs loadLocalList, so the
 * work can run inside a FutureTask.
 */
package app.model.task;

import app.speech.model.VoiceInfo;
import app.speech.model.VoiceInfoList;
import app.speech.model.VoiceRequest;

import app.speech.tts.db.ModelDatabase;
import app.speech.tts.manager.ModelManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LoadLocalListTask implements Callable{
	
	private VoiceRequest req;
	private ModelDatabase modelDb;
	private ModelManager manager;
    /**
     * When false, every row returned by the database query is kept, even for voices that have no
     * model.
     */
    private boolean filterValid;
    public LoadLocalListTask(ModelDatabase modelDb, VoiceRequest request,ModelManager manager, boolean filterValid) {
		this.req = request;
		this.modelDb = modelDb;
		this.manager = manager;
        this.filterValid = filterValid;
	}

	public VoiceInfoList loadLocalList() throws Exception {
		List<Map<String, String>> modelsMap = modelDb
				.queryVoices(req);
		VoiceInfoList vList = new VoiceInfoList();
		vList.parseMaps(modelsMap);
        if(filterValid) {
            // drop voices the model manager does not have
            Iterator<VoiceInfo> iterator = vList.getVoices().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getId();
                boolean isExist = manager.hasModel(key);
                if (!isExist) {
                    // Removing through the iterator lets entries be dropped while the list is
                    // being walked.
                    iterator.remove();
                }
            }
        }

		return vList;
	}

	@Override
	public Object call() throws Exception {
		return loadLocalList();
	}
}
