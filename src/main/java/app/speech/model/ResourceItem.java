/*
 * Describes one downloadable resource with string fields for id, length, md5, name, url and local
 * absolute path. It is filled either from a server JSON object with readJson or from a stored
 * string map with readMap, and written out with toJson. The JSON read by readJson supplies url but
 * no path, while readMap and toJson carry absPath and no url, so url does not survive toJson
 * followed by readMap.
 */
package app.speech.model;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.speech.tts.param.RequestParam;
import app.speech.tts.util.FileUtils;

public class ResourceItem {
    private String id;
    private String length;

    private String md5;

    private String name;

    private String absPath;

    private String url;

    /**
     * The path is derived from name, so name must already be set, for example by readJson.
     */
    public void resolveAbsPath(Context context) {
        this.absPath = FileUtils.resolvePath(context, this.name);
    }

    public String getAbsPath() {
        return absPath;
    }

    public String getLength() {
        return length;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * optString returns an empty string for a missing key, so after this call no field here is
     * null, unlike after readMap.
     */
    public void readJson(JSONObject json) {
        // length, md5, name, id, url
        this.id = json.optString(RequestParam.ID.getKey());
        this.length = json.optString(RequestParam.LENGTH.getKey());
        this.md5 = json.optString(RequestParam.MD5.getKey());
        this.name = json.optString(RequestParam.NAME.getKey());
        this.url = json.optString(RequestParam.URL.getKey());
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * A null or empty map leaves every field as it was; otherwise keys that are absent become
     * null. url is never read from the map.
     */
    public void readMap(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        this.id = map.get(RequestParam.ID.getKey());
        this.length = map.get(RequestParam.LENGTH.getKey());
        this.md5 = map.get(RequestParam.MD5.getKey());
        this.name = map.get(RequestParam.NAME.getKey());
        this.absPath = map.get(RequestParam.ABS_PATH.getKey());
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * putOpt skips null values, so fields that were never set are left out of the object instead
     * of being written as JSON null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(RequestParam.ID.getKey(), this.id);
            json.putOpt(RequestParam.LENGTH.getKey(), this.length);
            json.putOpt(RequestParam.MD5.getKey(), this.md5);
            json.putOpt(RequestParam.NAME.getKey(), this.name);
            json.putOpt(RequestParam.ABS_PATH.getKey(), this.absPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
