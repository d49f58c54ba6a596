package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS client's SpeechSynthesizerListener (not served by any registry). The
 * stand-in engine calls onSpeechStart, onSpeechFinish and onError.
 */
public interface SpeechSynthesizerListener {
    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
