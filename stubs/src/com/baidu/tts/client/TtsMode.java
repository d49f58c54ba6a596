package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS client's TtsMode (not served by any registry): the synthesis mode.
 */
public enum TtsMode {
    ONLINE
}
