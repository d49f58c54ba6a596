/*
 * Screen callbacks for a busy indicator and for short toast messages.
 */
package app.mvp.base;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showToast(String msg);
}
