package app.view;

import app.mvp.base.BaseView;

/**
 * Feedback screen contract. finishRefresh ends an ongoing refresh state.
 */
public interface FeedbackView extends BaseView {

    /**
     * 结束刷新
     */
    void finishRefresh();

}
