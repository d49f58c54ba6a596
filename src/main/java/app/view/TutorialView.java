/*
 * Screen contract that receives a whole SubTitleApiBean through showSubTitle.
 */
package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.SubTitleApiBean;

public interface TutorialView extends BaseView {
    /**
     * 显示副标题数据
     */
    void showSubTitle(SubTitleApiBean bean);
}
