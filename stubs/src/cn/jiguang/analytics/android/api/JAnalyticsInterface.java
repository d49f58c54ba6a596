package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for JAnalytics (not served by any registry): reports nothing, only keeps the events it
 * is given, for a test to read.
 */
public class JAnalyticsInterface {
    public static boolean initialized;
    public static final List<Event> events = new ArrayList<>();

    public static void init(Context context) {
        initialized = true;
    }

    public static void onEvent(Context context, Event event) {
        events.add(event);
    }
}
