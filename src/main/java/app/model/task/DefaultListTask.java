/*
 * Fetches the default voice list from the model server. It sends the embedded engine's own
 * parameter JSON with the function set to getDefaultList, then returns the VoiceInfoList read from
 * a ListResponseHandler once the request call returns.
 */
package app.model.task;

import app.speech.model.VoiceInfoList;

import app.speech.tts.param.RequestParam;
import app.speech.tts.config.ServerUrl;
import app.speech.tts.http.HttpRequester;

import com.baidu.tts.jni.EmbeddedSynthesizerEngine;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认的声音列表 返回指定的默认列表
 * 
 */

public class DefaultListTask implements Callable{

	private String buildParams(){
		String param = EmbeddedSynthesizerEngine.bdTTSGetEngineParam();
		JSONObject json2send;
		try {
			// The engine parameter string must parse as a JSON object; if it does not, the method
			// falls through and returns null.
			json2send = new JSONObject(param);
			json2send.put(RequestParam.FUNCTION.getKey(),"getDefaultList");
			return json2send.toString();
		} catch (JSONException e) {
		}
		return null;
	}

	public VoiceInfoList fetchDefaultList() throws Exception{
		HttpRequester requester = new HttpRequester();
		String url = ServerUrl.MODEL_SERVER.getUrl();
		String params = buildParams();
		ListResponseHandler handler = new ListResponseHandler();
		requester.request(url,params,handler);
		return handler.getResult();
	}

	@Override
	public Object call() throws Exception {
		return fetchDefaultList();
	}
	
}
