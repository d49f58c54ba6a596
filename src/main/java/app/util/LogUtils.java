/*
 * Forwards debug, error and info messages to android.util.Log, but only while Const.DEBUG is true;
 * otherwise every call does nothing. The overloads that take a Throwable pass it on, so Log
 * records its stack trace as well.
 */
package app.util;

import android.util.Log;

import com.telrotec.daily.Const;

public class LogUtils {

    public static void debug(String tag, String message) {
        if (Const.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void debug(String tag, String message, Throwable throwable) {
        if (Const.DEBUG) {
            Log.d(tag, message, throwable);
        }
    }

    public static void error(String tag, String message) {
        if (Const.DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        if (Const.DEBUG) {
            Log.e(tag, message, throwable);
        }
    }

    public static void info(String tag, String message) {
        if (Const.DEBUG) {
            Log.i(tag, message);
        }
    }

}
