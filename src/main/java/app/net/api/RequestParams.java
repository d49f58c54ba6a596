/*
 * Collects request parameters through chained put calls, and each call stores its value and
 * returns the same instance. The map is a TreeMap, so keys come out sorted, and it fits the
 * Map<String, Object> that ApiService methods take.
 */
package app.net.api;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;

// 包装参数map
public class RequestParams implements Serializable {

    /**
     * getParams and build hand out this same map without copying it, so later puts show in every
     * holder. A repeated key replaces the earlier value, and a null key throws
     * NullPointerException.
     */
    public TreeMap<String, Object> params = new TreeMap<>();

    private RequestParams() {
    }


    /**
     * Because the constructor is private, instances come only from here. For example,
     * create().putInt("page", 1).putString("q", "x").build() yields keys in the order page, q.
     */
    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams putDouble(String key, double value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putInt(String key, int value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putLong(String key, long value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putFile(String key, File value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putEnum(String key, Enum value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putString(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putFiles(String key, ArrayList<File> value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putJsonArray(String key, JSONArray value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putBoolean(String key, boolean value) {
        params.put(key, value);
        return this;
    }

    public TreeMap<String, Object> getParams() {
        return params;
    }

    private void reset() {

    }


    public TreeMap<String, Object> build() {
        validate();
        return params;
    }

    private void validate() {

    }
}
