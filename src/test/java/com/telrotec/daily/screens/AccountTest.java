/*
 * Exercises the account screens through the Screens helpers: each test starts activities, clicks
 * views by id, waits on toasts, SharedPrefs values or server records, and checks the intent each
 * click starts. Logins come from login(), or from JVerificationInterface and JShareInterface,
 * whose answers a test sets before starting a screen. Both of those are reset after every test so
 * one test's sign-in does not carry into the next.
 */
package com.telrotec.daily.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.util.SharedPrefs;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.google.gson.JsonObject;
import com.telrotec.daily.R;
import com.telrotec.daily.activity.*;
import com.telrotec.daily.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

/** Me tab, the three logins, phone binding, profile, user check and account cancel, messages, settings, feedback, about, guide, web pages, permissions. */
public class AccountTest extends Screens {

    @After
    public void signOutStandIns() {
        // Sets the answer 6001 with its not-signed-in message and clears the signed-in account.
        // Both are set through static calls, so a value left here would reach later tests.
        JVerificationInterface.setAnswer(false, 6001, "no login token: not signed in");
        JShareInterface.setSignedIn(null);
    }

    private MainActivity meTab() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.layMe);
        return main;
    }

    /** The me tab's own view: the home grid's tiles carry a tvName too. */
    private static String meText(MainActivity main, int id) {
        // The fragment at index 2 is the me tab here, so the lookup stays inside its view.
        View me = main.getSupportFragmentManager().getFragments().get(2).getView();
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabGatesEntriesAndShowsTheProfileWhenLoggedIn() {
        // While logged out, the family entry leads to OneKeyLoginActivity instead of the family
        // screen.
        MainActivity out = meTab();
        click(out, R.id.layFamily);
        assertEquals(OneKeyLoginActivity.class.getName(), nextName(out));

        String nickname = login().get("nickname").getAsString();
        MainActivity main = meTab();
        // The profile arrives after the tab shows, so the nickname is waited for before the phone
        // line is read.
        until(() -> meText(main, R.id.tvName).equals(nickname));
        assertEquals(PHONE, meText(main, R.id.tvContent));
        click(main, R.id.layFamily);
        assertEquals(FamilyActivity.class.getName(), nextName(main));

        // The assert right after the post needs no wait, because the LoginEvent is handled during
        // post and the name is reset to the sign-in prompt at once.
        EventBus.getDefault().post(new LoginEvent(false));
        assertEquals("登录/注册", meText(main, R.id.tvName));
    }

    @Test
    public void oneKeyLoginFallsBackToSmsLogin() {
        // Even with answer 6000 and a token, the one-key attempt ends in the failure toast, and
        // OneKeyLoginActivity is started next.
        JVerificationInterface.setAnswer(true, 6000, "carrier-token");
        MainActivity main = meTab();
        click(main, R.id.layMsg);
        until(() -> "一键登录失败,请使用手机号登陆".equals(toast()));
        assertEquals(OneKeyLoginActivity.class.getName(), nextName(main));

        // SMS login: the code is sent on opening, typing it enables login.
        Intent intent = new Intent(app, CheckCodeActivity.class).putExtra("phone", PHONE);
        CheckCodeActivity check = start(intent);
        until(() -> server.lastSmsCode(PHONE) != null);
        View login = check.findViewById(R.id.btnLogin);
        assertTrue(!login.isEnabled());
        ((EditText) check.findViewById(R.id.vetCode)).setText("xxxx");
        // A wrong four-character code is submitted first, so the failure toast is checked before
        // the code the server recorded succeeds.
        login.performClick();
        until(() -> "登录失败".equals(toast()));
        ((EditText) check.findViewById(R.id.vetCode)).setText(server.lastSmsCode(PHONE));
        login.performClick();
        // Success finishes the screen and stores the uid, token and phone of the server's user
        // record in SharedPrefs.
        until(check::isFinishing);
        JsonObject user = server.user(PHONE);
        assertEquals(user.get("uid").getAsInt(), SharedPrefs.getIntWithDefault(app, "uid", -1));
        assertEquals(user.get("token").getAsString(), SharedPrefs.getStringWithDefault(app, "token", ""));
        assertEquals(PHONE, SharedPrefs.getString(app, "phone"));
        // The LoginEvent makes the me tab load the profile.
        until(() -> meText(main, R.id.tvName).equals(user.get("nickname").getAsString()));
    }

    @Test
    public void weChatLoginOnTheAuthPageAsksForAPhone() {
        // The one-key answer is 6002 and JShareInterface is signed in as openid o1. The test then
        // drives the auth page through the uiConfig and settings that JVerificationInterface
        // recorded.
        JVerificationInterface.setAnswer(true, 6002, "cancelled");
        JShareInterface.setSignedIn("{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"老王\",\"headimgurl\":\"\",\"sex\":1}");
        MainActivity main = meTab();
        click(main, R.id.ivImage);
        View weChat = JVerificationInterface.uiConfig.customViews.get(0);
        // The first click on the first custom view is refused with the agreement toast. Only after
        // the page's listener gets event 6 "checked" does the second click log in.
        JVerificationInterface.uiConfig.customViewCallbacks.get(0).onClicked(main, weChat);
        assertEquals("请先阅读并同意相关注册协议", toast());
        JVerificationInterface.settings.authPageEventListener.onEvent(6, "checked");
        JVerificationInterface.uiConfig.customViewCallbacks.get(0).onClicked(main, weChat);
        // A non-empty token shows the login went through. BindPhoneActivity is then started with
        // firstbind true and the server's current uid.
        until(() -> !SharedPrefs.getStringWithDefault(app, "token", "").isEmpty());
        Intent bind = next(main);
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("firstbind", false));
        assertEquals(server.currentUser().get("uid").getAsInt(), bind.getIntExtra("uid", -1));
    }

    private BindPhoneActivity firstBind() throws Exception {
        // Creates a fresh account through base/wxLogin directly, so the bind screen gets the uid
        // and token of that new account.
        post("base/wxLogin", "wx_openid", "o2", "wx_unionid", "u2", "nickname", "老李", "headImg", "", "gender", "1");
        Intent intent = new Intent(app, BindPhoneActivity.class).putExtra("firstbind", true)
                .putExtra("uid", server.currentUser().get("uid").getAsInt())
                .putExtra("token", server.currentUser().get("token").getAsString());
        return start(intent);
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
        assertEquals(PHONE, SharedPrefs.getString(app, "phone"));

        // Storing "pending" and then leaving a first-bind screen without binding must clear the
        // login.
        SharedPrefs.putString(app, "token", "pending");
        firstBind().finish();
        // The defaults "x" and 0 differ from the expected values, so these asserts pass only if ""
        // and -1 were actually written, not merely removed.
        assertEquals("", SharedPrefs.getStringWithDefault(app, "token", "x"));
        assertEquals(-1, SharedPrefs.getIntWithDefault(app, "uid", 0));
    }

    @Test
    public void profileLoadsSavesNicknameAndAvatarBindsAndUnbindsWechat() throws Exception {
        login();
        InfoActivity info = start(InfoActivity.class);
        until(() -> PHONE.equals(text(info, R.id.etPhone)));
        ((TextView) info.findViewById(R.id.etName)).setText("小明");
        pickAndCrop(info, R.id.tvChangeHead);
        // The save action is found in the title bar by its text.
        tap(info.findViewById(R.id.title), "保存");
        until(() -> "修改资料成功".equals(toast()));
        assertEquals("小明", server.currentUser().get("nickname").getAsString());
        // The cropped avatar was uploaded: head_img names a stored file that has content.
        assertTrue(server.file(server.currentUser().get("head_img").getAsString()).length > 0);

        JShareInterface.setSignedIn("{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"老王\",\"headimgurl\":\"\",\"sex\":1}");
        // layWx toggles. The first click binds the signed-in o1 account and shows its nickname.
        // The second unbinds it, empties the field and removes wx_unionid from the server's user.
        click(info, R.id.layWx);
        until(() -> "老王".equals(text(info, R.id.etWx)));
        click(info, R.id.layWx);
        until(() -> "".equals(text(info, R.id.etWx)));
        assertFalse(server.currentUser().has("wx_unionid"));
        JShareInterface.setSignedIn(null);

        // tvOut logs out at once: the token is stored as empty and the screen finishes without
        // waiting on the server.
        click(info, R.id.tvOut);
        assertEquals("", SharedPrefs.getStringWithDefault(app, "token", "x"));
        assertTrue(info.isFinishing());
    }

    /**
     * Sends a code to the logged-in phone, types the code the server recorded and submits. Each
     * caller checks what follows.
     */
    private void verify(CheckUserActivity check) {
        click(check, R.id.btnGetCode);
        until(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) check.findViewById(R.id.etCode)).setText(server.lastSmsCode(PHONE));
        click(check, R.id.btnBind);
    }

    @Test
    public void checkUserLeadsToPhoneChangeOrAccountCancel() {
        login();
        CheckUserActivity change = start(CheckUserActivity.class);
        assertEquals("发送验证码至  138****0000", text(change, R.id.tvContent));
        // Submitting before any code is sent fails with 验证失败.
        click(change, R.id.btnBind);
        until(() -> "验证失败".equals(toast()));
        verify(change);
        until(change::isFinishing);
        assertEquals(BindPhoneActivity.class.getName(), nextName(change));

        DesToryUserActivity destroy = start(DesToryUserActivity.class);
        // btnSure only shows the layPop panel. tvSure in that panel starts CheckUserActivity in
        // cancel mode, whose button reads 验证并注销.
        click(destroy, R.id.btnSure);
        assertEquals(View.VISIBLE, destroy.findViewById(R.id.layPop).getVisibility());
        click(destroy, R.id.tvSure);
        Intent intent = next(destroy);
        CheckUserActivity cancel = start(intent);
        assertEquals("验证并注销", text(cancel, R.id.btnBind));
        verify(cancel);
        // A verified cancel clears the token, shows 申请注销成功 and returns to MainActivity.
        until(() -> SharedPrefs.getStringWithDefault(app, "token", "").isEmpty());
        assertEquals("申请注销成功", toast());
        assertEquals(MainActivity.class.getName(), nextName(cancel));
    }

    @Test
    public void messagesLoadAndReloadOnPull() {
        MessageActivity messages = start(MessageActivity.class);
        // Three rows come from the server. Emptying the adapter before the pull means the second
        // count of 3 can only come from the reload.
        until(() -> rows(messages, R.id.lvList) == 3);
        messages.adapter.setMessages(new ArrayList<>());
        messages.refreshLayout.autoRefresh();
        until(() -> rows(messages, R.id.lvList) == 3);
    }

    @Test
    public void settingsStoreTheSoundSwitchAndGateAccountEntriesOnLogin() {
        SetActivity set = start(SetActivity.class);
        ((Switch) set.findViewById(R.id.swBar)).setChecked(false);
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "opensoud", true));
        click(set, R.id.layHome);
        assertEquals(HomeManageActivity.class.getName(), nextName(set));
        click(set, R.id.layPremiss);
        assertEquals(PremisstionActivity.class.getName(), nextName(set));
        click(set, R.id.layAbout);
        assertEquals(AboutActivity.class.getName(), nextName(set));
        click(set, R.id.layFeedBack);
        // Feedback and account cancel both need a login. Before login() they lead to
        // OneKeyLoginActivity, and after it to their own screens, on the same still-open settings
        // screen.
        assertEquals(OneKeyLoginActivity.class.getName(), nextName(set));
        click(set, R.id.layDesTory);
        assertEquals(OneKeyLoginActivity.class.getName(), nextName(set));
        login();
        click(set, R.id.layFeedBack);
        assertEquals(FeedBackActivity.class.getName(), nextName(set));
        click(set, R.id.layDesTory);
        assertEquals(DesToryUserActivity.class.getName(), nextName(set));
    }

    @Test
    public void feedbackNeedsContentAndLogin() {
        FeedBackActivity feedback = start(FeedBackActivity.class);
        // Empty content is refused at once, with no wait. With text but no login, the login toast
        // comes later, so it is waited for.
        click(feedback, R.id.tvSubmit);
        assertEquals("请先填写反馈内容", toast());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("字太小");
        // The counter shows the three characters of 字太小 against a 300 limit.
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
        AboutActivity about = start(AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tvCode));
        click(about, R.id.layTs);
        assertEquals(GUIActivity.class.getName(), nextName(about));
        click(about, R.id.layYinsi);
        // The privacy row hands its page address to the next screen in the url extra.
        assertEquals("https://legal.example/privatePolicy.html", next(about).getStringExtra("url"));
        // FastOpenActivity only has to start and show its window.
        assertTrue(start(FastOpenActivity.class).getWindow().getDecorView().isShown());
    }

    @Test
    public void guidePagesThroughThreePagesThenCloses() {
        GUIActivity guide = start(GUIActivity.class);
        // Two taps move past the first two pages. On the third page the button reads 立即体验, and the
        // next tap finishes the guide.
        click(guide, R.id.tvText);
        click(guide, R.id.tvText);
        assertEquals("立即体验", text(guide, R.id.tvText));
        click(guide, R.id.tvText);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void webPageLoadsInPlaceAndHandsOtherLinksToTheSystem() {
        WebActivity web = start(new Intent(app, WebActivity.class).putExtra("title", "用户协议").putExtra("url", "https://policy.example/a.html"));
        WebView view = web.findViewById(R.id.web);
        assertEquals("https://policy.example/a.html", shadowOf(view).getLastLoadedUrl());
        // The .html link on the same host loads in the WebView. The .apk link on another host is
        // instead started as an intent with that address as its data.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://policy.example/b.html");
        assertEquals("https://policy.example/b.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://x.example/app.apk");
        assertEquals("https://x.example/app.apk", next(web).getDataString());
        // With history to go back to, finish() goes back one page and leaves the activity running.
        shadowOf(view).setCanGoBack(true);
        web.finish();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void permissionsScreenShowsEachPermissionsStateAndLeadsToSettings() {
        PremisstionActivity screen = start(PremisstionActivity.class);
        ListView list = screen.findViewById(R.id.lv_permission);
        // Item 2 is the camera entry. Granting CAMERA and calling onResume again refreshes its
        // state text.
        assertEquals("相机（放大镜）：未开启", list.getAdapter().getItem(2));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onResume();
        assertEquals("相机（放大镜）：已开启", list.getAdapter().getItem(2));
        // Clicking row 0 opens the system settings for this package, with data package:<package
        // name>.
        list.performItemClick(null, 0, 0);
        assertEquals("package:" + app.getPackageName(), next(screen).getDataString());
    }
}
