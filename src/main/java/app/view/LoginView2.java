package app.view;

import app.mvp.base.BaseView;

/**
 * Alternate login contract. showToast takes no text, so the view picks it.
 */
public interface LoginView2 extends BaseView {

  /**
   * Show progress.
   */
  void showProgress();

  /**
   * Show a toast.
   *
   */
  void showToast();
}
