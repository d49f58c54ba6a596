package cn.jiguang.verifysdk.api;

/**
 * Stand-in for JVerification's VerifyListener (not served by any registry): the result of
 * loginAuth (6000 = success with the login token as content, 6002 = cancelled, others = failure).
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
