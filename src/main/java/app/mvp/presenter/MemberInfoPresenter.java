/*
 * Saves a family member's details and uploads a picture file. uploadImage sends the file to the
 * upload service and hands the returned URL to onImageUploaded. saveMemberInfo sends the member's
 * fields, with an optional image string, to the save endpoint and calls onMemberSaved on code 200.
 * The two calls keep separate subscriber fields and do not call each other.
 */
package app.mvp.presenter;

import app.mvp.base.BasePresenter;
import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.MemberInfoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.BaseResultBean;
import com.telrotec.daily.bean.UploadBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MemberInfoPresenter extends BasePresenter {

    public MemberInfoView view;
    private Subscriber<String> saveSubscriber;
    private Subscriber<String> uploadSubscriber;

    public MemberInfoPresenter(MemberInfoView view) {
        this.view = view;
    }


    public void saveMemberInfo(int id, String image, String name, String ship, String phone, String birth, int birthopen, String city, int city_open, String citycode) {
        view.showLoading();
        saveSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<BaseResultBean>() {
                    }.getType();
                    BaseResultBean resultBean = gson.fromJson(json.toString(), type);
                    // A non-200 code is ignored silently, while upload failures show a toast.
                    if (resultBean.getCode() == 200) {
                        view.onMemberSaved();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        RequestParams params = RequestParams.create();
        // An id of -1 leaves id out of the request; any other value is sent.
        if (id != -1) {
            params.putInt("id", id);
        }
        params.putString("phone", phone);
        params.putString("name", name);
        // Maps the relationship label to a number: 子女 gives 1, 亲人 2 and 父母 3, and any other label
        // gives 0. Example: ship "父母" sends relation=3. A null ship throws NullPointerException
        // here.
        int relation = 0;
        if (ship.equals("子女")) {
            relation = 1;
        } else if (ship.equals("亲人")) {
            relation = 2;
        } else if (ship.equals("父母")) {
            relation = 3;
        }
        params.putInt("relation", relation);
        // birth_open and city_open are sent on every call, exactly as given.
        params.putInt("birth_open", birthopen);
        params.putInt("city_open", city_open);
        // image and birth are sent only when non-null and non-empty; otherwise the request has no
        // key for them.
        if (image != null && !image.isEmpty()) {
            params.putString("image", image);
        }
        if (birth != null && !birth.isEmpty()) {
            params.putString("birth", birth);
        }
        // city is sent only together with a non-empty citycode, so a city name paired with an
        // empty citycode is dropped.
        if (citycode != null && !citycode.isEmpty()) {
            params.putString("city", city);
            params.putString("city_code", citycode);
        }
        UserRequest.subscribe(RetrofitClient.getMainService().saveMember(params.getParams()), saveSubscriber);
    }


    public void uploadImage(String file) {
        view.showLoading();
        uploadSubscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<UploadBean>() {
                    }.getType();
                    UploadBean resultBean = gson.fromJson(json.toString(), type);
                    // Upload success is code 1 here, not the 200 used by the main-service calls.
                    if (resultBean.getCode() == 1) {
                        // On success the uploaded file's URL is passed to onImageUploaded.
                        view.onImageUploaded(resultBean.getData().getUrl());
                    }else {
                        view.showToast("请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-JSON reply shows the same failure toast as a bad code.
                    view.showToast("请求失败");
                }

            }
        };

        RequestParams params = RequestParams.create();
        params.putString("file", file);
        params.putString("format", "jpg");
        // The upload goes through the boss service, not the main service used for saving.
        UserRequest.subscribe(RetrofitClient.getBossService().upload(params.getParams()), uploadSubscriber);
    }
}
