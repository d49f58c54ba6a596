package cn.jiguang.share.android.model;

/**
 * Stand-in for JShare's UserInfo (not served by any registry): the user info answer, read from the
 * raw answer's openid, nickname, headimgurl and sex.
 */
public class UserInfo extends BaseResponseInfo {
    public UserInfo(String originData) {
        super(originData);
    }

    public String getOpenid() {
        return json().optString("openid");
    }

    public String getName() {
        return json().optString("nickname");
    }

    public String getImageUrl() {
        return json().optString("headimgurl");
    }

    public int getGender() {
        return json().optInt("sex");
    }
}
