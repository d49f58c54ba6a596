/*
 * Runs a TtsSynthesizer on its own HandlerThread: the constructor posts init first, and every
 * later call is posted to the same looper, so the calls run one at a time, in the order they were
 * made, after init. Results reach the caller only through the base class's messages to the UI
 * handler.
 */
package app.daily.core.tts.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.List;

/**
 * 在自己的线程里初始化引擎，界面不必等待；之后的调用按顺序排在初始化之后执行。
 */
public class NonBlockingSynthesizer extends TtsSynthesizer {
    private final HandlerThread hThread;
    private final Handler tHandler;

    public NonBlockingSynthesizer(Context context, SpeechRequest request, Handler mainHandler) {
        super(context, mainHandler);
        hThread = new HandlerThread("NonBlockingSynthesizer-thread");
        hThread.start();
        tHandler = new Handler(hThread.getLooper());
        // init is queued before the constructor returns, so any call posted later runs after it
        // and finds the engine already set.
        tHandler.post(() -> init(request));
    }

    @Override
    public int speak(String text) {
        // Returns 0 at once; the engine's own return code is produced later on the worker thread
        // and is dropped.
        tHandler.post(() -> super.speak(text));
        return 0;
    }

    @Override
    public int batchSpeak(List<Pair<String, String>> texts) {
        tHandler.post(() -> super.batchSpeak(texts));
        return 0;
    }

    @Override
    public int pause() {
        tHandler.post(() -> super.pause());
        return 0;
    }

    @Override
    public int resume() {
        tHandler.post(() -> super.resume());
        return 0;
    }

    @Override
    public int stop() {
        tHandler.post(() -> super.stop());
        return 0;
    }

    @Override
    public void release() {
        tHandler.post(() -> {
            super.release();
            // Quitting inside the posted task ends the thread only after the engine has been
            // released; once the looper has quit, Handler.post returns false and later calls are
            // not run.
            hThread.quitSafely();
        });
    }
}
