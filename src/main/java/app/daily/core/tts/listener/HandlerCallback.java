/*
 * An engine listener that forwards only playback events to the UI handler. onSpeechStart,
 * onSpeechFinish and onError each send one message with what 0 and text that ends with the
 * utterance id. The synthesis and progress callbacks do nothing.
 */
package app.daily.core.tts.listener;

import android.os.Handler;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

/**
 * 把合成引擎的播放回调转成 Message(what=0, obj=文字) 发给界面：开始播放时文字以"播放开始"开头，
 * 播放结束或出错时以"播放结束"开头。
 */
public class HandlerCallback implements SpeechSynthesizerListener {
    private final Handler mainHandler;

    public HandlerCallback(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] bytes, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        send("播放开始回调，序列号：" + utteranceId);
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        send("播放结束回调，序列号：" + utteranceId);
    }

    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        // An error is reported as a finish message as well, carrying the engine's description and
        // numeric code.
        send("播放结束：出错，" + speechError.description + "，错误码：" + speechError.code + "，序列号：" + utteranceId);
    }

    /**
     * mainHandler is used without a null check here, so the constructor must be given a handler.
     */
    private void send(String message) {
        mainHandler.sendMessage(mainHandler.obtainMessage(0, message));
    }
}
