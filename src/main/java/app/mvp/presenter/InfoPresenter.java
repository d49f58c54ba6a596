/*
 * Fetches the current user's profile and passes its data to a ProfileDataView. loadInfo shows
 * loading, stores a new subscriber in infoSubscriber and subscribes it through UserRequest to
 * getUserInfo. Completion and errors both hide loading; an error shows nothing more.
 */
package app.mvp.presenter;

import app.util.UserRequest;

import app.mvp.base.BasePresenter;
import app.mvp.view.ProfileDataView;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.InfoBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class InfoPresenter extends BasePresenter {

    public ProfileDataView view;
    /**
     * Replaced on every loadInfo call.
     */
    private Subscriber<String> infoSubscriber;

    public InfoPresenter(ProfileDataView view) {
        this.view = view;
    }

    public void loadInfo() {
        view.showLoading();
        infoSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }
            @Override
            public void onError(Throwable e) {
                view.hideLoading();
            }

            @Override
            public void onNext(String response) {
                Gson gson = new Gson();
                try {
                    JSONObject object = new JSONObject(response);
                    Type type = new TypeToken<InfoBean>() {
                    }.getType();
                    InfoBean user = gson.fromJson(object.toString(), type);
                    // Only code 200 reaches showProfile with getData(). Any other code gives the
                    // same fixed failure toast, and so does a body that is not a JSON object.
                    if (user.getCode() == 200) {
                        view.showProfile(user.getData());
                    } else {
                        view.showToast("获取信息失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("获取信息失败");
                }
            }
        };

        // No fields are put here, so the request carries only what RequestParams.create itself
        // provides.
        RequestParams requestParams = RequestParams.create();

        UserRequest.subscribe(RetrofitClient.getMainService().getUserInfo(requestParams.getParams()), infoSubscriber);
    }
}
