/*
 * Starts model and voice-list work in the background. Each submit method wraps one Callable task
 * in a FutureTask, hands it to a TaskHandler, calls execute and returns the handler, so callers
 * can collect the result later. The ModelManager given at construction supplies the database for
 * the local tasks and the presence check for filtered local lists. The server tasks need only
 * their request data.
 */
package app.model.task;

import app.speech.model.ResourceList;
import app.speech.model.TaskHandler;
import app.speech.model.VoiceConfig;
import app.speech.model.VoiceInfoList;
import app.speech.model.VoiceRequest;

import app.speech.tts.db.ModelDatabase;
import app.speech.tts.manager.ModelManager;

import com.baidu.tts.jni.EmbeddedSynthesizerEngine;

import java.util.Set;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;

public class ModelTaskFactory {
	private ModelManager manager;
	public ModelTaskFactory(ModelManager modelManager) {
		manager = modelManager;
	}

	public TaskHandler<VoiceInfoList> submitListRequest(VoiceRequest req) {
		// The task classes implement raw Callable, so the element type here rests on what each
		// call method actually returns rather than on a compiler check.
		FutureTask<VoiceInfoList> task = new FutureTask<>(
				new ServerListTask(req));
		TaskHandler<VoiceInfoList> handler = new TaskHandler<>(
				task);
		handler.execute();
		return handler;
	}

	public TaskHandler<VoiceInfoList> submitLocalList(VoiceRequest req, boolean filterValid) {
		// The database is taken from the manager at submit time, so each task uses whatever
		// database the manager holds at that moment.
		ModelDatabase modelDb =  manager.getModelDatabase();
		FutureTask<VoiceInfoList> task = new FutureTask<>(
				new LoadLocalListTask(modelDb, req, manager, filterValid));
		TaskHandler<VoiceInfoList> handler = new TaskHandler<>(
				task);
		handler.execute();
		return handler;
	}

	public TaskHandler<ResourceList> submitServerModels(
			Set<String> fileIds) {
		// Unlike submitLocalModels, this path uses QueryModelsTask, which is given only the ids
		// and not the model database.
		FutureTask<ResourceList> task = new FutureTask<>(
				new QueryModelsTask(fileIds));
		TaskHandler<ResourceList> handler = new TaskHandler<>(
				task);
		handler.execute();
		return handler;
	}

	public TaskHandler<String> submitUpdateCheck(JSONArray fileIds) {
		FutureTask<String> task = new FutureTask<>(
				new CheckUpdateTask(fileIds));
		TaskHandler<String> handler = new TaskHandler<>(
				task);
		handler.execute();
		return handler;
	}
	
	/**
	 * Unlike the submit methods, this runs on the calling thread and wraps the native engine's
	 * parameter string in a VoiceConfig.
	 */
	public VoiceConfig engineParams() {
		String param = EmbeddedSynthesizerEngine.bdTTSGetEngineParam();
		return new VoiceConfig(param);
	}

	public TaskHandler<VoiceInfoList> submitDefaultList() {
		FutureTask<VoiceInfoList> task = new FutureTask<>(
				new DefaultListTask());
		TaskHandler<VoiceInfoList> handler = new TaskHandler<>(
				task);
		handler.execute();
		return handler;
	}

	public TaskHandler<ResourceList> submitLocalModels(
			Set<String> fileIds) {
		ModelDatabase modelDb =  manager.getModelDatabase();
		FutureTask<ResourceList> task = new FutureTask<>(
				new LoadModelsTask(modelDb, fileIds));
		TaskHandler<ResourceList> handler = new TaskHandler<>(
				task);
		handler.execute();
		return handler;
	}
}
