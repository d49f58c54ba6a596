package app.model.task;

import app.speech.model.ResourceList;

import app.speech.tts.db.ModelDatabase;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class LoadModelsTask implements Callable {
	
	private Set<String> names;
	private ModelDatabase modelDb;
	
	public LoadModelsTask(ModelDatabase db,Set<String> names) {
		this.names = names;
		this.modelDb = db;
	}

	/**
	 * Reads rows for the given names from the model database and parses them into a ResourceList.
	 * Query errors propagate to the caller.
	 */
	public ResourceList loadModels() throws Exception {
		List<Map<String,String>> models = modelDb.queryModels(names);
		ResourceList resList = new ResourceList();
		resList.parseMaps(models);
		return resList;
	}

	@Override
	public Object call() throws Exception {
		return loadModels();
	}
}
