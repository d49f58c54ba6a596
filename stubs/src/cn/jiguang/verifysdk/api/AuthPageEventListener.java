package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's AuthPageEventListener (not served by any registry): auth page
 * events (6 = privacy box ticked, 7 = unticked).
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
