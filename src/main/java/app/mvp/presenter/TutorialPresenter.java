/*
 * Fetches the subtitle text for a tutorial. It passes the result to the view only when the server
 * answers 200 and the data carries a non-null sub_title. loadTutorial builds the query from its
 * two arguments by appending fixed suffixes, and it sends platform "0" on every call.
 */
package app.mvp.presenter;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.TutorialView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.SubTitleApiBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class TutorialPresenter extends BasePresenter {

    public TutorialView view;
    private Subscriber<String> tutorialSubscriber;

    public TutorialPresenter(TutorialView view) {
        this.view = view;
    }

    public void loadTutorial(String category, String title) {
        view.showLoading();
        tutorialSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<SubTitleApiBean>() {
                    }.getType();
                    SubTitleApiBean subTitleApiBean = gson.fromJson(json.toString(), type);
                    if (subTitleApiBean.getCode() == 200) {
                        // For a 200 reply, getData() must be non-null, or this line throws.
                        if (subTitleApiBean.getData().getSub_title() != null) {
                            view.showSubTitle(subTitleApiBean);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        RequestParams params = RequestParams.create();
        params.putString("platform", "0");
        // The category gets 教程 appended. The title gets 使用教程 when the category is 应用, and 教程
        // otherwise. Example: category 应用 with title 相机 sends category 应用教程 and title 相机使用教程. A
        // null category is first concatenated as "null教程" and then throws on equals.
        params.putString("category", category + "教程");
        if (category.equals("应用")) {
            params.putString("title", title + "使用教程");
        } else {
            params.putString("title", title + "教程");
        }
        UserRequest.subscribe(RetrofitClient.getMainService().getSubTitle(params.getParams()), tutorialSubscriber);
    }
}
