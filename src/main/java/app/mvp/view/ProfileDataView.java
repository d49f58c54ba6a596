/*
 * Screen callbacks that add one method receiving the data part of a profile.
 */
package app.mvp.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.InfoBean;

public interface ProfileDataView extends BaseView {

    void showProfile(InfoBean.DataBean userBean);
}
