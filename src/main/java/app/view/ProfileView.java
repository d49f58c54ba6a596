package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.InfoBean;

/**
 * Profile screen contract. showInfo takes the inner DataBean, while onQqBound and onWechatBound
 * take the nicknames.
 */
public interface ProfileView extends BaseView {

    /**
     * 头像上传成功
     *
     * @param url 头像地址
     */
    void onAvatarUploaded(String url);

    /**
     * 显示用户信息
     */
    void showInfo(InfoBean.DataBean bean);

    /**
     * QQ绑定成功
     */
    void onQqBound(String nickname);

    /**
     * 资料修改成功
     */
    void onProfileUpdated();

    /**
     * 微信绑定成功
     */
    void onWechatBound(String nickname);

    /**
     * 解绑成功
     */
    void onUnbound(int type);

}
