/*
 * Static wrappers over the JAnalytics and JPush interfaces, each using the MyApplication instance
 * as context. countEvent records a plain count event, and countEventWithType adds one key-value
 * pair under the key type. setPushAlias and setPushTags pass the alias or the tag set with fixed
 * sequence numbers 0 and 1.
 */
package app.util;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.Event;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.telrotec.daily.base.MyApplication;

import java.util.Set;

public class AnalyticsUtils {
    public static void countEvent(String id) {
        CountEvent countEvent = new CountEvent(id);
        JAnalyticsInterface.onEvent(MyApplication.getInstance(), countEvent);
    }

    public static void countEventWithType(String id, String type) {
        Event countEvent = new CountEvent(id);
        countEvent.addKeyValue("type", type);
        JAnalyticsInterface.onEvent(MyApplication.getInstance(), countEvent);
    }

    public static void setPushAlias(String alias){
        JPushInterface.setAlias(MyApplication.getInstance(),0,alias);
    }

    public static void setPushTags(Set<String> tagSet){
        JPushInterface.setTags(MyApplication.getInstance(),1, tagSet);
    }
}
