/*
 * Shows toasts through shared instances, so that asking for the same text again doesn't restart it
 * at once. Each show method compares the text with lastMessage. A different text replaces the
 * toast's text and shows at once. The same text is shown again only after a gap since
 * lastShowTime. Most methods reuse the single toast. showTopText has its own top-placed topToast
 * but shares lastMessage and lastShowTime with the rest.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {
    private static final long TOAST_SEED = 1377212341632107795L;
    /**
     * Created by the first show call with that call's duration. Later calls only change its text,
     * so the duration stays as first set.
     */
    private static Toast toast;
    private static Object lock;
    private static String lastMessage;
    public static boolean enabled = true;
    /**
     * lastShowTime is updated after every call, even a skipped one, so repeats keep pushing the
     * gap back. Once a text is the last message and shown at 0 ms, same-text short calls at 1500
     * and 3000 ms are both skipped, because each gap is under 2000.
     */
    private static long lastShowTime,now;
    private static View toastView;
    private static Toast topToast;

    /**
     * How long a toast of this length flag stays on screen, in milliseconds.
     */
    private static long millis(int duration) {
        // LENGTH_LONG gives 3500 and any other value 2000; the show methods use it as the least
        // gap before repeating the same text.
        return duration == Toast.LENGTH_LONG ? 3500 : 2000;
    }

    /**
     * Resolves messageId to a string for the lastMessage comparison, so the same text reached
     * through a string id or through a text method counts as a repeat.
     */
    public static void showResId(Context context, int messageId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, messageId, duration);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if ((context.getString(messageId)).equals(lastMessage)) {
                if (now - lastShowTime > millis(duration)) {
                    toast.show();
                }
            } else {
                lastMessage = context.getString(messageId);
                toast.setText(messageId);
                toast.show();
            }
        }
        lastShowTime = now;
    }

    public static void showText(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if (text.toString().equals(lastMessage)) {
                if (now - lastShowTime > millis(duration)) {
                    toast.show();
                }
            } else {
                lastMessage = text.toString();
                toast.setText(text);
                toast.show();
            }
        }
        lastShowTime = now;
    }
    /**
     * Uses its own toast, placed at the top with a y offset from DensityUtil.dip2px(context, 100).
     * A repeat is held back only within the same millisecond, since any positive gap passes. The
     * gravity is set again before a repeat.
     */
    public static void showTopText(Context context, String text) {
        if (topToast == null) {
            topToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            topToast.setGravity(Gravity.TOP,0, DensityUtil.dip2px(context,100));
            topToast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if (text.equals(lastMessage)) {
                if (now - lastShowTime > 0) {
                    topToast.setGravity(Gravity.TOP,0, DensityUtil.dip2px(context,100));
                    topToast.show();
                }
            } else {
                lastMessage = text;
                topToast.setText(text);
                topToast.show();
            }
        }
        lastShowTime = now;
    }
    /**
     * Same logic as showResId with the long gap, even if the shared toast was first created with a
     * short duration.
     */
    public static void showLongResId(Context context, int messageId) {
        if (toast == null) {
            toast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if ((context.getString(messageId)).equals(lastMessage)) {
                if (now - lastShowTime > millis(Toast.LENGTH_LONG)) {
                    toast.show();
                }
            } else {
                lastMessage = context.getString(messageId);
                toast.setText(messageId);
                toast.show();
            }
        }
        lastShowTime = now;
    }

    public static void showLongText(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if (text.equals(lastMessage)) {
                if (now - lastShowTime > millis(Toast.LENGTH_LONG)) {
                    toast.show();
                }
            } else {
                lastMessage = text.toString();
                toast.setText(text);
                toast.show();
            }
        }
        lastShowTime = now;
    }

    public static void showShortResId(Context context, int messageId) {
        if (toast == null) {
            toast = Toast.makeText(context, messageId, Toast.LENGTH_SHORT);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if ((context.getString(messageId)).equals(lastMessage)) {
                if (now - lastShowTime > millis(Toast.LENGTH_SHORT)) {
                    toast.show();
                }
            } else {
                lastMessage = context.getString(messageId);
                toast.setText(messageId);
                toast.show();
            }
        }
        lastShowTime = now;
    }

    /**
     * Short-gap variants: showShortText takes any CharSequence, showShortString takes a String.
     */
    public static void showShortText(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if (text.equals(lastMessage)) {
                if (now - lastShowTime > millis(Toast.LENGTH_SHORT)) {
                    toast.show();
                }
            } else {
                lastMessage = text.toString();
                toast.setText(text);
                toast.show();
            }
        }
        lastShowTime = now;
    }

    public static void showShortString(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
            now = System.currentTimeMillis();
        } else {
            now = System.currentTimeMillis();
            if (text.equals(lastMessage)) {
                if (now - lastShowTime > millis(Toast.LENGTH_SHORT)) {
                    toast.show();
                }
            } else {
                lastMessage = text.toString();
                toast.setText(text);
                toast.show();
            }
        }
        lastShowTime = now;
    }

}
