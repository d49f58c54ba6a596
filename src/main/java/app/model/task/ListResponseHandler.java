/*
 * Callback for a voice list request that leaves its outcome in one VoiceInfoList. getResult
 * returns that same object, filled by whichever of the two callbacks ran. Both failure paths log
 * and record a TaskError instead of throwing.
 */
package app.model.task;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.speech.model.VoiceInfoList;
import app.speech.tts.base.entity.TaskError;
import app.speech.tts.debug.log.Logger;
import app.speech.tts.http.HttpCallback;

/**
 * Reads a voice list answer: err_no "0" gives the voices under "data"; anything else an empty list
 * carrying the error.
 */
public class ListResponseHandler implements HttpCallback {

	private VoiceInfoList result = new VoiceInfoList();

	@Override
	public void onSuccess(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody) {
		try {
			JSONObject resp = new JSONObject(new String(responseBody, StandardCharsets.UTF_8));
			// A missing err_no reads as "", which takes the error branch.
			String err_no = resp.optString("err_no", "");
			if ("0".equals(err_no)) {
				JSONArray data = resp.optJSONArray("data");
				if (data != null) {
					// With err_no "0" but no data array the list stays empty and carries no error.
					result.parseJson(data);
				}
			} else {
				// A numeric err_no becomes the code, e.g. "110" gives 110 and "-3" gives -3; text
				// such as "abc" gives -1. A digit string too long for an int makes parseInt throw,
				// and the catch below records it as -1.
				result.setError(new TaskError(err_no.matches("-?\\d+") ? Integer.parseInt(err_no) : -1, resp.optString("err_msg")));
			}
		} catch (Exception e) {
			Logger.log("GetServerModelsWork", "parse:" + e.toString());
			// A body that is not a JSON object also ends here, with code -1 and the exception text
			// as the message.
			result.setError(new TaskError(-1, e.toString()));
		}
	}

	@Override
	public void onFailure(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody, Throwable error) {
		Logger.log("GetServerModelsWork", "onFailure statusCode:" + httpStatus);
		// The code is the HTTP status, and the message is the error's text, or "null" when no
		// Throwable is given.
		result.setError(new TaskError(httpStatus, String.valueOf(error)));
	}

	public VoiceInfoList getResult() {
		return result;
	}
}
