package com.telrotec.daily.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.util.ImageFileUtils;
import app.util.SharedPrefs;
import app.util.SoundPlayer;

import cn.jiguang.share.android.api.JShareInterface;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.*;
import com.telrotec.daily.bean.CollectBean;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Category list, tutorial steps, big image, favourites, profile, messages, settings, guide, web, permissions. */
public class StudyAndMeTest extends Screens {

    /** Taps the view showing this text below the root (list rows, the title bar's buttons). */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rows(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getAdapter().getCount();
    }

    @Test
    public void categoryListOpensTheTappedAppsTutorials() {
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        TypeListActivity list = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://appstudy")));
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_app_study));
        assertEquals(8, rows(list, R.id.lvList));
        ((ListView) list.findViewById(R.id.lvList)).performItemClick(null, 1, 1);
        Intent study = next(list);
        assertEquals(AppStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("微信", study.getStringExtra("title"));
        assertEquals("com.tencent.mm", study.getStringExtra("test"));
        assertEquals("bg_weixin_big", study.getStringExtra("bg"));
        assertEquals(2, rows(start(new Intent(app, TypeListActivity.class).putExtra("title", "生活")), R.id.lvList));
    }

    private StudyDetailActivity tutorial() {
        StudyDetailActivity d = start(new Intent(app, StudyDetailActivity.class).putExtra("type", "应用")
                .putExtra("title", "身边").putExtra("sub_title", "如何添加家人").putExtra("test", ""));
        until(() -> d.infos != null);
        return d;
    }

    private static boolean spoken(String text) {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts != null && shadowOf(tts).getSpokenTextList().contains(text);
    }

    @Test
    public void tutorialStepsPageAndAreReadAloud() {
        StudyDetailActivity d = tutorial();
        assertEquals("（1/3）", text(d, R.id.tvSize));
        until(() -> spoken("打开家人页面。在“我的”页面点击“我的家人”。") && "朗读".equals(text(d, R.id.tvRead)));
        d.mViewPager.setCurrentItem(1);
        assertEquals("（2/3）", text(d, R.id.tvSize));
        until(() -> spoken("添加家人。点击右上角“添加”，填写姓名、关系和电话。"));

        click(d, R.id.layOrientation);
        assertEquals(View.VISIBLE, d.findViewById(R.id.smtLay).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.vpPager).getVisibility());
        until(() -> spoken("保存。填写完成后点击“保存”，家人就出现在列表里了。"));

        click(d, R.id.layOrientation);
        d.mViewPager.setCurrentItem(2, false);
        d.mViewPager.beginFakeDrag();
        d.mViewPager.fakeDragBy(-50);
        d.mViewPager.endFakeDrag();
        Intent end = next(d);
        assertEquals(EndStudyActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("如何添加家人", end.getStringExtra("sub_title"));
    }

    @Test
    public void tutorialHelpOverlayStaysWithinItsFourPages() {
        StudyDetailActivity d = tutorial();
        tap(d.findViewById(R.id.title), "说明");
        assertEquals(View.VISIBLE, d.findViewById(R.id.layPop).getVisibility());
        click(d, R.id.ivLeft);
        assertEquals(1, d.pagePosition);
        for (int i = 0; i < 4; i++) click(d, R.id.ivYou);
        assertEquals(4, d.pagePosition);
        assertEquals(View.VISIBLE, d.findViewById(R.id.laySign4).getVisibility());
        click(d, R.id.ivClose);
        assertEquals(View.GONE, d.findViewById(R.id.layPop).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.tvTest).getVisibility());
    }

    @Test
    public void tryItLaunchesTheTutorialsAppOrAsksToInstallIt() throws Exception {
        StudyDetailActivity d = start(new Intent(app, StudyDetailActivity.class).putExtra("type", "应用")
                .putExtra("title", "微信").putExtra("sub_title", "如何发朋友圈").putExtra("test", "com.tencent.mm"));
        click(d, R.id.tvTest);
        assertEquals("请先安装该应用", ShadowToast.getTextOfLatestToast());
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        click(d, R.id.tvTest);
        assertEquals(wechat, next(d).getComponent());
    }

    @Test
    public void aStepImageOpensLarge() {
        StudyDetailActivity d = tutorial();
        d.mViewPager.getChildAt(0).findViewById(R.id.ivImage).performClick();
        Intent big = next(d);
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(d.infos.get(0).getImage(), big.getStringExtra("url"));
        assertNotNull(start(big).findViewById(R.id.iv_image));
    }

    @Test
    public void favouritesGroupByAppFilterUncollectAndOpen() {
        for (String[] c : new String[][]{{"微信", "如何发朋友圈"}, {"支付宝", "如何用付款码付钱"}, {"微信", "微信怎么打视频电话或语音电话"}}) {
            new CollectBean("应用", c[0], c[1]).save();
            SharedPrefs.putBoolean(app, c[1], true);
        }
        MyCollectActivity collect = start(MyCollectActivity.class);
        assertEquals(3, rows(collect, R.id.lvList));
        click(collect, R.id.tvType);
        ListView groups = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvList);
        assertEquals(3, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        assertEquals(2, rows(collect, R.id.lvList));
        assertEquals("微信", text(collect, R.id.tvType));
        ListView list = collect.findViewById(R.id.lvList);
        list.getAdapter().getView(1, null, list).findViewById(R.id.layParent).performClick();
        Intent open = next(collect);
        assertEquals("微信", open.getStringExtra("title"));
        assertEquals("微信怎么打视频电话或语音电话", open.getStringExtra("sub_title"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.layCollect).performClick();
        assertEquals(0, LitePal.where("title = ?", "微信怎么打视频电话或语音电话").find(CollectBean.class).size());
    }

    @Test
    public void profileLoadsSavesNicknameAndAvatarBindsAndUnbindsWechat() throws Exception {
        login();
        InfoActivity info = start(InfoActivity.class);
        until(() -> PHONE.equals(text(info, R.id.etPhone)));
        ((TextView) info.findViewById(R.id.etName)).setText("小明");
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.tvChangeHead);
        assertEquals(Intent.ACTION_PICK, next(info).getAction());
        info.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("com.android.camera.action.CROP", next(info).getAction());
        info.outputUri = ImageFileUtils.insertedImageUri = Uri.fromFile(picked); // what the crop wrote
        info.onActivityResult(1, Activity.RESULT_OK, null);
        tap(info.findViewById(R.id.title), "保存");
        until(() -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小明", server.currentUser().get("nickname").getAsString());
        assertTrue(server.file(server.currentUser().get("head_img").getAsString()).length > 0);

        JShareInterface.setSignedIn("{\"openid\":\"o1\",\"unionid\":\"u1\",\"nickname\":\"老王\",\"headimgurl\":\"\",\"sex\":1}");
        click(info, R.id.layWx);
        until(() -> "老王".equals(text(info, R.id.etWx)));
        click(info, R.id.layWx);
        until(() -> "".equals(text(info, R.id.etWx)));
        assertFalse(server.currentUser().has("wx_unionid"));
        JShareInterface.setSignedIn(null);

        click(info, R.id.tvOut);
        assertEquals("", SharedPrefs.getStringWithDefault(app, "token", "x"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void messagesLoadAndReloadOnPull() {
        MessageActivity messages = start(MessageActivity.class);
        until(() -> rows(messages, R.id.lvList) == 3);
        messages.adapter.setMessages(new java.util.ArrayList<>());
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
    public void guidePagesThroughThreePagesThenCloses() {
        GUIActivity guide = start(GUIActivity.class);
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
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://policy.example/b.html");
        assertEquals("https://policy.example/b.html", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://x.example/app.apk");
        assertEquals("https://x.example/app.apk", next(web).getDataString());
        shadowOf(view).setCanGoBack(true);
        web.finish();
        assertFalse(web.isFinishing());
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void permissionsScreenShowsEachPermissionsStateAndLeadsToSettings() {
        PremisstionActivity screen = start(PremisstionActivity.class);
        ListView list = screen.findViewById(R.id.lv_permission);
        assertEquals("相机（放大镜）：未开启", list.getAdapter().getItem(2));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onResume();
        assertEquals("相机（放大镜）：已开启", list.getAdapter().getItem(2));
        list.performItemClick(null, 0, 0);
        assertEquals("package:" + app.getPackageName(), next(screen).getDataString());
    }
}
