package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.InfoBean;

/**
 * Profile screen contract. showInfo takes the inner DataBean, while showContent and showDate take
 * plain strings.
 */
public interface ProfileView extends BaseView {

    /**
     * 显示提示信息
     *
     * @param message 提示文本
     */
    void showTip(String message);

    /**
     * 显示用户信息
     */
    void showInfo(InfoBean.DataBean bean);

    /**
     * 显示内容
     */
    void showContent(String app);

    /**
     * 显示无数据
     */
    void showNoData();

    /**
     * 显示日期
     */
    void showDate(String app);

    /**
     * 显示数量
     */
    void showCount(int count);

}
