/*
 * Asks the model server for the records of the given model file ids. The request names the
 * function getFileList and the ids as a JSON array, and a ResourceList is filled from the answer's
 * data when err_no is "0". Transport failures and unreadable answers are only logged and leave the
 * list empty. call lets the task run in an executor.
 */
package app.model.task;

import app.speech.model.ResourceList;

import app.speech.tts.config.ServerUrl;
import app.speech.tts.debug.log.Logger;
import app.speech.tts.http.HttpCallback;
import app.speech.tts.http.HttpRequester;
import app.speech.tts.param.RequestParam;
import app.speech.tts.util.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联网获取模型文件信息任务: the server's records (with url) of the given model file ids.
 */
public class QueryModelsTask implements Callable {

	private Set<String> ids;

	public QueryModelsTask(Set<String> ids) {
		this.ids = ids;
	}

	public ResourceList queryModels() throws Exception {
		JSONObject json2send = new JSONObject();
		json2send.put(RequestParam.FUNCTION.getKey(), "getFileList");
		// The id set is turned into a JSON array; the server's answer is matched to these ids only
		// through the returned records.
		json2send.put(RequestParam.ID.getKey(), JsonUtils.toJsonArray(ids));
		final ResourceList resList = new ResourceList();
		new HttpRequester().request(ServerUrl.MODEL_SERVER.getUrl(), json2send.toString(), new HttpCallback() {
			@Override
			public void onSuccess(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody) {
				try {
					JSONObject resp = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
					JSONArray data = resp.optJSONArray("data");
					// Both conditions must hold: a missing err_no reads as "", and a missing data
					// array is null, and either leaves the list empty.
					if ("0".equals(resp.optString("err_no", "")) && data != null) {
						resList.parseJson(data);
					}
				} catch (Exception e) {
					Logger.log("GetServerModelsWork", "parse:" + e.toString());
				}
			}

			@Override
			public void onFailure(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody, Throwable error) {
				Logger.log("GetServerModelsWork", "onFailure statusCode:" + httpStatus);
			}
		});
		// The same list object the callback fills is the one returned.
		return resList;
	}

	@Override
	public Object call() throws Exception {
		return queryModels();
	}
}
