/*
 * Loads the three credentials once per process from the bundled properties file. getInstance
 * builds the object on first use with double-checked locking. If the constructor throws, instance
 * stays null, so the next call reads the file again.
 */
package app.daily.core.tts.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 语音合成的鉴权信息，读自随应用发布的 assets/auth.properties（appId、appKey、secretKey）。
 * 文件缺失或某项为空时抛出 AuthCheckException。
 */
public class AuthManager {
    private static volatile AuthManager instance;
    private final String authId;
    private final String authSecret;
    private final String authToken;

    private AuthManager(Context context) {
        Properties prop = new Properties();
        try (InputStream is = context.getAssets().open("auth.properties")) {
            // Reading through a UTF-8 reader lets the values hold non-ASCII text; the asset stream
            // is closed by try-with-resources.
            prop.load(new InputStreamReader(is, "UTF-8"));
        } catch (IOException e) {
            throw new AuthCheckException("读取 assets/auth.properties 失败：" + e.getMessage());
        }
        // A missing key defaults to "" and each value is trimmed, so a line such as "appId=   "
        // counts as empty and fails the check below.
        authId = prop.getProperty("appId", "").trim();
        authSecret = prop.getProperty("appKey", "").trim();
        authToken = prop.getProperty("secretKey", "").trim();
        if (authId.isEmpty() || authSecret.isEmpty() || authToken.isEmpty()) {
            throw new AuthCheckException("assets/auth.properties 中 appId、appKey、secretKey 须都填写");
        }
    }

    public static AuthManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager(context);
                }
            }
        }
        return instance;
    }

    public String getAuthId() {
        return authId;
    }

    public String getAuthSecret() {
        return authSecret;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Unchecked, so getInstance callers are not forced to catch it, but an unhandled one ends the
     * calling thread.
     */
    public static class AuthCheckException extends RuntimeException {
        public AuthCheckException(String message) {
            super(message);
        }
    }
}
