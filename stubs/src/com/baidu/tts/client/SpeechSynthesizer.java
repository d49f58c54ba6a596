package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.baidu.tts.aop.tts.TtsError;
import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Baidu TTS client (not served by any registry): the text is handed to the
 * device's android.speech.tts.TextToSpeech, and its start, finish and errors reach the
 * SpeechSynthesizerListener as onSpeechStart, onSpeechFinish and onError. Credentials are not sent
 * anywhere: auth and initTts succeed when appId, apiKey and secretKey are all given. The speed,
 * pitch (0-15, 5 normal) and volume (0-15) parameters are applied; the speaker is the device's.
 * pause stops the device speaking and keeps the unfinished sentences; resume speaks them again.
 * Calls before a successful initTts or after release answer -1.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    /** Answer of the calls made before initTts succeeded or after release. */
    private static final int NOT_INITIALIZED = -1;
    private static final SpeechSynthesizer INSTANCE = new SpeechSynthesizer();

    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId;
    private String apiKey;
    private String secretKey;
    private final Map<String, String> params = new HashMap<>();
    private TextToSpeech tts;
    /** Sentences spoken and not finished: utterance id to text. */
    private final Map<String, String> pending = new LinkedHashMap<>();

    public static SpeechSynthesizer getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(hasCredentials() ? null : new TtsError("appId, apiKey and secretKey must be set"));
    }

    public synchronized int initTts(TtsMode mode) {
        if (!hasCredentials()) {
            return NOT_INITIALIZED;
        }
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS && tts != null) {
                tts.setLanguage(Locale.CHINESE);
            }
        });
        tts.setSpeechRate(param(PARAM_SPEED, 5) / 5f);
        tts.setPitch(param(PARAM_PITCH, 5) / 5f);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                listener.onSpeechStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                synchronized (SpeechSynthesizer.this) {
                    pending.remove(utteranceId);
                }
                listener.onSpeechFinish(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                synchronized (SpeechSynthesizer.this) {
                    pending.remove(utteranceId);
                }
                listener.onError(utteranceId, new SpeechError(-1, "TextToSpeech error"));
            }
        });
        return 0;
    }

    public synchronized int speak(String text) {
        return speak(text, "0");
    }

    private int speak(String text, String utteranceId) {
        if (tts == null) {
            return NOT_INITIALIZED;
        }
        pending.put(utteranceId, text);
        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, param(PARAM_VOLUME, 15) / 15f);
        int result = tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, utteranceId);
        if (result != TextToSpeech.SUCCESS) {
            pending.remove(utteranceId);
            listener.onError(utteranceId, new SpeechError(result, "TextToSpeech not ready"));
        }
        return result;
    }

    public synchronized int batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            speak(bag.getText(), bag.getUtteranceId());
        }
        return 0;
    }

    public synchronized int pause() {
        return tts == null ? NOT_INITIALIZED : tts.stop();
    }

    public synchronized int resume() {
        for (Map.Entry<String, String> e : new LinkedHashMap<>(pending).entrySet()) {
            speak(e.getValue(), e.getKey());
        }
        return 0;
    }

    public synchronized int stop() {
        pending.clear();
        return tts == null ? NOT_INITIALIZED : tts.stop();
    }

    public synchronized int release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        return 0;
    }

    private boolean hasCredentials() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey);
    }

    private float param(String key, int normal) {
        String value = params.get(key);
        return value == null ? normal : Float.parseFloat(value);
    }
}
