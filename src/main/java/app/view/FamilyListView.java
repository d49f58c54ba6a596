/*
 * Screen contract that receives a whole FamilyapiBean through showFamily.
 */
package app.view;

import app.mvp.base.BaseView;

import com.telrotec.daily.bean.FamilyapiBean;

public interface FamilyListView extends BaseView {
    void showFamily(FamilyapiBean bean);
}
