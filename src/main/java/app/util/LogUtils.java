package app.util;

import android.util.Log;

import com.telrotec.daily.Const;

/**
 * Every method logs only when Const.DEBUG is true. Otherwise the call does nothing, though callers
 * still build the message string.
 */
public class LogUtils {

    public static void debug(String Tag, String string) {
        if (Const.DEBUG) {
            Log.d(Tag, string);
        }
    }

    public static void debug(String Tag, String string, Throwable throwable) {
        if (Const.DEBUG) {
            Log.d(Tag, string, throwable);
        }
    }

    public static void error(String Tag, String string) {
        if (Const.DEBUG) {
            Log.e(Tag, string);
        }
    }

    public static void error(String Tag, String string, Throwable throwable) {
        if (Const.DEBUG) {
            Log.e(Tag, string, throwable);
        }
    }

    public static void info(String Tag, String string) {
        if (Const.DEBUG) {
            Log.i(Tag, string);
        }
    }

}
