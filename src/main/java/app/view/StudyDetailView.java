/*
 * Screen contract that takes the nested DetailBean list of StudyDetailApiBean through setData.
 */
package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.StudyDetailApiBean;

import java.util.List;

public interface StudyDetailView extends BaseView {
    void setData(List<StudyDetailApiBean.DataBean.DetailBean> items);
}
