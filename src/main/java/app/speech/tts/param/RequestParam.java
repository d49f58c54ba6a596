/*
 * Each constant pairs a full key with a short key. All but IVERSION use the same text for both,
 * through the one-argument constructor. getKey gives the name used in database rows, e.g.
 * ModelManager reads ABS_PATH, LENGTH and the data ids this way.
 */
package app.speech.tts.param;

/**
 * Keys shared by the model server's JSON, the engine parameters and the model database's columns.
 */
public enum RequestParam {
    ID("id"),
    LENGTH("length"),
    MD5("md5"),
    NAME("name"),
    URL("url"),
    ABS_PATH("abs_path"),
    VERSION("version"),
    VERSION_MIN("version_min"),
    VERSION_MAX("version_max"),
    LANGUAGE("language"),
    GENDER("gender"),
    SPEAKER("speaker"),
    DOMAIN("domain"),
    QUALITY("quality"),
    TEXT_DATA_ID("text_data_id"),
    SPEECH_DATA_ID("speech_data_id"),
    FUNCTION("function"),
    MODELSINFO("modelsinfo"),
    IVERSION("interface_version", "iv");

    private final String key;

    private final String shortKey;

    RequestParam(String key) {
        this(key, key);
    }

    RequestParam(String key, String shortKey) {
        this.key = key;
        this.shortKey = shortKey;
    }

    public String getKey() {
        return key;
    }

    public String getShortKey() {
        return shortKey;
    }
}
