/*
 * Holds VoiceInfo entries with an optional TaskError. They are built from a JSON array or from a
 * list of string maps and serialized back into a JSON array.
 */
package app.speech.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.speech.tts.base.entity.TaskError;
import app.speech.tts.util.CollectionUtils;

public class VoiceInfoList {

    private List<VoiceInfo> voices;

    private TaskError error;

    public void addVoice(VoiceInfo voice) {
        if (voices == null) {
            voices = new ArrayList<VoiceInfo>();
        }
        voices.add(voice);
    }

    public List<VoiceInfo> getVoices() {
        return voices;
    }

    public TaskError getError() {
        return error;
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(voices);
    }

    /**
     * Appends to any voices already held, so calling this twice accumulates both arrays.
     */
    public void parseJson(JSONArray array) {
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = array.optJSONObject(i);
            VoiceInfo voice = new VoiceInfo();
            voice.readJson(object);
            this.addVoice(voice);
        }
    }

    /**
     * Replaces the current voices. Unlike ResourceList.parseMaps, an empty input is not skipped:
     * it installs an empty list, and isEmpty then returns true. A null element in the list turns
     * into a VoiceInfo with every field null.
     */
    public void parseMaps(List<Map<String, String>> maps) {
        if (maps == null) {
            return;
        }
        List<VoiceInfo> voiceList = new ArrayList<VoiceInfo>();

        for (Map<String, String> map : maps) {
            VoiceInfo voice = new VoiceInfo();
            voice.readMap(map);
            voiceList.add(voice);
        }

        setVoices(voiceList);

    }

    public void setVoices(List<VoiceInfo> voices) {
        this.voices = voices;
    }

    public void setError(TaskError error) {
        this.error = error;
    }

    /**
     * A null or empty list gives an empty array rather than null.
     */
    public JSONArray toJsonArray() {
        JSONArray jsonList = new JSONArray();
        if (!isEmpty()) {
            for (VoiceInfo voice : voices) {
                JSONObject json = voice.toJson();
                jsonList.put(json);
            }
        }

        return jsonList;
    }
}
