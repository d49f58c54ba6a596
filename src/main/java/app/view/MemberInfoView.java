package app.view;

import app.mvp.base.BaseView;

/**
 * Member info screen contract for an error message and a retry option.
 */
public interface MemberInfoView extends BaseView {

    /**
     * 显示错误信息
     *
     * @param message 错误信息文本
     */
    void showError(String message);

    /**
     * 显示重试选项
     */
    void showRetry();
}
