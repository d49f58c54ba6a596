package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS client's SpeechError (not served by any registry).
 */
public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
