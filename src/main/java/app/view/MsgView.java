/*
 * Screen contract that takes the list of MsgApiBean's inner DataBean through setData.
 */
package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.MsgApiBean;

import java.util.List;

public interface MsgView extends BaseView {
    void setData(List<MsgApiBean.DataBean> items);
}
