package com.telrotec.daily.screens1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.SharedPrefs;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.AboutActivity;
import com.telrotec.daily.activity.BindPhoneActivity;
import com.telrotec.daily.activity.CheckCodeActivity;
import com.telrotec.daily.activity.CheckUserActivity;
import com.telrotec.daily.activity.DesToryUserActivity;
import com.telrotec.daily.activity.FamilyActivity;
import com.telrotec.daily.activity.FastOpenActivity;
import com.telrotec.daily.activity.FeedBackActivity;
import com.telrotec.daily.activity.GUIActivity;
import com.telrotec.daily.activity.MainActivity;
import com.telrotec.daily.activity.OneKeyLoginActivity;
import com.telrotec.daily.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Me tab, the three logins, phone binding, user check and account cancel, feedback, about. */
public class AccountTest extends ScreenTest {

    @After
    public void signOutStandIns() {
        JVerificationInterface.setAnswer(false, 6001, "no login token: not signed in");
        JShareInterface.setSignedIn(null);
    }

    private MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.layMe);
        return main;
    }

    /** The me tab's own view: the home grid's tiles carry a tvName too. */
    private static String meText(MainActivity main, int id) {
        View me = main.getSupportFragmentManager().getFragments().get(2).getView();
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void meTabGatesEntriesAndFollowsLogin() {
        MainActivity main = meTab();
        click(main, R.id.layFamily);
        assertEquals(OneKeyLoginActivity.class.getName(), className(next(main)));

        String nickname = login().get("nickname").getAsString();
        EventBus.getDefault().post(new LoginEvent(true));
        until(() -> meText(main, R.id.tvName).equals(nickname));
        assertEquals(PHONE, meText(main, R.id.tvContent));
        click(main, R.id.layFamily);
        assertEquals(FamilyActivity.class.getName(), className(next(main)));

        EventBus.getDefault().post(new LoginEvent(false));
        assertEquals("登录/注册", meText(main, R.id.tvName));
    }

    @Test
    public void oneKeyLoginFallsBackToSmsLogin() {
        JVerificationInterface.setAnswer(true, 6000, "carrier-token");
        MainActivity main = meTab();
        click(main, R.id.layMsg);
        until(() -> "一键登录失败,请使用手机号登陆".equals(toast()));
        assertEquals(OneKeyLoginActivity.class.getName(), className(next(main)));

        // SMS login: the code is sent on opening, typing it enables login.
        Intent intent = new Intent(app, CheckCodeActivity.class).putExtra("phone", PHONE);
        CheckCodeActivity check = Robolectric.buildActivity(CheckCodeActivity.class, intent).setup().get();
        until(() -> server.lastSmsCode(PHONE) != null);
        View login = check.findViewById(R.id.btnLogin);
        assertTrue(!login.isEnabled());
        ((EditText) check.findViewById(R.id.vetCode)).setText(server.lastSmsCode(PHONE));
        login.performClick();
        until(check::isFinishing);
        assertEquals(server.user(PHONE).get("token").getAsString(), SharedPrefs.getStringWithDefault(app, "token", ""));
        assertEquals(PHONE, SharedPrefs.getString2(app, "phone"));
    }

    @Test
    public void weChatLoginOnTheAuthPageAsksForAPhone() {
        JVerificationInterface.setAnswer(true, 6002, "cancelled");
        JShareInterface.setSignedIn("{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"老王\",\"headimgurl\":\"\",\"sex\":1}");
        MainActivity main = meTab();
        click(main, R.id.ivImage);
        View weChat = JVerificationInterface.uiConfig.customViews.get(0);
        JVerificationInterface.uiConfig.customViewCallbacks.get(0).onClicked(main, weChat);
        assertEquals("请先阅读并同意相关注册协议", toast());
        JVerificationInterface.settings.authPageEventListener.onEvent(6, "checked");
        JVerificationInterface.uiConfig.customViewCallbacks.get(0).onClicked(main, weChat);
        until(() -> !SharedPrefs.getStringWithDefault(app, "token", "").isEmpty());
        Intent bind = next(main);
        assertEquals(BindPhoneActivity.class.getName(), className(bind));
        assertTrue(bind.getBooleanExtra("firstbind", false));
        assertEquals(server.currentUser().get("uid").getAsInt(), bind.getIntExtra("uid", -1));
    }

    private BindPhoneActivity firstBind() throws Exception {
        post("base/wxLogin", "wx_openid", "o2", "wx_unionid", "u2", "nickname", "老李", "headImg", "", "gender", "1");
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("firstbind", true)
                .putExtra("uid", server.currentUser().get("uid").getAsInt())
                .putExtra("token", server.currentUser().get("token").getAsString());
        return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void bindPhoneStoresTheLoginOrResetsWhenLeft() throws Exception {
        BindPhoneActivity bind = firstBind();
        ((EditText) bind.findViewById(R.id.etNumber)).setText(PHONE);
        click(bind, R.id.btnGetCode);
        until(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) bind.findViewById(R.id.etCode)).setText(server.lastSmsCode(PHONE));
        click(bind, R.id.btnBind);
        until(bind::isFinishing);
        assertEquals(PHONE, server.currentUser().get("phone").getAsString());
        assertEquals(server.currentUser().get("token").getAsString(), SharedPrefs.getStringWithDefault(app, "token", ""));
        assertEquals(PHONE, SharedPrefs.getString2(app, "phone"));

        SharedPrefs.putString(app, "token", "pending");
        firstBind().finish();
        assertEquals("", SharedPrefs.getStringWithDefault(app, "token", "x"));
        assertEquals(-1, SharedPrefs.getIntWithDefault(app, "uid", 0));
    }

    private void verify(CheckUserActivity check) {
        click(check, R.id.btnGetCode);
        until(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) check.findViewById(R.id.etCode)).setText(server.lastSmsCode(PHONE));
        click(check, R.id.btnBind);
    }

    @Test
    public void checkUserLeadsToPhoneChangeOrAccountCancel() {
        login();
        CheckUserActivity change = Robolectric.buildActivity(CheckUserActivity.class).setup().get();
        assertEquals("发送验证码至  138****0000", text(change, R.id.tvContent));
        verify(change);
        until(change::isFinishing);
        assertEquals(BindPhoneActivity.class.getName(), className(next(change)));

        DesToryUserActivity destroy = Robolectric.buildActivity(DesToryUserActivity.class).setup().get();
        click(destroy, R.id.btnSure);
        assertEquals(View.VISIBLE, destroy.findViewById(R.id.layPop).getVisibility());
        click(destroy, R.id.tvSure);
        Intent intent = next(destroy);
        CheckUserActivity cancel = Robolectric.buildActivity(CheckUserActivity.class, intent).setup().get();
        assertEquals("验证并注销", text(cancel, R.id.btnBind));
        verify(cancel);
        until(() -> SharedPrefs.getStringWithDefault(app, "token", "").isEmpty());
        assertEquals("申请注销成功", toast());
        assertEquals(MainActivity.class.getName(), className(next(cancel)));
    }

    @Test
    public void feedbackNeedsContentAndLogin() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        click(feedback, R.id.tvSubmit);
        assertEquals("请先填写反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("字太小");
        assertEquals("3/300", text(feedback, R.id.tvNumber));
        click(feedback, R.id.tvSubmit);
        until(() -> "请先登录".equals(toast()));

        login();
        click(feedback, R.id.tvSubmit);
        until(feedback::isFinishing);
        assertEquals("字太小", server.feedback().get(0).get("content").getAsString());
    }

    @Test
    public void aboutShowsVersionGuideAndPolicies() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", text(about, R.id.tvCode));
        click(about, R.id.layTs);
        assertEquals(GUIActivity.class.getName(), className(next(about)));
        click(about, R.id.layYinsi);
        assertEquals("https://legal.example/privatePolicy.html", next(about).getStringExtra("url"));
        assertTrue(Robolectric.buildActivity(FastOpenActivity.class).setup().get().getWindow().getDecorView().isShown());
    }
}
