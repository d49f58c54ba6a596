/*
 * Checks credentials off the UI thread. Each check call starts a new thread that sets the app id
 * and keys on the engine singleton and calls auth. It stores a text result and then sends what 100
 * with this object. All callers share one lazily created instance, so a later check overwrites the
 * status of an earlier one.
 */
package app.daily.core.tts.util;

import android.content.Context;
import android.os.Handler;

import app.daily.core.tts.control.SpeechRequest;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;

/**
 * 在后台线程用请求中的鉴权信息向合成引擎鉴权，完成后发 Message(what=100, obj=本对象)，
 * 结果由 getStatus() 读出。
 */
public class AuthChecker {
    /**
     * volatile makes the object built inside the synchronized block visible to threads that pass
     * the first null check without locking.
     */
    private static volatile AuthChecker instance;
    private String status = "";

    public static AuthChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthChecker.class) {
                if (instance == null) {
                    instance = new AuthChecker();
                }
            }
        }
        return instance;
    }

    public void check(SpeechRequest request, Handler handler) {
        new Thread(() -> {
            SpeechSynthesizer engine = SpeechSynthesizer.getInstance();
            engine.setAppId(request.getAuthId());
            engine.setApiKey(request.getAuthSecret(), request.getAuthToken());
            AuthInfo info = engine.auth(request.getTtsMode());
            synchronized (this) {
                // On failure the status carries the engine's detail message.
                status = info.isSuccess() ? "鉴权成功" : "鉴权失败：" + info.getTtsError().getDetailMessage();
            }
            // The receiver gets this object as obj and reads the text through getStatus.
            handler.sendMessage(handler.obtainMessage(100, this));
        }).start();
    }

    public String getStatus() {
        return status;
    }
}
