package app.model.task;

import app.speech.model.ResourceList;

import app.speech.tts.db.ModelDatabase;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class LoadModelsTask implements Callable {
	
	private Set<String> ids;
	private ModelDatabase modelDb;
	
	public LoadModelsTask(ModelDatabase db,Set<String> ids) {
		this.ids = ids;
		this.modelDb = db;
	}

	/**
	 * Reads rows for the given ids from the model database and parses them into a ResourceList.
	 * Query errors propagate to the caller.
	 */
	public ResourceList loadModels() throws Exception {
		List<Map<String,String>> models = modelDb.queryModels(ids);
		ResourceList resList = new ResourceList();
		resList.parseMaps(models);
		return resList;
	}

	@Override
	public Object call() throws Exception {
		return loadModels();
	}
}
