/*
 * Wraps the engine singleton. init configures it from a SpeechRequest and reports the outcome to
 * the UI handler, and the other methods pass straight to the engine and return its codes. init
 * must run before any other call, since mSpeechSynthesizer is only set there. release sets it back
 * to null, so any call after release needs a new init.
 */
package app.daily.core.tts.control;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合成引擎的封装：按 SpeechRequest 初始化引擎，朗读、暂停、继续、停止和释放都交给引擎。
 * 初始化的结果以 Message(what=0, obj=文字) 发给界面的 Handler。
 */
public class TtsSynthesizer {
    protected Context context;
    protected Handler mainHandler;
    protected SpeechSynthesizer mSpeechSynthesizer;

    protected TtsSynthesizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    /**
     * The engine is configured in order: context and listener, then app id and keys, then each
     * parameter, then initTts. The method returns true only when initTts returns 0; for example 0
     * sends the success text, and -5 sends the failure text ending in -5.
     */
    protected boolean init(SpeechRequest request) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(request.getListener());
        mSpeechSynthesizer.setAppId(request.getAuthId());
        mSpeechSynthesizer.setApiKey(request.getAuthSecret(), request.getAuthToken());
        for (Map.Entry<String, String> e : request.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
        int result = mSpeechSynthesizer.initTts(request.getTtsMode());
        sendToUiThread(result == 0 ? "合成引擎初始化成功" : "合成引擎初始化失败，错误码：" + result);
        return result == 0;
    }

    public int speak(String text) {
        return mSpeechSynthesizer.speak(text);
    }

    /**
     * @param texts 句子列表，每句为 (文字, 序列号)
     */
    public int batchSpeak(List<Pair<String, String>> texts) {
        // Each pair becomes one bag: first is the text and second the utterance id that the
        // listener later reports; an empty list hands the engine an empty batch.
        List<SpeechSynthesizeBag> bags = new ArrayList<>();
        for (Pair<String, String> pair : texts) {
            SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
            bag.setText(pair.first);
            bag.setUtteranceId(pair.second);
            bags.add(bag);
        }
        return mSpeechSynthesizer.batchSpeak(bags);
    }

    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        // Playback is stopped before the engine is released, and the field is cleared so the
        // released engine is not used again.
        mSpeechSynthesizer.stop();
        mSpeechSynthesizer.release();
        mSpeechSynthesizer = null;
    }

    protected void sendToUiThread(String message) {
        // Without a handler the message is dropped. The message has what 0 and the text as obj,
        // the same shape HandlerCallback sends.
        if (mainHandler != null) {
            mainHandler.sendMessage(mainHandler.obtainMessage(0, message));
        }
    }
}
