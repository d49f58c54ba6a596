package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS client's SynthesizerTool (not served by any registry).
 */
public class SynthesizerTool {
    public static String getEngineInfo() {
        return "stand-in over android.speech.tts.TextToSpeech";
    }
}
