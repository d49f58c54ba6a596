package cn.jiguang.analytics.android.api;

/**
 * Stand-in for JAnalytics' CountEvent (not served by any registry): a counted event.
 */
public class CountEvent extends Event {
    public CountEvent(String eventId) {
        super(eventId);
    }
}
