package app.view;

import app.mvp.base.BaseView;

/**
 * SMS-code login contract: the code was sent, and the login succeeded.
 */
public interface SmsLoginView extends BaseView {

  /**
   * The SMS code was sent.
   */
  void onCodeSent();

  /**
   * The login succeeded.
   *
   */
  void onLoginSuccess();
}
