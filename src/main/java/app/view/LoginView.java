package app.view;

import app.mvp.base.BaseView;

/**
 * Login screen contract that adds its own show/hide loading pair.
 */
public interface LoginView extends BaseView {

    /**
     * 显示加载等待
     */
    void showLoading2();

    /**
     * 隐藏加载等待
     */
    void hideLoading2();
}
