package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.UserInfo;

/**
 * Stand-in for JShare (not served by any registry): WeChat/QQ authorization and user info. No
 * client is reached: nothing is authorized, and authorize and getUserInfo answer onError with
 * 40009 (client not available) until a test calls setSignedIn. The listener is called at once.
 */
public class JShareInterface {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_USER_INFO = 8;
    private static final int ERROR_NOT_AVAILABLE = 40009;
    private static String originData;
    private static boolean authorized;

    /**
     * For tests: the user's platform answer (WeChat-style JSON: openid, access_token, expires_in,
     * refresh_token, nickname, headimgurl, sex, unionid; QQ: figureurl_qq_1, nickname, openid, gender), or
     * null for not signed in. authorize then succeeds, and getUserInfo after it.
     */
    public static void setSignedIn(String platformOriginData) {
        originData = platformOriginData;
        authorized = false;
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean isAuthorize(String platformName) {
        return authorized;
    }

    public static void authorize(String platformName, AuthListener listener) {
        Platform platform = new Platform(platformName);
        if (originData == null) {
            listener.onError(platform, ACTION_AUTHORIZING, ERROR_NOT_AVAILABLE, new Exception("not signed in"));
            return;
        }
        authorized = true;
        listener.onComplete(platform, ACTION_AUTHORIZING, new AccessTokenInfo(originData));
    }

    public static void getUserInfo(String platformName, AuthListener listener) {
        Platform platform = new Platform(platformName);
        if (!authorized) {
            listener.onError(platform, ACTION_USER_INFO, ERROR_NOT_AVAILABLE, new Exception("not authorized"));
            return;
        }
        listener.onComplete(platform, ACTION_USER_INFO, new UserInfo(originData));
    }
}
