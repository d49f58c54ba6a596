/*
 * Requests the health code for an area and passes the parsed JKMApiBean to the view.
 * loadHealthCode shows the loading indicator and sends a fixed category with the caller's area.
 * The subscriber hides the indicator on completion or on error. No response code is checked, so
 * the view receives whatever bean the server returned. Only a non-JSON body is dropped, and it is
 * just logged.
 */
package app.mvp.presenter;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.HealthCodeView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.JKMApiBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class HealthCodePresenter extends BasePresenter {

    public HealthCodeView view;
    private Subscriber<String> healthSubscriber;


    public HealthCodePresenter(HealthCodeView view) {
        this.view = view;
    }


    public void loadHealthCode(String area) {
        view.showLoading();
        healthSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<JKMApiBean>() {
                    }.getType();
                    JKMApiBean jkmApiBean = gson.fromJson(json.toString(), type);
                    // The view must handle a failure reply itself, since it gets the bean whatever
                    // its code.
                    view.showJkm(jkmApiBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams params = RequestParams.create();
        // The category is fixed, and the caller supplies only the area name.
        params.putString("category", "健康码");
        params.putString("area", area);
        UserRequest.subscribe(RetrofitClient.getMainService().getHealthCode(params.getParams()), healthSubscriber);
    }
}
