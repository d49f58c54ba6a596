package com.telrotec.daily.screens2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.SharedPrefs;
import app.util.SoundPlayer;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.telrotec.daily.R;
import com.telrotec.daily.activity.*;
import com.telrotec.daily.bean.HomeBean;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch and consent, main tabs, tile manager, health code, flashlight, magnifier. */
public class ShellAndHomeTest extends Screens {

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static void waitOneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingStartsTheSdksAndMain() {
        SplashActivity splash = start(launcher());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.layAgree).getVisibility());
        Spanned content = (Spanned) ((TextView) splash.findViewById(R.id.tvContent)).getText();
        content.getSpans(0, content.length(), ClickableSpan.class)[1].onClick(null);
        Intent policy = next(splash);
        assertEquals(WebActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("隐私政策", policy.getStringExtra("title"));

        JPushInterface.initialized = false;
        click(splash, R.id.tvAgree);
        assertTrue(SharedPrefs.getBooleanWithDefault(app, "must_agree", false));
        until(() -> JPushInterface.initialized);
        assertNull(next(splash));
        waitOneSecond();
        assertEquals(MainActivity.class.getName(), nextName(splash));
        assertTrue(splash.isFinishing());

        SplashActivity later = start(launcher());
        assertEquals(View.GONE, later.findViewById(R.id.layAgree).getVisibility());
        waitOneSecond();
        assertEquals(MainActivity.class.getName(), nextName(later));
    }

    @Test
    public void disagreeingShowsTheTipAndDisagreeingAgainCloses() {
        SplashActivity splash = start(launcher());
        click(splash, R.id.tvDisagree);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.laytishi).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layAgree).getVisibility());
        click(splash, R.id.tvDisagree1);
        assertTrue(splash.isFinishing());
        assertFalse(SharedPrefs.getBooleanWithDefault(app, "must_agree", false));
    }

    @Test
    public void mainTabsSwitchWithSoundsAndTheFirstRunOverlayLeadsToStudy() {
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.popLayout.getVisibility());
        click(main, R.id.tvGoStudy);
        Intent study = next(main);
        assertEquals(AppStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("身边", study.getStringExtra("title"));
        assertEquals(View.GONE, main.popLayout.getVisibility());

        click(main, R.id.layStudy);
        assertTrue(main.homeFragment.isHidden());
        assertFalse(main.studyFragment.isHidden());
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_study));
        click(main, R.id.layMe);
        assertFalse(main.meFragment.isHidden());
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_me));

        assertEquals(View.GONE, start(MainActivity.class).popLayout.getVisibility());
    }

    @Test
    public void aPinnedHealthCodeShortcutOpensItsAlipayApp() {
        MainActivity main = start(new Intent(app, MainActivity.class).putExtra("id", "2021000000000011"));
        assertEquals("alipays://platformapi/startapp?appId=2021000000000011", next(main).getDataString());
    }

    @Test
    public void tileManagerListsEveryTileAddsRemovesAndOpens() {
        HomeManageActivity manager = start(HomeManageActivity.class);
        ListView list = manager.findViewById(R.id.lvList);
        ListAdapter rows = list.getAdapter();
        assertEquals(LitePal.findAll(HomeBean.class).size(), rows.getCount());
        HomeBean first = (HomeBean) rows.getItem(0);
        assertEquals(1, first.getIsAdd());
        View row = rows.getView(0, null, list);
        row.findViewById(R.id.tvAdd).performClick();
        assertEquals(0, LitePal.where("title=?", first.getTitle()).find(HomeBean.class).get(0).getIsAdd());

        for (int i = 0; i < rows.getCount(); i++) {
            if ("daily://light".equals(((HomeBean) rows.getItem(i)).getAppid())) {
                rows.getView(i, null, list).findViewById(R.id.tvOpen).performClick();
            }
        }
        assertEquals(LigjtActivity.class.getName(), start(next(manager)).getClass().getName());
    }

    @Test
    public void healthCodeLoadsTheAreasEntriesOpensPinsAndChangesCity() {
        AMapLocationClient.setFix(null);
        JKMActivity jkm = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://jkm")));
        assertEquals("北京", text(jkm, R.id.tvLocation));
        GridView grid = jkm.findViewById(R.id.gvList);
        until(() -> grid.getAdapter().getCount() == 5);
        assertEquals("北京健康宝", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.tvName)).getText());
        grid.performItemClick(null, 4, 4);
        assertEquals("alipays://platformapi/startapp?appId=2021000000000011", next(jkm).getDataString());

        grid.getAdapter().getView(4, null, grid).findViewById(R.id.tvAdd).performClick();
        android.content.pm.ShortcutManager shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class);
        assertEquals("2021000000000011", shortcuts.getPinnedShortcuts().get(0).getIntent().getStringExtra("id"));

        click(jkm, R.id.tvChose1);
        Intent pick = next(jkm);
        assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(jkm).receiveResult(pick, 222, new Intent().putExtra("city", "广东"));
        until(() -> grid.getAdapter().getCount() == 5 && "粤康码".equals(((com.telrotec.daily.bean.JKMApiBean.DataBean) grid.getAdapter().getItem(4)).getTitle()));
        assertEquals("广东", SharedPrefs.getStringWithDefault(app, "city", ""));

        click(jkm, R.id.tvQuestion);
        assertEquals("健康码添加至桌面失败怎么办？", next(jkm).getStringExtra("sub_title"));
    }

    @Test
    public void healthCodeLocatesOnceTheLocationPermissionIsGranted() {
        AMapLocationClient.setFix("上海市");
        JKMActivity jkm = start(JKMActivity.class);
        click(jkm, R.id.tvOpen);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        jkm.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals("上海", text(jkm, R.id.tvLocation));
        assertEquals("上海", SharedPrefs.getStringWithDefault(app, "city", ""));
        AMapLocationClient.setFix(null);
    }

    @Test
    public void healthCodePermanentlyDeniedOffersTheSettingsPage() {
        JKMActivity jkm = start(JKMActivity.class);
        jkm.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("package:" + app.getPackageName(), next(jkm).getDataString());
    }

    @Test
    public void flashlightTogglesTheTorch() {
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        LigjtActivity light = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://light")));
        click(light, R.id.ivBg);
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertEquals(View.VISIBLE, light.findViewById(R.id.ivLight).getVisibility());
        click(light, R.id.ivBg);
        assertFalse(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
    }

    @Test
    public void magnifierShowsTheCameraAtItsLargestZoomWithItsSound() {
        shadowOf(SoundPlayer.soundPool).clearPlayed();
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", c);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MagnifierActivity magnifier = start(new Intent(Intent.ACTION_VIEW, Uri.parse("daily://fdj")));
        assertTrue(shadowOf(SoundPlayer.soundPool).wasResourcePlayed(R.raw.auido_fangda));
        TextureView view = magnifier.findViewById(R.id.texture_view);
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 100, 100);
        until(() -> magnifier.previewRequest != null);
        assertEquals(new Rect(1500, 1125, 2500, 1875), magnifier.previewRequest.get(CaptureRequest.SCALER_CROP_REGION));
    }
}
