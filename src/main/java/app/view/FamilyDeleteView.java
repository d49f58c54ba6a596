package app.view;

import app.mvp.base.BaseView;

/**
 * Delete screen contract. onMemberDeleted reports a successful delete.
 */
public interface FamilyDeleteView extends BaseView {

    /**
     * 删除成功
     */
    void onMemberDeleted();

}
