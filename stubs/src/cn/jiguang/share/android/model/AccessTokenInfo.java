package cn.jiguang.share.android.model;

/**
 * Stand-in for JShare's AccessTokenInfo (not served by any registry): the authorize answer, read
 * from the raw answer's access_token, expires_in, refresh_token and openid.
 */
public class AccessTokenInfo extends BaseResponseInfo {
    public AccessTokenInfo(String originData) {
        super(originData);
    }

    public String getToken() {
        return json().optString("access_token");
    }

    public long getExpiresIn() {
        return json().optLong("expires_in");
    }

    /** Spelt as in the SDK. */
    public String getRefeshToken() {
        return json().optString("refresh_token");
    }

    public String getOpenid() {
        return json().optString("openid");
    }
}
