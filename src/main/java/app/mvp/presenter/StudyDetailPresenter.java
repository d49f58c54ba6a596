/*
 * Requests one tutorial's detail for a StudyDetailView, building the query from a type, a title
 * and a subtitle. loadStudyDetail shows loading, stores a new subscriber in studyDetailSubscriber
 * and subscribes it through UserRequest to getStudyDetail. Loading is hidden on completion or
 * error. No failure path shows a toast, and a reply without a detail leaves the view as it was.
 */
package app.mvp.presenter;

import app.util.UserRequest;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.view.StudyDetailView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.StudyDetailApiBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class StudyDetailPresenter extends BasePresenter {

    public StudyDetailView view;
    private Subscriber<String> studyDetailSubscriber;

    public StudyDetailPresenter(StudyDetailView view) {
        this.view = view;
    }

    // 获取api
    public void loadStudyDetail(String type,String title,String sub_title) {
        view.showLoading();
        studyDetailSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<StudyDetailApiBean>() {
                    }.getType();
                    StudyDetailApiBean data = gson.fromJson(object.toString(), type);
                    // setData runs only for code 200 with a non-null detail; every other reply is
                    // dropped silently.
                    if (data.getCode() == 200 && data.getData().getDetail() != null) {
                        view.setData(data.getData().getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams requestParams = RequestParams.create();
        // platform is always sent as the string 0.
        requestParams.putString("platform","0");
        // category is the type with 教程 appended. type must not be null, because the equals call
        // below would throw.
        requestParams.putString("category",type+"教程");
        // Example: type 应用 with title X gives title X使用教程. Any other type T with title X gives
        // category T教程 and title X教程.
        if(type.equals("应用")){
            requestParams.putString("title",title+"使用教程");
        }else{
            requestParams.putString("title",title+"教程");
        }
        // sub_title is passed on unchanged.
        requestParams.putString("sub_title",sub_title);
        UserRequest.subscribe(RetrofitClient.getMainService().getStudyDetail(requestParams.getParams()), studyDetailSubscriber);
    }
}
