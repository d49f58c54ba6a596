/*
 * Drives the launch screen, the main tab shell and the tools reachable from the home grid through
 * their real activities, started from the launcher intent, deep links or explicit classes. Tests
 * assert on what a screen starts next, on what it writes to SharedPrefs or the LitePal HomeBean
 * table, and on shadowed system services: the camera torch, pinned shortcuts, the sound pool and
 * dialogs. The push SDK flag and the location fix are static hooks set before the screen that
 * reads them starts. The located-city test resets the fix to null when it ends.
 */
package com.telrotec.daily.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HomeAdapter;
import app.util.SharedPrefs;
import app.util.SoundPlayer;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.telrotec.daily.R;
import com.telrotec.daily.activity.*;
import com.telrotec.daily.bean.HomeBean;
import com.telrotec.daily.bean.JKMApiBean;
import com.telrotec.daily.view.MySlideView;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** Launch and consent, main tabs, home grid and tile manager, health code, province picker, flashlight, anti-fraud, magnifier. */
public class ShellAndHomeTest extends Screens {

    private Intent launcher() {
        // The manifest's launcher entry; the returned intent names its component, so start() takes
        // the explicit path.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static void waitOneSecond() {
        // Advances simulated time by one second with no real wait. That is enough for the splash's
        // delayed move to the main screen, which the tests assert right after calling it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingStartsTheSdksAndMain() {
        // A first launch has no stored consent, so the agreement panel shows.
        SplashActivity splash = start(launcher());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layAgree).getVisibility());
        Spanned content = (Spanned) ((TextView) splash.findViewById(R.id.tvContent)).getText();
        // Index 1 picks the second clickable span in the consent text; the assertions below show
        // that this span opens the privacy page. Changing the span order changes which page opens.
        content.getSpans(0, content.length(), ClickableSpan.class)[1].onClick(null);
        Intent policy = next(splash);
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私政策", policy.getStringExtra("title"));

        // Clears the static flag, so the wait below only sees an initialisation triggered by this
        // agreement.
        JPushInterface.initialized = false;
        click(splash, R.id.tvAgree);
        assertTrue(SharedPrefs.getBooleanWithDefault(app, "must_agree", false));
        // Nothing starts at once: the main screen comes only after SDK setup and the delay.
        assertNull(next(splash));
        // SDK setup is not finished on the main thread, so the test polls until it has run.
        until(() -> JPushInterface.initialized);
        waitOneSecond();
        assertEquals(MainActivity.class.getName(), nextName(splash));
        assertTrue(splash.isFinishing());

        // A second launch in the same test sees must_agree stored as true, hides the panel and
        // moves on after the delay.
        SplashActivity later = start(launcher());
        assertEquals(View.GONE, later.findViewById(R.id.layAgree).getVisibility());
        waitOneSecond();
        assertEquals(MainActivity.class.getName(), nextName(later));
    }

    @Test
    public void disagreeingShowsTheTipAndDisagreeingAgainCloses() {
        SplashActivity splash = start(launcher());
        click(splash, R.id.tvDisagree);
        // The first refusal swaps the agreement panel for a tip.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.laytishi).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layAgree).getVisibility());
        click(splash, R.id.tvDisagree1);
        // The second refusal closes the app without storing consent.
        assertTrue(splash.isFinishing());
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "must_agree", false));
    }

    @Test
    public void mainTabsSwitchWithSoundsAndTheFirstRunOverlayLeadsToStudy() {
        // soundPool is static, so earlier plays are cleared before wasResourcePlayed is checked.
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        MainActivity main = start(MainActivity.class);
        // popLayout is the first-run overlay.
        assertEquals(View.VISIBLE, main.popLayout.getVisibility());
        click(main, R.id.tvGoStudy);
        Intent study = next(main);
        assertEquals(AppStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("身边", study.getStringExtra("title"));
        // Following the overlay's link also dismisses it.
        assertEquals(View.GONE, main.popLayout.getVisibility());

        click(main, R.id.layStudy);
        // Tabs are fragments shown and hidden in place, and each tab plays its own sound.
        assertTrue(main.homeFragment.isHidden());
        assertFalse(main.studyFragment.isHidden());
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_study));
        click(main, R.id.layMe);
        assertFalse(main.meFragment.isHidden());
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_me));

        // A new MainActivity in the same test no longer shows the overlay, so its dismissal
        // outlives the activity instance.
        assertEquals(View.GONE, start(MainActivity.class).popLayout.getVisibility());
    }

    @Test
    public void aPinnedHealthCodeShortcutOpensItsAlipayApp() {
        // An "id" extra makes the main screen open the alipays: URI for that app id at start. It
        // is the same extra the pinned health-code shortcut carries, as checked further down.
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("id", "2021000000000011"));
        // The id is appended to the fixed URI prefix as appId.
        assertEquals("alipays://platformapi/startapp?appId=2021000000000011", next(main).getDataString());
    }

    @Test
    public void alipayAppsAskForAlipayWhenItIsNotInstalled() {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves, and the screens answer that with the install toast. All three entry points
        // below are exercised under it.
        shadowOf(app).checkActivities(true);
        start(new Intent(app, MainActivity.class).putExtra("id", "2021000000000011"));
        assertEquals("请先安装该应用", toast());

        HomeManageActivity manager = start(HomeManageActivity.class);
        ListView list = manager.findViewById(R.id.lvList);
        // Finds the mini-program tile in the manager, opens it from the row, and toggles its add
        // flag, so it may also appear on the home grid.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("MINI_PROGRAM_ID_1".equals(((HomeBean) list.getAdapter().getItem(i)).getAppid())) {
                View row = list.getAdapter().getView(i, null, list);
                row.findViewById(R.id.tvOpen).performClick();
                row.findViewById(R.id.tvAdd).performClick();
            }
        }
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.gvHome);
        // The grid's last cell is the manage button, so the loop stops before it. The tile is
        // clicked only if it is on the grid.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            if ("MINI_PROGRAM_ID_1".equals(((HomeBean) grid.getAdapter().getItem(i)).getAppid())) {
                grid.performItemClick(null, i, i);
            }
        }

        JKMActivity jkm = start(JKMActivity.class);
        GridView entries = jkm.findViewById(R.id.gvList);
        // Five entries mean the server's answer has arrived. Entry 4 is the area's own code, which
        // opens the alipays: URI.
        until(() -> entries.getAdapter().getCount() == 5);
        entries.performItemClick(null, 4, 4);
        assertEquals("请先安装该应用", toast());
    }

    @Test
    public void homeGridOpensTilesTheManagerAndStoresTheSoundSwitch() {
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.gvHome);
        HomeAdapter tiles = (HomeAdapter) grid.getAdapter();
        // Index of the trailing manage cell, which follows every tile.
        int last = tiles.getCount() - 1;
        // The grid shows exactly the HomeBean rows whose isAdd is 0, plus that one extra cell.
        assertEquals(LitePal.where("isAdd=?", "0").find(HomeBean.class).size(), last);
        for (int i = 0; i < last; i++) {
            if ("daily://rrfz".equals(tiles.getItem(i).getAppid())) {
                grid.performItemClick(null, i, i);
            }
        }
        assertEquals("daily://rrfz", next(main).getDataString());
        // Tapping the trailing cell opens the tile manager.
        grid.performItemClick(null, last, last);
        assertEquals(HomeManageActivity.class.getName(), nextName(main));
        ((Switch) main.findViewById(R.id.swBar)).setChecked(false);
        // The default of true proves that switching off actually wrote false under "opensoud".
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "opensoud", true));
    }

    @Test
    public void tileManagerListsEveryTileAddsRemovesAndOpens() {
        HomeManageActivity manager = start(HomeManageActivity.class);
        ListView list = manager.findViewById(R.id.lvList);
        ListAdapter rows = list.getAdapter();
        // The manager lists every stored tile, whether or not it is on the home grid.
        assertEquals(LitePal.findAll(HomeBean.class).size(), rows.getCount());
        HomeBean first = (HomeBean) rows.getItem(0);
        // The first row starts with isAdd 1; its add button writes 0 to the database, looked up
        // here by title.
        assertEquals(1, first.getIsAdd());
        View row = rows.getView(0, null, list);
        row.findViewById(R.id.tvAdd).performClick();
        assertEquals(0, LitePal.where("title=?", first.getTitle()).find(HomeBean.class).get(0).getIsAdd());

        for (int i = 0; i < rows.getCount(); i++) {
            if ("daily://light".equals(((HomeBean) rows.getItem(i)).getAppid())) {
                // Opening a tile starts its appid as a deep link.
                rows.getView(i, null, list).findViewById(R.id.tvOpen).performClick();
            }
        }
        // The deep link resolves through the manifest to the flashlight screen.
        assertEquals(LigjtActivity.class.getName(), start(next(manager)).getClass().getName());
    }

    @Test
    public void healthCodeLoadsTheAreasEntriesOpensPinsAndChangesCity() {
        // With no location fix, the screen shows 北京, and that is the area the entry list loads
        // for.
        AMapLocationClient.setFix(null);
        JKMActivity jkm = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://jkm")));
        assertEquals("北京", text(jkm, R.id.tvLocation));
        GridView grid = jkm.findViewById(R.id.gvList);
        until(() -> grid.getAdapter().getCount() == 5);
        // Entry 4's name is that area's code.
        assertEquals("北京健康宝", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.tvName)).getText());
        grid.performItemClick(null, 4, 4);
        assertEquals("alipays://platformapi/startapp?appId=2021000000000011", next(jkm).getDataString());

        // The add button pins a shortcut whose intent carries the same app id as its "id" extra.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.tvAdd).performClick();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        assertEquals("2021000000000011", shortcuts.getPinnedShortcuts().get(0).getIntent().getStringExtra("id"));

        click(jkm, R.id.tvChose1);
        Intent pick = next(jkm);
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        // 222 is the result code CityActivity returns with the picked name under "city", as the
        // picker test shows.
        shadowOf(jkm).receiveResult(pick, 222, new Intent().putExtra("city", "广东"));
        // Both lists have five entries, so the wait also checks that entry 4's title belongs to
        // the new area.
        until(() -> grid.getAdapter().getCount() == 5 && "粤康码".equals(((JKMApiBean.DataBean) grid.getAdapter().getItem(4)).getTitle()));
        // The picked area is stored under "city".
        assertEquals("广东", SharedPrefs.getStringWithDefault(app, "city", ""));

        click(jkm, R.id.tvQuestion);
        // The question link opens a help page identified by its sub_title extra.
        assertEquals("健康码添加至桌面失败怎么办？", next(jkm).getStringExtra("sub_title"));
    }

    @Test
    public void healthCodeLocatesOnceTheLocationPermissionIsGranted() {
        // The fix carries the 市 suffix; the screen shows and stores 上海 without it.
        AMapLocationClient.setFix("上海市");
        JKMActivity jkm = start(JKMActivity.class);
        click(jkm, R.id.tvOpen);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant and its callback are delivered by hand, with request code 1 and result 0,
        // which is PERMISSION_GRANTED.
        jkm.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals("上海", text(jkm, R.id.tvLocation));
        assertEquals("上海", SharedPrefs.getStringWithDefault(app, "city", ""));
        // Resets the static fix so later tests start with none.
        AMapLocationClient.setFix(null);
    }

    @Test
    public void healthCodePermanentlyDeniedOffersTheSettingsPage() {
        JKMActivity jkm = start(JKMActivity.class);
        // Result -1 is PERMISSION_DENIED. The screen then shows a dialog whose positive button
        // opens this app's settings page via a package: URI.
        jkm.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:" + app.getPackageName(), next(jkm).getDataString());
    }

    @Test
    public void cityPickerIndexesProvincesByPinyinAndReturnsThePick() {
        CityActivity city = start(CityActivity.class);
        // letterList is static. Comparing it with its own TreeSet copy proves it is ascending and
        // has no duplicates.
        List<String> letters = new ArrayList<>(CityActivity.letterList);
        assertEquals(new ArrayList<>(new TreeSet<>(letters)), letters);
        assertEquals("A", letters.get(0));

        MySlideView index = city.findViewById(R.id.my_slide_view);
        // obtain(downTime, eventTime, action, x, y, meta). A touch one pixel above the index's
        // bottom selects its last letter, Z, which the bubble shows.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, index.getHeight() - 1, 0));
        TextView bubble = city.findViewById(R.id.my_circle_view);
        assertEquals("Z", bubble.getText().toString());
        // Lifting the finger hides the bubble.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, index.getHeight() - 1, 0));
        assertEquals(View.GONE, bubble.getVisibility());

        RecyclerView list = city.findViewById(R.id.rv_sticky_example);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // Rows exist only after layout; then the last visible row belongs to Z, which the touch
        // scrolled the list to.
        until(() -> rows.findLastVisibleItemPosition() > 0);
        View last = rows.findViewByPosition(rows.findLastVisibleItemPosition());
        // Each row's content description holds its index letter.
        assertEquals("Z", last.getContentDescription().toString());
        last.findViewById(R.id.rl_content_wrapper).performClick();
        // Tapping a row returns 222 with that row's name under "city" and closes the picker.
        assertEquals(222, shadowOf(city).getResultCode());
        assertEquals(((TextView) last.findViewById(R.id.tv_name)).getText().toString(),
                shadowOf(city).getResultIntent().getStringExtra("city"));
        assertTrue(city.isFinishing());
    }

    @Test
    public void flashlightTogglesTheTorch() {
        // One camera with default characteristics is enough to toggle the torch.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        LigjtActivity light = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://light")));
        // The first tap turns camera 0's torch on and shows ivLight; the second tap turns it off.
        click(light, R.id.ivBg);
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertEquals(View.VISIBLE, light.findViewById(R.id.ivLight).getVisibility());
        click(light, R.id.ivBg);
        assertFalse(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
    }

    @Test
    public void flashlightUsesTheCameraThatHasAFlash() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera 0 has no flash and camera 1 has one, so the torch landing on "1" proves the
        // screen picks the camera with a flash rather than the first id.
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", front);
        shadowOf(cameras).addCamera("1", back);
        click(start(LigjtActivity.class), R.id.ivBg);
        // getTorchMode gives a Boolean, which is null for a camera whose torch was never set.
        assertEquals(Boolean.TRUE, shadowOf(cameras).getTorchMode("1"));
    }

    @Test
    public void antiFraudDeepLinkOffersDownloadAndTutorials() {
        FzActivity fz = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://rrfz")));
        click(fz, R.id.tvDownload);
        // Download opens the store page for the anti-fraud package by market: URI.
        assertEquals("market://details?id=com.hicorenational.antifraud", next(fz).getDataString());
        click(fz, R.id.tvStudy);
        Intent study = next(fz);
        assertEquals(AppStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("国家反诈中心", study.getStringExtra("title"));
    }

    @Test
    public void magnifierShowsTheCameraAtItsLargestZoomWithItsSound() {
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        // With a maximum zoom of 4 on a 4000x3000 array, the crop is 1000x750 and centred: left
        // (4000-1000)/2 = 1500, top (3000-750)/2 = 1125, giving (1500, 1125, 2500, 1875).
        shadowOf(c).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", c);
        // Camera permission is granted before the screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MagnifierActivity magnifier = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://fdj")));
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_fangda));
        TextureView view = magnifier.findViewById(R.id.texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // The view gets a texture and its listener is fired by hand; after that the preview
        // request gets built.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 100, 100);
        // The camera callbacks arrive asynchronously.
        until(() -> magnifier.previewRequest != null);
        assertEquals(new Rect(1500, 1125, 2500, 1875), magnifier.previewRequest.get(CaptureRequest.SCALER_CROP_REGION));
    }
}
