/*
 * Fetches a voice list from the model server for a VoiceRequest. The request's JSON gets interface
 * version "2" and function getList added before it is posted. The parsed VoiceInfoList is then
 * read from a ListResponseHandler.
 */
package app.model.task;

import app.speech.model.VoiceInfoList;
import app.speech.model.VoiceRequest;

import app.speech.tts.debug.log.Logger;
import app.speech.tts.param.RequestParam;
import app.speech.tts.config.ServerUrl;
import app.speech.tts.http.HttpRequester;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网获取声音列表任务
 * 
 */

public class ServerListTask implements Callable{
	private VoiceRequest request;

	public ServerListTask(VoiceRequest request) {
		this.request = request;
	}
	
	private String buildParams() {
		JSONObject jsonRequest = request.toJson();
		try {
			jsonRequest.put(RequestParam.IVERSION.getShortKey(), "2");
			jsonRequest.put(RequestParam.FUNCTION.getKey(),"getList");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String params = jsonRequest.toString();
		// The full body is logged before sending, so the exact parameters of each list request
		// appear in the log.
		Logger.log("GetServerModelsWork", "getlist params=" + params);
		
		return params;
	}
	
	public VoiceInfoList fetchList() throws Exception{

		HttpRequester requester = new HttpRequester();
		String url = ServerUrl.MODEL_SERVER.getUrl();
		String params = buildParams();
		ListResponseHandler handler = new ListResponseHandler();
		requester.request(url,params,handler);
		return handler.getResult();
	}

	@Override
	public Object call() throws Exception {
		return fetchList();
	}

}
