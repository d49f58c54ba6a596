package cn.jiguang.verifysdk.api;

import android.content.Context;

/**
 * Stand-in for JVerification one-key login (not served by any registry). No network check is made:
 * checkVerifyEnable answers false (no one-key login here) until a test calls setAnswer, and
 * loginAuth answers 6001 (no login token) unless a test set another result. Shows no auth page; it
 * keeps the UI config and settings it is given, for a test to read.
 */
public class JVerificationInterface {
    private static boolean enable;
    private static int code = 6001;
    private static String content = "no login token: not signed in";
    public static JVerifyUIConfig uiConfig;
    public static LoginSettings settings;

    /** For tests: makes one-key login available and sets the result loginAuth reports (6000 = success, content = login token; 6002 = cancelled). */
    public static void setAnswer(boolean verifyEnable, int resultCode, String resultContent) {
        enable = verifyEnable;
        code = resultCode;
        content = resultContent;
    }

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static boolean checkVerifyEnable(Context context) {
        return enable;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings loginSettings, VerifyListener listener) {
        settings = loginSettings;
        listener.onResult(code, content, null);
    }

    public static void dismissLoginAuthActivity() {
    }
}
