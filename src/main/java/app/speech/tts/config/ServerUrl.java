package app.speech.tts.config;

/**
 * MODEL_SERVER is read from the system property daily.model.url, else this default.
 */
public enum ServerUrl {
    MODEL_SERVER("daily.model.url", "https://model.apphost.example/model/");

    private final String property;

    private final String url;

    ServerUrl(String property, String url) {
        this.property = property;
        this.url = url;
    }

    public String getUrl() {
        return System.getProperty(property, url);
    }
}
