/*
 * Holds what TtsSynthesizer.init and AuthChecker.check hand to the engine: the three credential
 * strings, the synthesis mode, the engine parameters and the listener. Every field is set once in
 * the constructor, and the params map is kept as the caller passed it, not copied.
 */
package app.daily.core.tts.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成引擎的初始化参数：鉴权信息（appId、appKey、secretKey）、合成模式、合成参数和回调。
 */
public class SpeechRequest {
    private final String authId;
    private final String authSecret;
    private final String authToken;
    private final TtsMode ttsMode;
    private final Map<String, String> params;
    private final SpeechSynthesizerListener listener;

    /**
     * authId goes to the engine's setAppId, and authSecret and authToken go to setApiKey as its
     * first and second arguments.
     */
    public SpeechRequest(String authId, String authSecret, String authToken, TtsMode ttsMode,
                         Map<String, String> params, SpeechSynthesizerListener listener) {
        this.authId = authId;
        this.authSecret = authSecret;
        this.authToken = authToken;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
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

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
