/*
 * Wraps TextUtils.isEmpty, which is true for null or a zero-length string.
 */
package app.speech.tts.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
