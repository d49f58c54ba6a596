/*
 * Signs a user in through QQ or WeChat via JShare and then exchanges the platform profile for an
 * app session with the server. login authorizes first if JShare has no authorization for the
 * platform, and either way ends in fetchUserInfo. That method passes the profile's raw JSON to
 * loginWithQq or loginWithWeChat through the static handle methods. Each one sends selected
 * profile fields to its server endpoint and, on a 200 reply, stores the session, sets the push
 * alias, posts a LoginEvent and closes the one-tap auth page. A WeChat account without a phone
 * number instead stores only the token and opens BindPhoneActivity.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.activity.BindPhoneActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.LoginBean;
import com.telrotec.daily.event.LoginEvent;

import app.net.api.RequestParams;
import app.net.api.RetrofitClient;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class ThirdPartyLogin {

    /**
     * Used for toasts, the push alias and starting BindPhoneActivity. The intent has no new-task
     * flag, so this needs to be an Activity context.
     */
    public Context context;

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }

    /**
     * Static entry points that forward to the private per-platform methods. They are called from
     * the anonymous listener in fetchUserInfo with ThirdPartyLogin.this.
     */
    public static void handleQqLogin(ThirdPartyLogin thirdPartyLogin ,String originData) {
        thirdPartyLogin.loginWithQq(originData);
    }

    public static void handleWeChatLogin(ThirdPartyLogin thirdPartyLogin,String originData) {
        thirdPartyLogin.loginWithWeChat(originData);
    }

    /**
     * Requests authorization for the platform. Only action 1 with an AccessTokenInfo continues,
     * into fetchUserInfo. Errors are ignored and cancels are only logged, so in those cases the
     * login silently stops.
     */
    public void authorize(String platformName) {
        //授权（获取AuthToken）
        JShareInterface.authorize(platformName, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                LogUtils.error("JShare", "onComplete:" + platform + ",action:" + action + ",data:" + data);
                if (action == 1 && data instanceof AccessTokenInfo) {
                    AccessTokenInfo accessTokenInfo = (AccessTokenInfo) data;
                    String token = accessTokenInfo.getToken();
                    long expiration = accessTokenInfo.getExpiresIn();
                    String refresh_token = accessTokenInfo.getRefeshToken();
                    String openid = accessTokenInfo.getOpenid();
                    String originData = data.getOriginData();
                    String content = "授权成功:" + data.toString();
                    LogUtils.error("JShare", "openid:" + openid + ",expiration:" + expiration);
                    LogUtils.error("JShare", "originData:" + originData);
                    // The token fields read above are only logged. What continues the flow is the
                    // profile fetched here.
                    fetchUserInfo(platformName);
                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.error("JShare", "onCancel:" + platform + ",action:" + action);
            }

        });
    }

    /**
     * Fetches the platform profile. Only action 8 with a UserInfo continues, and the platform name
     * chooses which server login gets the raw originData.
     */
    public void fetchUserInfo(String platformName) {
        //获取用户信息
        JShareInterface.getUserInfo(platformName, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                LogUtils.error("JShare", "onComplete:" + platform + ",action:" + action + ",data:" + data);
                if (action == 8 && data instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) data;
                    String openid = userInfo.getOpenid();
                    String name = userInfo.getName();
                    String icon_url = userInfo.getImageUrl();
                    int gender = userInfo.getGender();
                    String originData = data.getOriginData();
                    String content = "获取个人信息成功:" + data.toString();
                    LogUtils.error("JShare", "openid:" + openid + ",name:" + name + ",gender:" + gender + ",imageUrl:" + icon_url);
                    LogUtils.error("JShare", "originData:" + originData);

                    // Both checks run, but a platform name equals at most one of the two names, so
                    // at most one login is sent. Any other platform sends none.
                    if (platformName.equals(QQ.Name)) {
                        handleQqLogin(ThirdPartyLogin.this,originData);
                    }
                    if (platformName.equals(Wechat.Name)) {
                        handleWeChatLogin(ThirdPartyLogin.this,originData);
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                // Profile errors and cancels are only logged, so the user gets no toast in these
                // cases.
                LogUtils.error("JShare", "onError:" + platform + ",action:" + action + ",error:" + error);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.error("JShare", "onCancel:" + platform + ",action:" + action);
            }
        });
    }

    /**
     * 开始登录
     * @param platformName
     */
    public void login(String platformName){
        // Skips the authorization round trip when JShare already holds an authorization for this
        // platform.
        if (JShareInterface.isAuthorize(platformName)) {
            fetchUserInfo( platformName);
        } else {
            authorize(platformName);
        }
    }

    /**
     * Sends the QQ profile to the server. No onCompleted work or loading dialog exists here, so
     * failure shows only as a toast.
     */
    private void loginWithQq(String originData) {
        Subscriber<String> subscriber = new Subscriber<String>() {

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortString(context,"QQ登录失败,请使用其他方式登录");
            }

            @Override
            public void onNext(String result) {
                Gson gson=new Gson();
                try {
                    // A non-JSON reply throws JSONException and, like a non-200 code, falls
                    // through to the failure toast.
                    JSONObject object = new JSONObject(result);
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean loginBean = gson.fromJson(object.toString(), type);
                    // QQ success stores uid and token but not phone, unlike the WeChat and one-tap
                    // paths.
                    if (loginBean.getCode()==200){
                        SharedPrefs.putInt(MyApplication.getInstance(),"uid",loginBean.getData().getUid());
                        SharedPrefs.putString(MyApplication.getInstance(),"token",loginBean.getData().getToken());
                        JPushInterface.setAlias(context,0,loginBean.getData().getUid()+"");
                        LogUtils.error("QQlogin","success");
                        EventBus.getDefault().post(new LoginEvent(true));
                        //关闭授权页面
                        JVerificationInterface.dismissLoginAuthActivity();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ToastUtil.showShortString(context,"QQ登录失败,请使用其他方式登录");
            }

            @Override
            public void onCompleted() {

            }
        };
        RequestParams params = RequestParams.create();
        try {
            // getString throws JSONException if any of these keys is missing. In that case no
            // request is sent and the user sees no toast, only the printed stack trace.
            JSONObject object=new JSONObject(originData);
            params.putString("headImg", object.getString("figureurl_qq_1"));
            params.putString("nickname",  object.getString("nickname"));
            params.putString("qq_openid", object.getString("openid"));
            params.putString("gender", object.getString("gender"));


            // The request uses the four fields mapped from the QQ profile: avatar, nickname,
            // openid and gender.
            UserRequest.subscribe(RetrofitClient.getMainService().qqLogin(params.getParams()),subscriber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the WeChat profile to the server, adding unionid to openid. A reply with no phone
     * number routes the user to phone binding instead of completing the login.
     */
    private void loginWithWeChat(String originData) {
        Subscriber<String> subscriber = new Subscriber<String>() {

            @Override
            public void onError(Throwable e) {
                ToastUtil.showShortString(context,"微信登录失败,请使用其他方式登录");
            }

            @Override
            public void onNext(String result) {
                Gson gson=new Gson();
                try {
                    JSONObject object = new JSONObject(result);
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean loginBean = gson.fromJson(object.toString(), type);
                    if (loginBean.getCode()==200){
                        // A null or empty phone means the account is not bound yet. Only the token
                        // is stored, and uid is passed to BindPhoneActivity through the intent
                        // rather than saved, so no LoginEvent is posted on this branch.
                        if (loginBean.getData().getPhone() == null || loginBean.getData().getPhone().isEmpty()){
                            SharedPrefs.putString(MyApplication.getInstance(),"token",loginBean.getData().getToken());

                            Intent i =new Intent(context, BindPhoneActivity.class);
                            // firstbind true marks this as the first binding after a WeChat
                            // sign-in.
                            i.putExtra("firstbind",true);                      //首次绑定
                            i.putExtra("uid",loginBean.getData().getUid());
                            i.putExtra("token",loginBean.getData().getToken());
                            context.startActivity(i);
                        }else {
                            // A bound account stores uid, token and phone and posts a LoginEvent,
                            // the same as the one-tap path.
                            SharedPrefs.putInt(MyApplication.getInstance(),"uid",loginBean.getData().getUid());
                            SharedPrefs.putString(MyApplication.getInstance(),"token",loginBean.getData().getToken());
                            SharedPrefs.putString(MyApplication.getInstance(),"phone",loginBean.getData().getPhone());
                            JPushInterface.setAlias(context,0,loginBean.getData().getUid()+"");
                            LogUtils.error("weixinlogin","success");
                            EventBus.getDefault().post(new LoginEvent(true));
                        }
                        //关闭授权页面
                        JVerificationInterface.dismissLoginAuthActivity();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a non-200 code or an unparseable reply.
                ToastUtil.showShortString(context,"微信登录失败,请使用其他方式登录");
            }

            @Override
            public void onCompleted() {

            }
        };
        RequestParams params = RequestParams.create();
        try {
            // The WeChat profile uses headimgurl and sex where QQ uses figureurl_qq_1 and gender.
            // A missing key, including unionid, stops the login here without a toast.
            JSONObject object=new JSONObject(originData);
            params.putString("headImg", object.getString("headimgurl"));
            params.putString("nickname",  object.getString("nickname"));
            params.putString("wx_openid", object.getString("openid"));
            params.putString("wx_unionid", object.getString("unionid"));
            params.putString("gender", object.getString("sex"));


            UserRequest.subscribe(RetrofitClient.getMainService().wechatLogin(params.getParams()),subscriber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
