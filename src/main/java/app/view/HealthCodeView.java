/*
 * Screen contract that receives the whole JKMApiBean for its health-code list.
 */
package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.JKMApiBean;

public interface HealthCodeView extends BaseView {

    /**
     * describe: 显示健康码列表
     *
     */
    void showJkm(JKMApiBean bean);

}
