/*
 * Loads and edits the user's profile and links or unlinks QQ and WeChat accounts, reporting each
 * result to a ProfileView. Each method shows the loading indicator and sends one request through
 * UserRequest.subscribe. loadUserInfo, updateProfile, unbindThirdParty and uploadAvatar store
 * their subscriber in the shared subscriber field, so a later call replaces the reference; the two
 * bind methods keep theirs local. Binding parses a JSON string of the third-party profile, stores
 * its nickname in qqNickname or wxNickname, and passes that field to the view on success. This
 * class does not extend BasePresenter and has no release.
 */
package app.mvp.presenter;

import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.util.UserRequest;
import app.view.ProfileView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.bean.InfoBean;
import com.telrotec.daily.bean.LoginBean;
import com.telrotec.daily.bean.UploadBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class UserInfoPresenter {


    public ProfileView view;
    private Subscriber<String> subscriber;
    /**
     * Set by bindWechat before its request is sent and read by its subscriber on success; a newer
     * bindWechat call overwrites it.
     */
    public String wxNickname;
    /**
     * Set by bindQq from the parsed profile and passed to onQqBound on success.
     */
    public String qqNickname;

    public UserInfoPresenter(ProfileView view) {
        this.view = view;
    }

    /**
     * type 1 clears wx_unionid and type 2 clears qq_openid. Any other value sends no field at all.
     * The same type is echoed back through onUnbound.
     */
    public void unbindThirdParty(int type) {
        view.showLoading();
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                // Unlike the other onError handlers here, the unbind and bind handlers show a
                // failure toast.
                view.showToast("解绑失败");
            }

            @Override
            public void onNext(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The code is read as a string and compared with "200"; a missing key throws
                    // and shows the failure toast.
                    String code = json.getString("code");
                    if (code.equals("200")) {
                        view.onUnbound(type);
                    } else {
                        view.showToast("解绑失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("解绑失败");

                }
            }
        };

        RequestParams params = RequestParams.create();
        if (type == 1) {
            params.putString("field", "wx_unionid");
        }
        if (type == 2) {
            params.putString("field", "qq_openid");
        }
        UserRequest.subscribe(RetrofitClient.getMainService().unbind(params.getParams()), subscriber);
    }


    public void updateProfile(String file, String nickname) {
        view.showLoading();
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                view.hideLoading();
            }

            @Override
            public void onNext(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(result);
                    Type type = new TypeToken<InfoBean>() {
                    }.getType();
                    InfoBean infoBean = gson.fromJson(json.toString(), type);
                    // The view is told only onProfileUpdated and is not given the new data.
                    if (infoBean.getCode() == 200) {
                        view.onProfileUpdated();
                    } else {
                        view.showToast("请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("请求失败");
                }
            }

        };
        RequestParams params = RequestParams.create();
        // file becomes head_img only when it is non-null and non-empty.
        if (file != null && !file.isEmpty()) {
            params.putString("head_img", file);
        }
        // nickname must be non-null, since only isEmpty is checked, and an empty nickname is left
        // out. Example: file "" and nickname "Ann" send only nickname.
        if (!nickname.isEmpty()) {
            params.putString("nickname", nickname);
        }
        UserRequest.subscribe(RetrofitClient.getMainService().updateInfo(params.getParams()), subscriber);
    }


    public void loadUserInfo() {
        view.showLoading();
        subscriber = new Subscriber<String>() {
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
                    Type type = new TypeToken<InfoBean>() {
                    }.getType();
                    InfoBean userBean = gson.fromJson(json.toString(), type);
                    if (userBean.getCode() == 200) {
                        // Only the data part of the reply reaches showInfo. A non-200 code or a
                        // non-JSON body shows the same failure toast.
                        view.showInfo(userBean.getData());
                    } else view.showToast("获取信息失败");

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("获取信息失败");
                }
            }
        };

        RequestParams params = RequestParams.create();
        UserRequest.subscribe(RetrofitClient.getMainService().getUserInfo(params.getParams()), subscriber);
    }


    //绑定QQ账号
    public void bindQq(String qqInfo) {
        view.showLoading();
        Subscriber<String> qqSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showToast("QQ绑定失败");
            }

            @Override
            public void onNext(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(result);
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean loginBean = gson.fromJson(json.toString(), type);
                    // The reply is read as a LoginBean, and only code 200 counts as bound.
                    if (loginBean.getCode() == 200) {
                        view.showToast("QQ绑定成功");

                        view.onQqBound(qqNickname);

                    } else
                        view.showToast("QQ绑定失败");

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("QQ绑定失败");
                }
            }
        };

        RequestParams params = RequestParams.create();
        try {
            // qqInfo must be JSON with figureurl_qq_1, nickname, openid and gender. A missing key
            // throws, and the exception is only logged. The request is then never sent, so the
            // loading indicator shown above is never hidden.
            JSONObject qq_str = new JSONObject(qqInfo);
            params.putString("headImg", qq_str.getString("figureurl_qq_1"));// 自己的头像
            params.putString("nickname", qq_str.getString("nickname"));
            params.putString("qq_openid", qq_str.getString("openid"));
            // Stored before subscribe so that the subscriber can pass it to onQqBound.
            qqNickname=qq_str.getString("nickname");
            params.putString("gender", qq_str.getString("gender"));

            UserRequest.subscribe(RetrofitClient.getMainService().bindQq(params.getParams()), qqSubscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the file as jpg to the boss service upload endpoint; success is code 1 rather than
     * 200.
     */
    public void uploadAvatar(String file) {
        view.showLoading();
        subscriber = new Subscriber<String>() {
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
                    if (resultBean.getCode() == 1) {
                        // The uploaded file's URL is passed to onAvatarUploaded.
                        view.onAvatarUploaded(resultBean.getData().getUrl());
                    } else {
                        view.showToast("请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("请求失败");
                }
            }
        };


        RequestParams params = RequestParams.create();
        params.putString("file", file);
        params.putString("format", "jpg");
        UserRequest.subscribe(RetrofitClient.getBossService().upload(params.getParams()), subscriber);
    }


    //绑定微信账号
    public void bindWechat(String wxInfo) {
        view.showLoading();
        Subscriber<String> wxSubscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                view.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showToast("微信绑定失败");
            }

            @Override
            public void onNext(String result) {
                Gson gson = new Gson();
                try {

                    JSONObject json = new JSONObject(result);
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean loginBean = gson.fromJson(json.toString(), type);
                    // Any non-200 code or non-JSON reply is reported as the account already being
                    // bound, whatever the server's reason.
                    if (loginBean.getCode() == 200) {
                        view.showToast("微信绑定成功");
                        view.onWechatBound(wxNickname);

                    } else
                        view.showToast("此账号已存在绑定");

                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("此账号已存在绑定");
                }
            }
        };

        RequestParams params = RequestParams.create();
        try {
            // wxInfo needs headimgurl, nickname, openid, unionid and sex, which are read in that
            // order. A missing key throws before subscribe, so nothing is sent and the loading
            // indicator is never hidden.
            JSONObject wx_str = new JSONObject(wxInfo);
            params.putString("headImg", wx_str.getString("headimgurl"));// 自己的头像
            params.putString("nickname", wx_str.getString("nickname"));
            params.putString("wx_openid", wx_str.getString("openid"));
            // Stored before subscribe, so onWechatBound can display it on success.
            wxNickname=wx_str.getString("nickname");
            params.putString("wx_unionid", wx_str.getString("unionid"));
            // sex is sent under the key gender, the same key bindQq uses.
            params.putString("gender", wx_str.getString("sex"));

            UserRequest.subscribe(RetrofitClient.getMainService().bindWechat(params.getParams()), wxSubscriber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
