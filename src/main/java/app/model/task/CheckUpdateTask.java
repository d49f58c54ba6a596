/*
 * Asks the model server whether the given model entries have updates and returns the server's
 * "info" text. fetchUpdateInfo builds a JSON body with function checkUpdate and the models array,
 * posts it through HttpRequester, and reads the reply in an inline callback. call simply runs
 * fetchUpdateInfo, so the task can be wrapped in a FutureTask.
 */
package app.model.task;

import android.text.TextUtils;

import app.speech.tts.debug.log.Logger;
import app.speech.tts.param.RequestParam;
import app.speech.tts.config.ServerUrl;
import app.speech.tts.http.HttpCallback;
import app.speech.tts.http.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新检查任务
 * 
 */

public class CheckUpdateTask implements Callable {

	
	/**
	 * JSON array sent as-is under the models-info key; nothing here reads or changes it.
	 */
	private JSONArray models;

	public CheckUpdateTask(JSONArray models) {
		this.models = models;
	}

	
	private String buildParams() throws UnsupportedEncodingException {
        JSONObject json2send;
        try {
            json2send = new JSONObject();
            json2send.put(RequestParam.FUNCTION.getKey(),"checkUpdate");
            json2send.put(RequestParam.MODELSINFO.getKey(), models);
            return json2send.toString();
        } catch (JSONException e) {
            // A failed put makes this return null, and that null is then passed to the request as
            // the body.
            return null;
        }
	}

	public String fetchUpdateInfo() throws Exception{
		HttpRequester requester = new HttpRequester();
        String url = ServerUrl.MODEL_SERVER.getUrl();
        String params = buildParams();
        // A one-element array lets the anonymous callback store the result, since it can only
        // capture effectively final locals; it starts as an empty string, which is what is
        // returned if nothing is stored.
        final String[] info = {""};
        requester.request(url,params,new HttpCallback() {
            @Override
            public void onSuccess(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody) {
            	String response = new String(responseBody);
                Logger.log("GetServerModelsWork", "statusCode: " + httpStatus + " response: "
                        + new String(responseBody));
                if(TextUtils.isEmpty(response)){
                    //empty
                }else {
                    try {
                        JSONObject resp = new JSONObject(response);
                        String err_no = resp.optString("err_no", "");
                        // Only an err_no of exactly "0" counts as success:
                        // {"err_no":"0","info":"x"} yields "x", while a missing err_no or a value
                        // of "1" leaves the result empty.
                        if("0".equals(err_no)){
                            info[0] = resp.optString("info", "");

                        }

                    } catch (Exception e) {
                        Logger.log("GetServerModelsWork", "parse:" + e.toString());
                    }
                }
            }

            @Override
            public void onFailure(int httpStatus, Map<String, List<String>> headers, String requestMode, byte[] responseBody, Throwable error) {
                Logger.log("GetServerModelsWork", "onFileure statusCode:" + httpStatus);
            }
        });

        return info[0];
	}

	@Override
	public Object call() throws Exception {
        return  fetchUpdateInfo();
	}

}
