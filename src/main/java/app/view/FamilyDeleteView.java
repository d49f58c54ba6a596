package app.view;

import app.mvp.base.BaseView;

/**
 * Delete screen contract. showEmpty is for a result with nothing to show.
 */
public interface FamilyDeleteView extends BaseView {

    /**
     * 显示空结果
     */
    void showEmpty();

}
