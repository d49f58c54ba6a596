/*
 * Converts string sets to org.json arrays and JSON arrays back to string arrays, passing null
 * through.
 */
package app.speech.tts.util;

import java.util.Set;

import org.json.JSONArray;

public class JsonUtils {

    /** Null gives null, so JSONObject.put drops the key. */
    public static JSONArray toJsonArray(Set<String> set) {
        return set == null ? null : new JSONArray(set);
    }

    /** Null gives null. */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            // optString does not throw for an element; each value comes back as a string.
            values[i] = array.optString(i);
        }
        return values;
    }
}
