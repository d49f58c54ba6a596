/*
 * Handles phone-number login by SMS code for a SmsLoginView. sendSmsCode asks the main service to
 * send a code to a phone. login then sends the phone and code; on success it stores the session in
 * SharedPrefs, posts a LoginEvent and tells the view. Each method keeps its own subscriber field,
 * so a pending code request and a login do not overwrite each other's subscriber. Both methods
 * show loading at the start and hide it on completion or error. A network error gives no toast.
 */
package app.mvp.presenter;

import app.util.SharedPrefs;
import app.util.UserRequest;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.view.SmsLoginView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.LoginBean;
import com.telrotec.daily.event.LoginEvent;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class SmsLoginPresenter extends BasePresenter {

    public SmsLoginView view;
    /**
     * Replaced on every sendSmsCode call.
     */
    private Subscriber<String> smsSubscriber;
    /**
     * Replaced on every login call.
     */
    private Subscriber<String> loginSubscriber;

    public SmsLoginPresenter(SmsLoginView view) {
        this.view = view;
    }

    public void sendSmsCode(String phone) {
        view.showLoading();
        smsSubscriber = new Subscriber<String>() {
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
                try {
                    JSONObject object = new JSONObject(response);
                    // onCodeSent runs only when the body parses as a JSON object; a malformed
                    // body is only logged, and the view gets no signal.
                    view.onCodeSent();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams requestParams = RequestParams.create();
        // The phone string is passed as given, with no formatting or checks here.
        requestParams.putString("phone", phone);

        UserRequest.subscribe(RetrofitClient.getMainService().sendCode(requestParams.getParams()), smsSubscriber);
    }

    /**
     * Logs in with phone and SMS code. On code 200 the uid, token and phone are written to
     * SharedPrefs before LoginEvent(true) is handed to EventBus, so anything reacting to that
     * event can already read them.
     */
    public void login(String phone, String code) {
        view.showLoading();
        loginSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean user = gson.fromJson(object.toString(), type);
                    // The three writes happen in this order (uid, token, phone), each as a
                    // separate SharedPrefs call, before anything else is notified.
                    if (user.getCode() == 200) {
                        // uid is stored as an int, and token and phone as strings. Any code that
                        // reads these keys must use the matching types.
                        SharedPrefs.putInt(MyApplication.getInstance(), "uid", user.getData().getUid());
                        SharedPrefs.putString(MyApplication.getInstance(), "token", user.getData().getToken());
                        SharedPrefs.putString(MyApplication.getInstance(), "phone", user.getData().getPhone());
                        EventBus.getDefault().post(new LoginEvent(true));
                        // The view is told last, after the event has been posted.
                        view.onLoginSuccess();
                    } else {
                        // Any code other than 200 gets one fixed toast. Unlike the feedback flow,
                        // the server's msg is not shown.
                        view.showToast("登录失败");
                    }

                } catch (JSONException e) {
                    // A body that is not a JSON object only logs the trace; the view gets neither
                    // a success call nor a toast.
                    e.printStackTrace();
                }
            }
        };

        // The login endpoint receives these as code and phone through getParams.
        RequestParams requestParams = RequestParams.create();
        requestParams.putString("code", code);
        requestParams.putString("phone", phone);

        UserRequest.subscribe(RetrofitClient.getMainService().login(requestParams.getParams()), loginSubscriber);
    }
}
