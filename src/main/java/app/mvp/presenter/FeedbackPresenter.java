/*
 * Submits user feedback (content plus phone) through the main service and reports the result to a
 * FeedbackView. submitFeedback shows loading, builds a new subscriber and stores it in
 * feedbackSubscriber, then hands the request observable and that subscriber to
 * UserRequest.subscribe. Loading is hidden on completion or on error. An error whose message
 * contains 401 gives a login-prompt toast; any other error is silent. A parsed reply is routed by
 * its code field.
 */
package app.mvp.presenter;

import app.util.UserRequest;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.view.FeedbackView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.InfoBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class FeedbackPresenter extends BasePresenter {

    /**
     * Set once by the constructor. Every callback below reads it when the response arrives, so the
     * view must still accept calls at that point.
     */
    public FeedbackView view;
    private Subscriber<String> feedbackSubscriber;

    public FeedbackPresenter(FeedbackView view) {
        this.view = view;
    }


    public void submitFeedback(String content,String phone) {
        view.showLoading();
        // Each call replaces the stored subscriber, so the field only ever holds the latest one.
        feedbackSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                // This is a substring match on the message text, so any message containing 401
                // takes this branch. A null message skips the check.
                if(e.getMessage() != null && e.getMessage().contains("401")){
                    view.showToast("请先登录");
                }
            }

            @Override
            public void onNext(String response) {
                Gson gson = new Gson();
                try {
                    // A body that is not a JSON object lands in the catch. It only gets a stack
                    // trace, with no toast to the user.
                    JSONObject object = new JSONObject(response);
                    Type type = new TypeToken<InfoBean>() {
                    }.getType();
                    InfoBean user = gson.fromJson(object.toString(), type);
                    // InfoBean is read only for its code and msg. On success the view's
                    // onFeedbackSubmitted runs; otherwise the server's msg is shown as it is.
                    if (user.getCode() == 200) {
                        view.onFeedbackSubmitted();
                    } else {
                        view.showToast(user.getMsg());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // The service receives the parameters as the map from getParams, under the names content
        // and phone.
        RequestParams requestParams = RequestParams.create();
        requestParams.putString("content", content);
        requestParams.putString("phone", phone);
        UserRequest.subscribe(RetrofitClient.getMainService().submitFeedback(requestParams.getParams()), feedbackSubscriber);
    }

}
