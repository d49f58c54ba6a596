/*
 * Handles phone verification in three server calls: sendSmsCode asks for an SMS code, and
 * verifyCode or bindPhone submits the phone with that code. Each method shows the loading
 * indicator, builds a subscriber whose onCompleted and onError hide it, and hands the request to
 * UserRequest.subscribe. verifyCode and bindPhone share verifySubscriber, so a later call replaces
 * the earlier one's reference. Both report success through onCodeVerified. There is no release
 * override, so replies still reach the view after it closes.
 */
package app.mvp.presenter;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.LoginView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.LoginBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LoginPresenter extends BasePresenter {
    public LoginView view;
    private Subscriber<String> sendCodeSubscriber;
    private Subscriber<String> verifySubscriber;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Sends the code and the phone to the bind endpoint; the reply is read as a LoginBean, whose
     * numeric code decides success.
     */
    public void bindPhone(String phone, String code) {
        view.showLoading();
        verifySubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean loginBean = gson.fromJson(json.toString(), type);
                    // On 200 the view gets a success toast plus onCodeVerified. Otherwise the
                    // server's msg is shown.
                    if (loginBean.getCode() == 200) {
                        view.showToast("绑定成功");
                        view.onCodeVerified();
                    } else {
                        view.showToast(loginBean.getMsg());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams params = RequestParams.create();
        params.putString("code", code);
        params.putString("phone", phone);
        UserRequest.subscribe(RetrofitClient.getMainService().bindPhone(params.getParams()), verifySubscriber);
    }


    /**
     * Sends the same phone and code as bindPhone to the verify endpoint; on success only
     * onCodeVerified fires, with no toast.
     */
    public void verifyCode(String phone, String code) {
        view.showLoading();
        verifySubscriber = new Subscriber<String>() {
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
                    // The code is read straight from the JSONObject as a string and compared with
                    // "200", without Gson. A missing code key throws a JSONException, which is
                    // only logged, so no toast appears.
                    String code = json.getString("code");
                    if (code.equals("200")) {
                        view.onCodeVerified();
                    } else {
                        view.showToast("验证失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        RequestParams params = RequestParams.create();
        params.putString("code", code);
        params.putString("phone", phone);
        UserRequest.subscribe(RetrofitClient.getMainService().verifyCode(params.getParams()), verifySubscriber);
    }

    /**
     * Keeps its subscriber in its own field, sendCodeSubscriber, apart from the one the verify
     * requests use.
     */
    public void sendSmsCode(String phone) {
        view.showLoading();
        sendCodeSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // A network error only hides the indicator; the user gets no message.
                view.hideLoading();
            }

            @Override
            public void onNext(String result) {

                try {
                    // Any body that parses as JSON triggers onCodeSent, whatever its code. Only
                    // a parse failure is skipped, and it is just logged.
                    JSONObject json = new JSONObject(result);
                    view.onCodeSent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams params = RequestParams.create();
        params.putString("phone", phone);
        UserRequest.subscribe(RetrofitClient.getMainService().sendCode(params.getParams()), sendCodeSubscriber);
    }
}
