package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for JVerification's JVerifyUIClickCallback (not served by any registry): a click on a
 * custom view of the auth page.
 */
public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
