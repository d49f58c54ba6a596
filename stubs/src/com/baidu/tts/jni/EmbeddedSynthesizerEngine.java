/*
 * Stand-in for com.baidu.tts.jni.EmbeddedSynthesizerEngine of the Baidu TTS SDK (its offline
 * engine, a jar with native libraries that no registry serves). Only the call the voice-model
 * library makes: the embedded engine's parameters, as the JSON the real engine reports.
 */
package com.baidu.tts.jni;

public class EmbeddedSynthesizerEngine {

    /** Engine version and the domains, languages and qualities of models it can load. */
    public static String bdTTSGetEngineParam() {
        return "{\"version\":\"1\",\"domain\":[\"common\"],\"language\":[\"chn\"],\"quality\":[\"high\"]}";
    }
}
