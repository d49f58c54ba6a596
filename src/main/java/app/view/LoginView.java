package app.view;

import app.mvp.base.BaseView;

/**
 * Phone screen contract: the SMS code was sent, and the code was verified (or the phone bound).
 */
public interface LoginView extends BaseView {

    /**
     * 验证码已发送
     */
    void onCodeSent();

    /**
     * 验证成功
     */
    void onCodeVerified();
}
