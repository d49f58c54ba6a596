/*
 * Asks the server to delete one family member by id and reports the outcome to its view.
 * removeFamilyMember shows the loading indicator, builds a subscriber that parses the reply into a
 * FamilyapiBean, and hands the request and the subscriber to UserRequest.subscribe. A code of 200
 * calls onMemberDeleted, and other codes or a transport error show a failure toast. A body that is
 * not JSON is only logged. release is not overridden, so a delete still pending reaches the view
 * after it closes.
 */
package app.mvp.presenter;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.FamilyDeleteView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.FamilyapiBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class FamilyDeletePresenter extends BasePresenter {

    public FamilyDeleteView view;
    private Subscriber<String> deleteSubscriber;

    public FamilyDeletePresenter(FamilyDeleteView view) {
        this.view = view;
    }

    public void removeFamilyMember(int id) {
        view.showLoading();
        deleteSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Hides the indicator here because in RxJava an error ends the stream, so
                // onCompleted will not follow.
                view.hideLoading();
                view.showToast("删除失败");
            }

            @Override
            public void onNext(String result) {

                Gson gson = new Gson();
                try {
                    // Parsing into a JSONObject first makes a non-JSON body throw a JSONException,
                    // which is caught; Gson then reads the re-serialized text.
                    JSONObject json = new JSONObject(result);
                    Type type = new TypeToken<FamilyapiBean>() {
                    }.getType();
                    FamilyapiBean resultBean = gson.fromJson(json.toString(), type);
                    // Only code 200 updates the view, via onMemberDeleted. Other codes show a
                    // failure.
                    if (resultBean.getCode() == 200) {
                        view.onMemberDeleted();
                    } else {
                        view.showToast("删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        RequestParams params = RequestParams.create();
        params.putInt("id", id);
        UserRequest.subscribe(RetrofitClient.getMainService().deleteMember(params.getParams()), deleteSubscriber);
    }
}
