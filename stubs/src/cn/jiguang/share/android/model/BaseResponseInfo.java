package cn.jiguang.share.android.model;

import org.json.JSONObject;

/**
 * Stand-in for JShare's BaseResponseInfo (not served by any registry): the platform's raw answer.
 */
public class BaseResponseInfo {
    private final String originData;

    BaseResponseInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }

    /** The raw answer as JSON (empty when it is not JSON). */
    JSONObject json() {
        try {
            return new JSONObject(originData);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
