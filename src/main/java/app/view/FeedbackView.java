package app.view;

import app.mvp.base.BaseView;

/**
 * Feedback screen contract. onFeedbackSubmitted reports a successful submit.
 */
public interface FeedbackView extends BaseView {

    /**
     * 反馈提交成功
     */
    void onFeedbackSubmitted();

}
