package com.telrotec.daily.screens1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeAdapter;
import app.util.SharedPrefs;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.AppStudyActivity;
import com.telrotec.daily.activity.CityActivity;
import com.telrotec.daily.activity.EndStudyActivity;
import com.telrotec.daily.activity.FzActivity;
import com.telrotec.daily.activity.HomeManageActivity;
import com.telrotec.daily.activity.MainActivity;
import com.telrotec.daily.activity.StudyDetailActivity;
import com.telrotec.daily.activity.TypeListActivity;
import com.telrotec.daily.bean.CollectBean;
import com.telrotec.daily.bean.HomeBean;
import com.telrotec.daily.view.MySlideView;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Home and study tabs, province picker, anti-fraud page, tutorial list and end of tutorial. */
public class StudyScreensTest extends ScreenTest {

    @Test
    public void homeGridOpensTilesTheManagerAndStoresTheSoundSwitch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gvHome);
        HomeAdapter tiles = (HomeAdapter) grid.getAdapter();
        int last = tiles.getCount() - 1;
        assertEquals(LitePal.where("isAdd=?", "0").find(HomeBean.class).size(), last);
        for (int i = 0; i < last; i++) {
            if ("daily://rrfz".equals(tiles.getItem(i).getAppid())) {
                grid.performItemClick(null, i, i);
            }
        }
        assertEquals("daily://rrfz", next(main).getDataString());
        grid.performItemClick(null, last, last);
        assertEquals(HomeManageActivity.class.getName(), next(main).getComponent().getClassName());
        ((Switch) main.findViewById(R.id.swBar)).setChecked(false);
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "opensoud", true));
    }

    @Test
    public void studyTabOpensHotQuestionsAndCategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.layStudy);
        ListView hot = main.findViewById(R.id.akList);
        hot.performItemClick(null, 0, 0);
        Intent detail = next(main);
        assertEquals(StudyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("微信", detail.getStringExtra("title"));
        click(main, R.id.layLife);
        Intent life = next(main);
        assertEquals(TypeListActivity.class.getName(), life.getComponent().getClassName());
        assertEquals("生活", life.getStringExtra("title"));
    }

    @Test
    public void cityPickerIndexesProvincesByPinyinAndReturnsThePick() {
        CityActivity city = Robolectric.buildActivity(CityActivity.class).setup().get();
        List<String> letters = new ArrayList<>(CityActivity.letterList);
        assertEquals(new ArrayList<>(new TreeSet<>(letters)), letters);
        assertEquals("A", letters.get(0));

        MySlideView index = city.findViewById(R.id.my_slide_view);
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, index.getHeight() - 1, 0));
        TextView bubble = city.findViewById(R.id.my_circle_view);
        assertEquals("Z", bubble.getText().toString());
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, index.getHeight() - 1, 0));
        assertEquals(View.GONE, bubble.getVisibility());

        RecyclerView list = city.findViewById(R.id.rv_sticky_example);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        until(() -> rows.findLastVisibleItemPosition() > 0);
        View last = rows.findViewByPosition(rows.findLastVisibleItemPosition());
        assertEquals("Z", last.getContentDescription().toString());
        last.findViewById(R.id.rl_content_wrapper).performClick();
        assertEquals(222, shadowOf(city).getResultCode());
        assertEquals(((TextView) last.findViewById(R.id.tv_name)).getText().toString(),
                shadowOf(city).getResultIntent().getStringExtra("city"));
        assertTrue(city.isFinishing());
    }

    @Test
    public void antiFraudDeepLinkOffersDownloadAndTutorials() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("daily://rrfz"));
        assertEquals(FzActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FzActivity fz = Robolectric.buildActivity(FzActivity.class, link).setup().get();
        click(fz, R.id.tvDownload);
        assertEquals("market://details?id=com.hicorenational.antifraud", next(fz).getDataString());
        click(fz, R.id.tvStudy);
        Intent study = next(fz);
        assertEquals(AppStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("国家反诈中心", study.getStringExtra("title"));
    }

    @Test
    public void tutorialListLoadsSubTitlesCollectsAndOpensSteps() {
        Intent intent = new Intent(app, AppStudyActivity.class).putExtra("type", "应用").putExtra("title", "国家反诈中心")
                .putExtra("bg", "bg_fz_big").putExtra("logo", "icon_qmfz").putExtra("test", "com.hicorenational.antifraud");
        AppStudyActivity list = Robolectric.buildActivity(AppStudyActivity.class, intent).setup().get();
        assertEquals("国家反诈中心使用教程", text(list, R.id.tvStudyTitle));
        ListView rows = list.findViewById(R.id.lvList);
        until(() -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.layCollect).performClick();
        assertTrue(SharedPrefs.getBooleanWithDefault(app, "如何开启来电预警", false));
        assertEquals("国家反诈中心", LitePal.findAll(CollectBean.class).get(0).getApp());
        rows.performItemClick(row, 0, 0);
        Intent detail = next(list);
        assertEquals(StudyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("如何开启来电预警", detail.getStringExtra("sub_title"));
        assertEquals("com.hicorenational.antifraud", detail.getStringExtra("test"));
    }

    @Test
    public void endOfTutorialCollectsReadsAgainAndTriesTheApp() {
        Intent intent = new Intent(app, EndStudyActivity.class).putExtra("type", "应用").putExtra("title", "微信")
                .putExtra("sub_title", "如何发朋友圈").putExtra("test", "com.tencent.mm");
        EndStudyActivity end = Robolectric.buildActivity(EndStudyActivity.class, intent).setup().get();
        click(end, R.id.layCollect);
        assertEquals("取消收藏", text(end, R.id.tvCollect));
        assertEquals(1, LitePal.where("title = ?", "如何发朋友圈").find(CollectBean.class).size());
        click(end, R.id.layCollect);
        assertEquals("收藏教程", text(end, R.id.tvCollect));
        assertEquals(0, LitePal.findAll(CollectBean.class).size());
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "如何发朋友圈", true));

        click(end, R.id.layTest);
        assertEquals("请先安装该应用", toast());
        assertNotNull(end.findViewById(R.id.layReRead));
        click(end, R.id.layReRead);
        assertTrue(end.isFinishing());
    }
}
