/*
 * Describes one voice with string fields: id, name, a minimum and maximum version, language,
 * gender, speaker, domain, quality, and text and speech data ids. It is filled from a server JSON
 * object by readJson or from a stored string map by readMap, and written back by toJson using the
 * same RequestParam keys. Because of that, an object produced by toJson and read back through
 * readJson restores all eleven fields, with unset ones coming back as empty strings. VoiceRequest
 * uses the same language, gender, speaker, domain and quality keys, but there they hold sets.
 */
package app.speech.model;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.speech.tts.param.RequestParam;

public class VoiceInfo {

    private String id;

    private String name;

    /**
     * Stored as given; nothing in this class compares or parses the two bounds.
     */
    private String versionMin;

    private String versionMax;

    private String language;

    private String gender;

    private String speaker;

    private String domain;

    private String quality;

    /**
     * Read under the TEXT_DATA_ID key, the same key SpeechClient.getTextDataId passes to the
     * model.
     */
    private String textDataId;

    /**
     * Read under the SPEECH_DATA_ID key, which SpeechClient.getSpeechDataId also uses.
     */
    private String speechDataId;

    public String getDomain() {
        return domain;
    }

    public String getGender() {
        return gender;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getQuality() {
        return quality;
    }

    public String getId() {
        return id;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getSpeechDataId() {
        return speechDataId;
    }

    public String getTextDataId() {
        return textDataId;
    }

    public String getVersionMax() {
        return versionMax;
    }

    public String getVersionMin() {
        return versionMin;
    }

    public void readJson(JSONObject json) {
        // 被封装的数据对象中包含很多字段
        this.id = json.optString(RequestParam.ID.getKey());
        this.name = json.optString(RequestParam.NAME.getKey());
        this.versionMin = json.optString(RequestParam.VERSION_MIN.getKey());
        this.versionMax = json.optString(RequestParam.VERSION_MAX.getKey());
        this.language = json.optString(RequestParam.LANGUAGE.getKey());
        this.gender = json.optString(RequestParam.GENDER.getKey());
        this.speaker = json.optString(RequestParam.SPEAKER.getKey());
        this.domain = json.optString(RequestParam.DOMAIN.getKey());
        this.quality = json.optString(RequestParam.QUALITY.getKey());
        this.textDataId = json.optString(RequestParam.TEXT_DATA_ID.getKey());
        this.speechDataId = json.optString(RequestParam.SPEECH_DATA_ID.getKey());
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Unlike readJson, a missing key leaves the field null. Unlike ResourceItem.readMap, an empty
     * map is not skipped: readMap of an empty map resets all eleven fields to null, and toJson
     * then returns {}.
     */
    public void readMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        this.id = map.get(RequestParam.ID.getKey());
        this.name = map.get(RequestParam.NAME.getKey());
        this.versionMin = map.get(RequestParam.VERSION_MIN.getKey());
        this.versionMax = map.get(RequestParam.VERSION_MAX.getKey());
        this.language = map.get(RequestParam.LANGUAGE.getKey());
        this.gender = map.get(RequestParam.GENDER.getKey());
        this.speaker = map.get(RequestParam.SPEAKER.getKey());
        this.domain = map.get(RequestParam.DOMAIN.getKey());
        this.quality = map.get(RequestParam.QUALITY.getKey());
        this.textDataId = map.get(RequestParam.TEXT_DATA_ID.getKey());
        this.speechDataId = map.get(RequestParam.SPEECH_DATA_ID.getKey());
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setSpeechDataId(String speechDataId) {
        this.speechDataId = speechDataId;
    }

    public void setTextDataId(String textDataId) {
        this.textDataId = textDataId;
    }

    public void setVersionMax(String versionMax) {
        this.versionMax = versionMax;
    }

    public void setVersionMin(String versionMin) {
        this.versionMin = versionMin;
    }

    /**
     * putOpt leaves null fields out, but empty strings from readJson are still written as ""
     * values.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(RequestParam.ID.getKey(), this.id);
            json.putOpt(RequestParam.NAME.getKey(), this.name);
            json.putOpt(RequestParam.VERSION_MIN.getKey(), this.versionMin);
            json.putOpt(RequestParam.VERSION_MAX.getKey(), this.versionMax);
            json.putOpt(RequestParam.LANGUAGE.getKey(), this.language);
            json.putOpt(RequestParam.GENDER.getKey(), this.gender);
            json.putOpt(RequestParam.SPEAKER.getKey(), this.speaker);
            json.putOpt(RequestParam.DOMAIN.getKey(), this.domain);
            json.putOpt(RequestParam.QUALITY.getKey(), this.quality);
            json.putOpt(RequestParam.TEXT_DATA_ID.getKey(), this.textDataId);
            json.putOpt(RequestParam.SPEECH_DATA_ID.getKey(), this.speechDataId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
