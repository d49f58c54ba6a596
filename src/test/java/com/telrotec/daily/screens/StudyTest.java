/*
 * Walks the learning flow from the study tab through category lists, tutorial lists, step pages,
 * the end page and favourites, with the tutorial content served by the local BackendServer. Step
 * pages are read through fields the activity exposes (infos, mViewPager, mAdapter, pagePosition)
 * and through ShadowTextToSpeech's record of spoken text. A favourite is checked in two places:
 * the LitePal CollectBean table and a boolean preference keyed by the tutorial's sub-title.
 * NoTtsCredentials is a Robolectric shadow one test installs so the speech credentials check
 * fails.
 */
package com.telrotec.daily.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.daily.core.tts.util.AuthManager;
import app.util.SharedPrefs;
import app.util.SoundPlayer;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.*;
import com.telrotec.daily.bean.CollectBean;
import com.telrotec.daily.bean.StudyDetailApiBean;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Study tab, category list, tutorial list and steps, big image, end of tutorial, favourites. */
public class StudyTest extends Screens {

    @Test
    public void studyTabOpensHotQuestionsAndCategories() {
        MainActivity main = start(MainActivity.class);
        // Switches to the study tab before using its views.
        click(main, R.id.layStudy);
        ListView hot = main.findViewById(R.id.akList);
        // Hot-question row 0 opens a detail page with the title 微信.
        hot.performItemClick(null, 0, 0);
        Intent detail = next(main);
        assertEquals(StudyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("微信", detail.getStringExtra("title"));
        // Each category tile opens TypeListActivity with the category name as its title.
        click(main, R.id.layLife);
        Intent life = next(main);
        assertEquals(TypeListActivity.class.getName(), life.getComponent().getClassName());
        assertEquals("生活", life.getStringExtra("title"));
    }

    @Test
    public void categoryListOpensTheTappedAppsTutorials() {
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        TypeListActivity list = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://appstudy")));
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_app_study));
        // The app category lists 8 apps. Row 1 passes the app's package in "test" and its
        // background resource name in "bg".
        assertEquals(8, rows(list, R.id.lvList));
        ((ListView) list.findViewById(R.id.lvList)).performItemClick(null, 1, 1);
        Intent study = next(list);
        assertEquals(AppStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("微信", study.getStringExtra("title"));
        assertEquals("com.tencent.mm", study.getStringExtra("test"));
        assertEquals("bg_weixin_big", study.getStringExtra("bg"));
        // The 生活 category lists 2.
        assertEquals(2, rows(start(new Intent(app, TypeListActivity.class).putExtra("title", "生活")), R.id.lvList));
    }

    @Test
    public void tutorialListLoadsSubTitlesCollectsAndOpensSteps() {
        // "test" carries the package of the app being taught, which the try-it buttons start.
        Intent intent = new Intent(app, AppStudyActivity.class).putExtra("type", "应用").putExtra("title", "国家反诈中心")
                .putExtra("bg", "bg_fz_big").putExtra("logo", "icon_qmfz").putExtra("test", "com.hicorenational.antifraud");
        AppStudyActivity list = start(intent);
        // The heading is the title plus 使用教程.
        assertEquals("国家反诈中心使用教程", text(list, R.id.tvStudyTitle));
        ListView rows = list.findViewById(R.id.lvList);
        // A single row means the server's sub-titles have arrived.
        until(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        // Collecting saves a CollectBean and sets a true preference keyed by the sub-title.
        row.findViewById(R.id.layCollect).performClick();
        assertTrue(SharedPrefs.getBooleanWithDefault(app, "如何开启来电预警", false));
        assertEquals("国家反诈中心", LitePal.findAll(CollectBean.class).get(0).getApp());
        // The row passes its sub-title and the package on to the step page.
        rows.performItemClick(row, 0, 0);
        Intent detail = next(list);
        assertEquals(StudyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("如何开启来电预警", detail.getStringExtra("sub_title"));
        assertEquals("com.hicorenational.antifraud", detail.getStringExtra("test"));
    }

    private StudyDetailActivity tutorial() {
        // A three-step tutorial with an empty package.
        StudyDetailActivity d = start(new Intent(app, StudyDetailActivity.class).putExtra("type", "应用")
                .putExtra("title", "身边").putExtra("sub_title", "如何添加家人").putExtra("test", ""));
        // infos is filled once the steps arrive.
        until(() -> d.infos != null);
        return d;
    }

    private static boolean spoken(String text) {
        // Only the latest TTS instance is checked.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts != null && shadowOf(tts).getSpokenTextList().contains(text);
    }

    @Test
    public void tutorialStepsPageAndAreReadAloud() {
        StudyDetailActivity d = tutorial();
        // The counter shows (page/total), with the total taken from the loaded steps.
        assertEquals("（1/3）", text(d, R.id.tvSize));
        // The first step is spoken on open as its title joined to its text, and the label is back
        // to 朗读 afterwards.
        until(() -> spoken("打开家人页面。在“我的”页面点击“我的家人”。") && "朗读".equals(text(d, R.id.tvRead)));
        // Turning the page speaks that page's step.
        d.mViewPager.setCurrentItem(1);
        assertEquals("（2/3）", text(d, R.id.tvSize));
        until(() -> spoken("添加家人。点击右上角“添加”，填写姓名、关系和电话。"));

        // layOrientation switches from the pager to the smtLay layout, and speech goes on to the
        // third step.
        click(d, R.id.layOrientation);
        assertEquals(View.VISIBLE, d.findViewById(R.id.smtLay).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.vpPager).getVisibility());
        until(() -> spoken("保存。填写完成后点击“保存”，家人就出现在列表里了。"));

        click(d, R.id.layOrientation);
        // The test jumps to the last page without animation; a fake drag of -50 pixels past the
        // end then opens the end page for this sub-title.
        d.mViewPager.setCurrentItem(2, false);
        d.mViewPager.beginFakeDrag();
        d.mViewPager.fakeDragBy(-50);
        d.mViewPager.endFakeDrag();
        Intent end = next(d);
        assertEquals(EndStudyActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("如何添加家人", end.getStringExtra("sub_title"));
    }

    /** The TTS credentials fail their check. */
    @Implements(AuthManager.class)
    public static class NoTtsCredentials {
        @Implementation
        protected static AuthManager getInstance(Context context) {
            throw new AuthManager.AuthCheckException("no credentials");
        }
    }

    @Test
    @Config(shadows = NoTtsCredentials.class, instrumentedPackages = "app.daily.core.tts.util")
    public void withoutTtsCredentialsTheStepsStillShowAndReadDoesNothing() {
        // instrumentedPackages lets Robolectric instrument the package, so the shadow applies. The
        // steps still load, and taps on read in both layouts leave the label at 朗读.
        StudyDetailActivity d = tutorial();
        assertEquals("（1/3）", text(d, R.id.tvSize));
        click(d, R.id.layRead);
        click(d, R.id.layOrientation);
        click(d, R.id.layRead);
        assertEquals("朗读", text(d, R.id.tvRead));
    }

    @Test
    public void stepPagesShowANewListOfSteps() {
        StudyDetailActivity d = tutorial();
        // setDetails swaps in the reversed list, and the idle lets the pager rebuild its pages.
        List<StudyDetailApiBean.DataBean.DetailBean> reversed = new ArrayList<>(d.infos);
        Collections.reverse(reversed);
        d.mAdapter.setDetails(reversed);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // ViewPager children are only the pages created so far, so the test only checks that the
        // new first step is among them.
        for (int i = 0; i < d.mViewPager.getChildCount(); i++) {
            shown.add(((TextView) d.mViewPager.getChildAt(i).findViewById(R.id.tvStep)).getText().toString());
        }
        // The step label is content_title followed by ":".
        assertTrue(shown.contains(reversed.get(0).getContent_title() + ":"));
    }

    @Test
    public void tutorialHelpOverlayStaysWithinItsFourPages() {
        StudyDetailActivity d = tutorial();
        // 说明 is a text in the title bar, so tap() finds it by its text.
        tap(d.findViewById(R.id.title), "说明");
        assertEquals(View.VISIBLE, d.findViewById(R.id.layPop).getVisibility());
        // Left on page 1 stays at 1: the lower bound.
        click(d, R.id.ivLeft);
        assertEquals(1, d.pagePosition);
        // Four right taps from 1 would give 5 but stop at 4: the upper bound.
        for (int i = 0; i < 4; i++) click(d, R.id.ivYou);
        assertEquals(4, d.pagePosition);
        assertEquals(View.VISIBLE, d.findViewById(R.id.laySign4).getVisibility());
        click(d, R.id.ivClose);
        assertEquals(View.GONE, d.findViewById(R.id.layPop).getVisibility());
        // tvTest stays hidden for this tutorial, whose package is empty.
        assertEquals(View.GONE, d.findViewById(R.id.tvTest).getVisibility());
    }

    @Test
    public void tryItLaunchesTheTutorialsAppOrAsksToInstallIt() throws Exception {
        StudyDetailActivity d = start(new Intent(app, StudyDetailActivity.class).putExtra("type", "应用")
                .putExtra("title", "微信").putExtra("sub_title", "如何发朋友圈").putExtra("test", "com.tencent.mm"));
        // The package is not installed, so the tap toasts.
        click(d, R.id.tvTest);
        assertEquals("请先安装该应用", toast());
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // Registering a launcher activity for the package lets the second tap start it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        click(d, R.id.tvTest);
        assertEquals(wechat, next(d).getComponent());
    }

    @Test
    public void aStepImageOpensLarge() {
        StudyDetailActivity d = tutorial();
        // Child 0 is the first step's page.
        d.mViewPager.getChildAt(0).findViewById(R.id.ivImage).performClick();
        Intent big = next(d);
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        // The image URL is mainUrl() with "api/" replaced by "images/step1.png".
        assertEquals(server.mainUrl().replace("api/", "images/step1.png"), big.getStringExtra("url"));
        BigImageActivity large = start(big);
        // The image loads asynchronously.
        until(() -> large.imageView.getDrawable() != null);
    }

    @Test
    public void endOfTutorialCollectsReadsAgainAndTriesTheApp() {
        Intent intent = new Intent(app, EndStudyActivity.class).putExtra("type", "应用").putExtra("title", "微信")
                .putExtra("sub_title", "如何发朋友圈").putExtra("test", "com.tencent.mm");
        EndStudyActivity end = start(intent);
        // Collecting flips the label and adds one CollectBean row; collecting again deletes it.
        click(end, R.id.layCollect);
        assertEquals("取消收藏", text(end, R.id.tvCollect));
        assertEquals(1, LitePal.where("title = ?", "如何发朋友圈").find(CollectBean.class).size());
        click(end, R.id.layCollect);
        assertEquals("收藏教程", text(end, R.id.tvCollect));
        assertEquals(0, LitePal.findAll(CollectBean.class).size());
        // The default of true proves false was written.
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "如何发朋友圈", true));

        click(end, R.id.layTest);
        // The package is not installed, so the tap toasts.
        assertEquals("请先安装该应用", toast());
        assertNotNull(end.findViewById(R.id.layReRead));
        click(end, R.id.layReRead);
        // Re-read closes the end page.
        assertTrue(end.isFinishing());
    }

    @Test
    public void favouritesGroupByAppFilterUncollectAndOpen() {
        // Three favourites spread over two apps, each with its preference set true, as collecting
        // from a screen would leave them.
        for (String[] c : new String[][]{{"微信", "如何发朋友圈"}, {"支付宝", "如何用付款码付钱"}, {"微信", "微信怎么打视频电话或语音电话"}}) {
            new CollectBean("应用", c[0], c[1]).save();
            SharedPrefs.putBoolean(app, c[1], true);
        }
        MyCollectActivity collect = start(MyCollectActivity.class);
        assertEquals(3, rows(collect, R.id.lvList));
        click(collect, R.id.tvType);
        // The type filter lists its groups in a popup window: three entries for two apps here,
        // with index 1 filtering to 微信.
        ListView groups = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lvList);
        assertEquals(3, groups.getAdapter().getCount());
        groups.performItemClick(null, 1, 1);
        assertEquals(2, rows(collect, R.id.lvList));
        assertEquals("微信", text(collect, R.id.tvType));
        ListView list = collect.findViewById(R.id.lvList);
        // Row 1 of the filtered list is the second 微信 favourite saved; it opens with its title and
        // sub-title.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layParent).performClick();
        Intent open = next(collect);
        assertEquals("微信", open.getStringExtra("title"));
        assertEquals("微信怎么打视频电话或语音电话", open.getStringExtra("sub_title"));
        // The row's collect button deletes that favourite.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layCollect).performClick();
        assertEquals(0, LitePal.where("title = ?", "微信怎么打视频电话或语音电话").find(CollectBean.class).size());
    }
}
