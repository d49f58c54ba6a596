/*
 * Fetches the family list with no request parameters and passes it to the view when the server
 * answers code 200. loadFamily shows the loading indicator and keeps its subscriber in
 * loadSubscriber. release unsubscribes that subscriber, so a screen should call release when it
 * closes. Other codes, transport errors and non-JSON bodies produce no message to the user.
 */
package app.mvp.presenter;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.FamilyListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.FamilyapiBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class FamilyListPresenter extends BasePresenter {

    public FamilyListView view;
    private Subscriber<String> loadSubscriber;

    public FamilyListPresenter(FamilyListView view) {
        this.view = view;
    }


    public void loadFamily() {
        view.showLoading();
        // Each call replaces loadSubscriber, so release drops only the latest load; an earlier
        // load still running keeps its subscription.
        loadSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
            }

            @Override
            public void onNext(String result) {

                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(result);
                    Type type = new TypeToken<FamilyapiBean>() {
                    }.getType();
                    FamilyapiBean familyapiBean = gson.fromJson(json.toString(), type);
                    // Any other code is ignored without a toast.
                    if (familyapiBean.getCode() == 200) {
                        view.showFamily(familyapiBean);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams params = RequestParams.create();
        UserRequest.subscribe(RetrofitClient.getMainService().getFamilyList(params.getParams()), loadSubscriber);
    }

    /**
     * Drops a load still running, so its answer no longer reaches a closed screen.
     */
    @Override
    public void release() {
        if (loadSubscriber != null) {
            loadSubscriber.unsubscribe();
        }
    }

}
