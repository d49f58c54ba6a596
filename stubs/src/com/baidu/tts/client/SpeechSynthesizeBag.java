package com.baidu.tts.client;

/**
 * Stand-in for the Baidu TTS client's SpeechSynthesizeBag (not served by any registry): a sentence
 * of a batch with its utterance id.
 */
public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }
}
