package cn.jiguang.analytics.android.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JAnalytics' Event (not served by any registry): an event id with its key-values.
 */
public class Event {
    public final String eventId;
    public final Map<String, String> extra = new HashMap<>();

    Event(String eventId) {
        this.eventId = eventId;
    }

    public Event addKeyValue(String key, String value) {
        extra.put(key, value);
        return this;
    }
}
