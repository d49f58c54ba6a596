/*
 * Runs a one-tap phone-number login through the JVerification SDK and falls back to
 * OneKeyLoginActivity when the SDK cannot verify, returns an error, or the server rejects the
 * token. startOneKeyLogin checks the environment, installs the custom page from buildUiConfig,
 * then calls loginAuth. A success result hands the SDK's token string to loginWithToken. That
 * method posts the token to the server and, on a 200 reply, stores uid, token and phone, sets the
 * push alias, posts a LoginEvent and closes the page. The authPageOpen flag is shared by the
 * page-event listener and the WeChat button, and that button starts ThirdPartyLogin only while the
 * flag is true.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrotec.daily.R;
import com.telrotec.daily.activity.OneKeyLoginActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.LoginBean;
import com.telrotec.daily.event.LoginEvent;

import app.net.api.RequestParams;
import app.net.api.RetrofitClient;
import app.ui.LoadingDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class OneKeyLogin {

    /**
     * Log tag used only by the environment-check failure in startOneKeyLogin.
     */
    private static final String TAG = "OneKeyLoginUtils";
    /**
     * Used for dialogs, toasts, resources and startActivity calls. None of those intents adds
     * FLAG_ACTIVITY_NEW_TASK, so passing a non-Activity context would make the fallback launches
     * fail.
     */
    public Context context;
    /**
     * Written by the auth-page listener (true on event 6, false on event 7) and reset by
     * startOneKeyLogin. The WeChat button reads it on the click thread.
     */
    public boolean authPageOpen = false;

    public OneKeyLogin(Context context) {
        this.context = context;
    }

    //自定义授权页面UI
    private JVerifyUIConfig buildUiConfig() {
        // Builds the custom layout for the SDK's authorization page. It is rebuilt on every
        // startOneKeyLogin, so the added views and the hint toast are tied to the current context
        // each time.
        JVerifyUIConfig.Builder configLandBuilder = new JVerifyUIConfig.Builder();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;   // 屏幕高度（像素）
        int width = dm.widthPixels;    // 屏幕宽度 （像素）

        ImageView imgQq = new ImageView(context);
        imgQq.setImageResource(R.mipmap.icon_qq);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 44), DensityUtil.dip2px(context, 44));
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParam.setMargins(0, DensityUtil.dip2px(context, 350), DensityUtil.dip2px(context, 95), 0);
        imgQq.setLayoutParams(layoutParam);

        TextView otherPhoneLogin = new TextView(context);
        otherPhoneLogin.setBackgroundResource(R.drawable.bg_maincolor_storke_8r);
        otherPhoneLogin.setText("其他手机号码登录");
        otherPhoneLogin.setTextSize(20);
        otherPhoneLogin.setGravity(Gravity.CENTER);

        otherPhoneLogin.setTextColor(context.getResources().getColor(R.color.maincolor));

        // Full width minus 30 dp on each side, 275 dp from the top. The SDK login button below is
        // sized to match as px2dip(width) - 60. For example, a screen reported as 360 gives a
        // 300-wide button, the same span as this one.
        RelativeLayout.LayoutParams otherPhoneLoginParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 54));
        otherPhoneLoginParam.setMargins(DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 275), DensityUtil.dip2px(context, 30), 0);
        otherPhoneLogin.setLayoutParams(otherPhoneLoginParam);


        // The WeChat icon is 58 dp square, right-aligned 30 dp from the edge at 350 dp from the
        // top.
        ImageView imgWeiXi = new ImageView(context);
        imgWeiXi.setImageResource(R.mipmap.icon_weixin);
        RelativeLayout.LayoutParams weiXinParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 58), DensityUtil.dip2px(context, 58));
        weiXinParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        weiXinParam.setMargins(0, DensityUtil.dip2px(context, 350), DensityUtil.dip2px(context, 30), 0);
        imgWeiXi.setLayoutParams(weiXinParam);


        // Two agreement links shown with the privacy checkbox. The first carries the enumeration
        // separator so the pair reads as one list.
        ArrayList<PrivacyBean> uncheckPrivacy = new ArrayList<>();
        PrivacyBean loginPrivacy1 = new PrivacyBean("《用户协议》", "https://policy.example/docs/servicePolicy.html", "、", "、");
        PrivacyBean loginPrivacy2 = new PrivacyBean("《隐私政策》", "https://policy.example/docs/privatePolicy.html", "", "");
        uncheckPrivacy.add(loginPrivacy1);
        uncheckPrivacy.add(loginPrivacy2);

        //自定义授权页面样式
        configLandBuilder.setAuthBGImgPath("bg_white_8r")
                .setNavColor(0x00000000)
                .setNavText("一键登录")
                .setNavTextBold(true)
                .setNavTextSize(24)
                .setNavTextColor(0xFF000000)
                .setNavReturnBtnOffsetX(14)
                .setNavReturnImgPath("icon_close_x")
                .setNavReturnBtnWidth(50)
                .setNavReturnBtnHeight(36)

                .setLogoHidden(true)
                .setNumberColor(0xFFFF8A38)
                .setNumberSize(40)
                .setNumFieldOffsetY(90)
                .setLogBtnText("使用此号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("my_login_btn_bg")
                .setLogBtnOffsetY(200)

                .setLogBtnHeight(54)
                .setLogBtnWidth(DensityUtil.px2dip(context, width) - 60)
                .setLogBtnTextSize(20)

                .setSloganOffsetY(160)
                .setSloganTextSize(16)

                .setCheckedImgPath("icon_check_yes")
                .setUncheckedImgPath("icon_check_no")
                .setAppPrivacyColor(0xFF000000, 0xFFFF8A38)

                .setPrivacyTextSize(18)
                .setPrivacyOffsetX(15)
                .setPrivacyCheckboxSize(20)
                .enableHintToast(true, Toast.makeText(context, "请先阅读并同意相关协议", Toast.LENGTH_SHORT))
                .setPrivacyOffsetY(30)

                .setPrivacyNavTitleTextBold(true)
                .setPrivacyNavTitleTextSize(20)
                .setPrivacyNavTitleTextColor(0xFFFFFFFF)
                .setStatusBarHidden(false)
                .setStatusBarTransparent(true) //沉浸式状态栏
                .setStatusBarDarkMode(true)
                .setPrivacyTextCenterGravity(true)

                .setPrivacyWithBookTitleMark(true)

                .setPrivacyNameAndUrlBeanList(uncheckPrivacy);

        // Clicking the WeChat icon starts the third-party flow only while authPageOpen is true.
        // Otherwise it shows the agree-to-terms toast instead.
        configLandBuilder.addCustomView(imgWeiXi, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                if (authPageOpen) {
                    // Uses the callback's own context, not the field, so ThirdPartyLogin reports
                    // back through whatever context the SDK passes here.
                    new ThirdPartyLogin(context).login(Wechat.Name);
                }else {
                    ToastUtil.showShortString(MyApplication.getInstance(),"请先阅读并同意相关注册协议");
                }

            }
        });

        // Swaps the one-tap page for the manual phone login. The activity is started before the
        // auth page is dismissed so the user never lands on an empty screen.
        configLandBuilder.addCustomView(otherPhoneLogin, false, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context context, View view) {
                context.startActivity(new Intent(context, OneKeyLoginActivity.class));
                JVerificationInterface.dismissLoginAuthActivity();
            }
        });
        return configLandBuilder.build();
    }

    /**
     * 调用SDK的loginAuth_端点
     */
    public void startOneKeyLogin() {
        // Cleared on every start so a stale true from an earlier page cannot enable the WeChat
        // button before the new page raises its event.
        authPageOpen = false;
        //判断是否开启了认证
        if (!JVerificationInterface.checkVerifyEnable(context)) {
            LogUtils.error(TAG, "当前网络环境不支持认证");
            // When the SDK reports it cannot verify here, the manual login page opens and
            // loginAuth is never called.
            Intent intent = new Intent(context, OneKeyLoginActivity.class);  //一键登录页面失败后启用传统登录页面
            context.startActivity(intent);
            return;
        }
        //设置授权页面属性
        LoginSettings settings = new LoginSettings();
        // The page stays open after a result. It is closed later by dismissLoginAuthActivity on
        // server success or by the other-number button, so a server failure leaves it visible
        // behind OneKeyLoginActivity.
        settings.setAutoFinish(false); //设置登录完成后是否自动关闭授权页
        // 15 * 1000 = 15000, written as seconds times a thousand.
        settings.setTimeout(15 * 1000); //设置超时时间
        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                // Event 6 enables the WeChat button and event 7 disables it. All other events only
                // reach the log line below.
                if (cmd == 6) {
                    authPageOpen = true;
                } else if (cmd == 7) {
                    authPageOpen = false;
                }
                LogUtils.error("AuthPage", cmd + "-" + msg);
            }
        });

        //拉起授权页
        JVerificationInterface.setCustomUIWithConfig(buildUiConfig());
        // Must run after setCustomUIWithConfig above so the page opens with the custom layout.
        JVerificationInterface.loginAuth(context, settings, new VerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // On code 6000 the content string is the token to send to the server. For 6002
                // nothing happens, so no toast appears, and every other code shows the SDK's
                // content text as a toast.
                if (code == 6000) { //成功登录，发送token给服务器
                    callLoginWithToken(OneKeyLogin.this,content);
                } else if (code == 6002) {

                } else {
                    ToastUtil.showShortString(context, content);
                }
            }
        });

    }


    /**
     * Forwards to the private instance method. The anonymous VerifyListener calls it with
     * OneKeyLogin.this.
     */
    public static void callLoginWithToken(OneKeyLogin oneKeyLogin,String content) {
        oneKeyLogin.loginWithToken(content);
    }

    /**
     * 根据用户token登录
     *
     * @param token
     */
    private void loginWithToken(String token) {
        // Shown before the request and dismissed in onCompleted or onError. The success path of
        // onNext returns without dismissing and relies on onCompleted following onNext.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        Subscriber<String> subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // On a network or server error, shows the failure toast and opens the manual login
                // page as the fallback.
                dialog.dismiss();
                ToastUtil.showShortString(context,"一键登录失败,请使用手机号登陆");
                context.startActivity(new Intent(context, OneKeyLoginActivity.class));
            }

            @Override
            public void onNext(String result) {

                Gson gson=new Gson();
                try {
                    // Parsing into JSONObject first rejects non-JSON replies with JSONException,
                    // which falls through to the fallback below. Gson then maps the re-serialized
                    // text onto LoginBean.
                    JSONObject object = new JSONObject(result);
                    Type type = new TypeToken<LoginBean>() {
                    }.getType();
                    LoginBean loginBean = gson.fromJson(object.toString(), type);
                    // Only code 200 counts as success. Any other code skips the stores and reaches
                    // the fallback toast and activity.
                    if (loginBean.getCode()==200){
                        // Stored in the application-wide preferences file so later reads through
                        // SharedPrefs see uid, token and phone regardless of which context is
                        // current.
                        SharedPrefs.putInt(MyApplication.getInstance(),"uid",loginBean.getData().getUid());
                        SharedPrefs.putString(MyApplication.getInstance(),"token",loginBean.getData().getToken());
                        SharedPrefs.putString(MyApplication.getInstance(),"phone",loginBean.getData().getPhone());
                        //用于唯一标记用户，方便进行推送处理
                        JPushInterface.setAlias(context,0,loginBean.getData().getUid()+"");
                        LogUtils.error("jgpushlogin","success");

                        // The LoginEvent is posted before the auth page is dismissed, so
                        // subscribers learn of the login while the page is still closing.
                        EventBus.getDefault().post(new LoginEvent(true));
                        //关闭授权页面
                        JVerificationInterface.dismissLoginAuthActivity();

                        // Returning here is what keeps the success path from reaching the shared
                        // failure handling below.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on JSONException or a non-200 code. It opens the same fallback page as
                // onError.
                ToastUtil.showShortString(context,"一键登录失败,请使用手机号登陆");
                Intent i = new Intent(context, OneKeyLoginActivity.class);  //一键(三方)登录页面
                context.startActivity(i);

            }


        };
        // The SDK token is sent under login_token. UserRequest.subscribe routes the reply to the
        // subscriber above.
        RequestParams params = RequestParams.create();
        params.putString("login_token", token);  //发送token给服务器
        UserRequest.subscribe(RetrofitClient.getMainService().tokenLogin(params.getParams()),subscriber);
    }
}
