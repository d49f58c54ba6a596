package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's LoginSettings (not served by any registry): keeps the values it is given.
 */
public class LoginSettings {
    public boolean autoFinish = true;
    public int timeout;
    public AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
