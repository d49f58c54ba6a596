package app.view;

import app.mvp.base.BaseView;

/**
 * Member info screen contract: the image was uploaded, and the member was saved.
 */
public interface MemberInfoView extends BaseView {

    /**
     * 图片上传成功
     *
     * @param url 图片地址
     */
    void onImageUploaded(String url);

    /**
     * 保存成功
     */
    void onMemberSaved();
}
