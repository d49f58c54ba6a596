/*
 * Loads the message list for a MsgView. Unlike the other presenters, it does not extend
 * BasePresenter. loadMessages shows loading, replaces msgSubscriber with a new subscriber and
 * subscribes it through UserRequest to getMessages. Completion and errors both hide loading; an
 * error shows nothing more.
 */
package app.mvp.presenter;

import app.util.UserRequest;

import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.view.MsgView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.MsgApiBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MsgPresenter {

    public MsgView view;
    /**
     * Replaced on every loadMessages call.
     */
    private Subscriber<String> msgSubscriber;

    /**
     * 页面消息控制
     */
    public MsgPresenter(MsgView view) {
        this.view = view;
    }

    // 获取api
    public void loadMessages() {
        view.showLoading();
        msgSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<MsgApiBean>() {
                    }.getType();
                    MsgApiBean data = gson.fromJson(object.toString(), type);
                    // setData needs both code 200 and a non-null data field. For example, code 200
                    // with null data gets the same fixed failure toast as any other code.
                    if (data.getCode() == 200 && data.getData()!=null) {
                        view.setData(data.getData());
                    } else {
                        view.showToast("请求失败");
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object also ends in that toast, after the stack
                    // trace is printed.
                    e.printStackTrace();
                    view.showToast("请求失败");
                }
            }
        };

        // No fields are added, so getMessages gets only what RequestParams.create supplies.
        RequestParams requestParams = RequestParams.create();
        UserRequest.subscribe(RetrofitClient.getMainService().getMessages(requestParams.getParams()), msgSubscriber);
    }
}
