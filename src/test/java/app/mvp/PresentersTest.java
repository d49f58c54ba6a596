package app.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.mvp.presenter.*;
import app.mvp.view.ProfileDataView;
import app.net.api.RetrofitClient;
import app.util.SharedPrefs;
import app.view.*;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.FamilyapiBean;
import com.telrotec.daily.bean.JKMApiBean;
import com.telrotec.daily.bean.SubTitleApiBean;
import com.telrotec.daily.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Each presenter call the screens make, against the backend stand-in, through a recording view. */
@RunWith(RobolectricTestRunner.class)
public class PresentersTest {
    private static final String PHONE = "13800000000";
    private BackendServer server;
    private final List<Object[]> calls = new ArrayList<>();
    private final List<LoginEvent> loginEvents = new ArrayList<>();
    private final Object view = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            FamilyDeleteView.class, FamilyListView.class, FeedbackView.class, HealthCodeView.class,
            LoginView.class, LoginView2.class, MemberInfoView.class, MsgView.class, ProfileView.class,
            StudyDetailView.class, TutorialView.class, ProfileDataView.class}, (p, m, args) -> {
        calls.add(new Object[]{m.getName(), args == null ? null : args.length == 0 ? null : args[0]});
        return null;
    });

    @Before
    public void setUp() {
        server = BackendServer.start();
        new RetrofitClient(); // rebuilds the services against this stand-in
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the view got this call, and returns its first argument. */
    private Object await(String method) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] c : calls) {
                if (c[0].equals(method)) {
                    calls.remove(c);
                    return c[1];
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError(method + " not called; calls: " + names());
    }

    private List<Object> names() {
        List<Object> n = new ArrayList<>();
        for (Object[] c : calls) n.add(c[0] + (c[1] == null ? "" : "(" + c[1] + ")"));
        return n;
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents.add(event);
    }

    @Test
    public void smsLoginStoresTheUserAndPostsLoginEvent() throws Exception {
        LoginPresenter2 presenter = new LoginPresenter2((LoginView2) view);
        presenter.sendSmsCode(PHONE);
        await("showProgress");
        presenter.login(PHONE, "x");
        assertEquals("登录失败", await("showToast"));
        presenter.sendSmsCode(PHONE);
        await("showProgress");
        EventBus.getDefault().register(this);
        presenter.login(PHONE, server.lastSmsCode(PHONE));
        await("showToast");
        EventBus.getDefault().unregister(this);
        JsonObject user = server.user(PHONE);
        MyApplication app = MyApplication.getInstance();
        assertEquals(user.get("uid").getAsInt(), SharedPrefs.getIntWithDefault(app, "uid", -1));
        assertEquals(user.get("token").getAsString(), SharedPrefs.getStringWithDefault(app, "token", ""));
        assertEquals(PHONE, SharedPrefs.getStringWithDefault(app, "phone", ""));
        assertEquals(1, loginEvents.size());
        assertTrue(loginEvents.get(0).isLogin());
    }

    @Test
    public void verifyCodeAndBindPhone() throws Exception {
        server.login(PHONE);
        LoginPresenter presenter = new LoginPresenter((LoginView) view);
        presenter.sendSmsCode(PHONE);
        await("showLoading2");
        presenter.verifyCode(PHONE, "x");
        assertEquals("验证失败", await("showToast"));
        presenter.verifyCode(PHONE, server.lastSmsCode(PHONE));
        await("hideLoading2");
        presenter.sendSmsCode("13900000000");
        await("showLoading2");
        presenter.bindPhone("13900000000", server.lastSmsCode("13900000000"));
        assertEquals("绑定成功", await("showToast"));
        await("hideLoading2");
        assertEquals("13900000000", server.currentUser().get("phone").getAsString());
    }

    @Test
    public void profileLoadUpdateAndAvatarUpload() throws Exception {
        server.login(PHONE);
        new InfoPresenter((ProfileDataView) view).loadInfo();
        assertEquals(PHONE, ((com.telrotec.daily.bean.InfoBean.DataBean) await("showProfile")).getPhone());
        UserInfoPresenter presenter = new UserInfoPresenter((ProfileView) view);
        presenter.uploadAvatar(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        String url = (String) await("showTip");
        assertArrayEquals(new byte[]{1, 2, 3}, server.file(url));
        presenter.updateProfile(url, "小明");
        await("showNoData");
        presenter.loadUserInfo();
        com.telrotec.daily.bean.InfoBean.DataBean info = (com.telrotec.daily.bean.InfoBean.DataBean) await("showInfo");
        assertEquals("小明", info.getNickname());
        assertEquals(url, info.getHead_img());
    }

    @Test
    public void bindAndUnbindThirdParty() throws Exception {
        server.login(PHONE);
        UserInfoPresenter presenter = new UserInfoPresenter((ProfileView) view);
        presenter.bindWechat("{\"headimgurl\":\"\",\"nickname\":\"微信名\",\"openid\":\"o1\",\"unionid\":\"u1\",\"sex\":\"1\"}");
        assertEquals("微信名", await("showDate"));
        assertEquals("u1", server.user(PHONE).get("wx_unionid").getAsString());
        presenter.unbindThirdParty(1);
        assertEquals(1, await("showCount"));
        assertFalse(server.user(PHONE).has("wx_unionid"));
        presenter.bindQq("{\"figureurl_qq_1\":\"\",\"nickname\":\"QQ名\",\"openid\":\"q1\",\"gender\":\"男\"}");
        assertEquals("QQ名", await("showContent"));
        assertEquals("q1", server.user(PHONE).get("qq_openid").getAsString());
    }

    @Test
    public void feedbackIsStoredAndNeedsLogin() throws Exception {
        FeedbackPresenter presenter = new FeedbackPresenter((FeedbackView) view);
        presenter.submitFeedback("字太小", PHONE);
        assertEquals("请先登录", await("showToast"));
        server.login(PHONE);
        presenter.submitFeedback("字太小", PHONE);
        await("finishRefresh");
        assertEquals("字太小", server.feedback().get(0).get("content").getAsString());
    }

    @Test
    public void familyAddListEditAndDelete() throws Exception {
        server.login(PHONE);
        MemberInfoPresenter member = new MemberInfoPresenter((MemberInfoView) view);
        member.saveMemberInfo(-1, "", "张三", "父母", "13700000000", "1950-01-02", 1, "北京 北京市 东城区", 1, "110101");
        await("showRetry");
        new FamilyListPresenter((FamilyListView) view).loadFamily();
        FamilyapiBean.DataBean.FamilyBean bean = ((FamilyapiBean) await("showFamily")).getData().getFamily().get(0);
        assertEquals("张三", bean.getName());
        assertEquals(3, bean.getRelation());
        assertEquals("1950-01-02 00:00:00", bean.getBirth());
        // City rule: without a newly picked code, neither city nor city_code is sent.
        member.saveMemberInfo(bean.getId(), "", "张三丰", "父母", "13700000000", "", 1, "上海", 1, "");
        await("showRetry");
        JsonObject stored = server.family(PHONE).get(0);
        assertEquals("张三丰", stored.get("name").getAsString());
        assertEquals("北京 北京市 东城区", stored.get("city").getAsString());
        assertEquals("110101", stored.get("city_code").getAsString());
        new FamilyDeletePresenter((FamilyDeleteView) view).removeFamilyMember(bean.getId());
        await("showEmpty");
        assertTrue(server.family(PHONE).isEmpty());
    }

    @Test
    public void memberAvatarUploadSucceedsOnlyWithCode1() throws Exception {
        MemberInfoPresenter presenter = new MemberInfoPresenter((MemberInfoView) view);
        presenter.uploadImage(Base64.getEncoder().encodeToString(new byte[]{7}));
        assertArrayEquals(new byte[]{7}, server.file((String) await("showError")));
        presenter.uploadImage("");
        assertEquals("请求失败", await("showToast"));
    }

    @Test
    public void healthCodesMessagesAndTutorials() throws Exception {
        new HealthCodePresenter((HealthCodeView) view).loadHealthCode("北京");
        assertFalse(((JKMApiBean) await("showJkm")).getData().isEmpty());
        new MsgPresenter((MsgView) view).loadMessages();
        assertFalse(((List<?>) await("setData")).isEmpty());
        new TutorialPresenter((TutorialView) view).loadTutorial("应用", "微信");
        assertTrue(((SubTitleApiBean) await("showSubTitle")).getData().getSub_title().contains("如何发朋友圈"));
        new StudyDetailPresenter((StudyDetailView) view).loadStudyDetail("应用", "微信", "如何发朋友圈");
        assertEquals(3, ((List<?>) await("setData")).size());
    }
}
