/*
 * Parses a configuration JSON string into a version plus domain, language and quality arrays, and
 * keeps the raw string for getJson and toJsonObject. The setters change only the parsed fields, so
 * getJson and toJsonObject keep reflecting the original text.
 */
package app.speech.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.speech.tts.param.RequestParam;
import app.speech.tts.util.JsonUtils;

public class VoiceConfig {

    private String[] languages;
    private String[] domains;
    private String version;
    private String[] qualities;
    private String json;

    /**
     * Any exception is swallowed. Fields are assigned in the order version, domains, languages,
     * qualities, so a failure partway leaves the later ones null, and invalid JSON leaves all four
     * null. A missing key makes optJSONArray return null, and that null is passed on to
     * JsonUtils.toStringArray.
     */
    public VoiceConfig(String json) {
        this.json = json;

        try {
            JSONObject list = new JSONObject(json);
            version = list.optString(RequestParam.VERSION.getKey());

            JSONArray array = list.optJSONArray(RequestParam.DOMAIN.getKey());
            domains = JsonUtils.toStringArray(array);

            array = list.optJSONArray(RequestParam.LANGUAGE.getKey());
            this.languages = JsonUtils.toStringArray(array);

            array = list.optJSONArray(RequestParam.QUALITY.getKey());
            this.qualities = JsonUtils.toStringArray(array);

        } catch (Exception e) {} // 忽略Model解析异常

    }

    public String[] getDomains() {
        return domains;
    }

    /**
     * Parses the stored string again on every call and returns a new object, or null if the string
     * is not valid JSON.
     */
    public JSONObject toJsonObject() {
        try {
            return new JSONObject(this.json);
        } catch (JSONException e) {
            return null;
        }
    }

    public String[] getLanguages() {
        return languages;
    }

    public String[] getQualities() {
        return qualities;
    }

    public String getJson() {
        return json;
    }

    public String getVersion() {
        return version;
    }

    public void setDomains(String[] domains) {
        this.domains = domains;
    }

    public void setLanguages(String[] languages) {
        this.languages = languages;
    }

    public void setQualities(String[] qualities) {
        this.qualities = qualities;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
