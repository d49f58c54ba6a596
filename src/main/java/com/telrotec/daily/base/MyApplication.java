/*
 * Sets up the app when its process starts, but only in the process named after the package. There
 * it initialises LitePal, registers for EventBus events, fills the home tile table if it is empty
 * and loads sounds. Only when the "must_agree" preference is true does it also start the push,
 * analytics, verification and share SDKs and set the push alias from the stored uid. A posted
 * InitEvent starts the same SDKs later. A static activity list, kept up to date by addActivity and
 * removeActivity, lets all tracked activities be recreated on a configuration change or finished
 * together.
 */
package com.telrotec.daily.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import app.util.AnalyticsUtils;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.SoundPlayer;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.telrotec.daily.Const;
import com.telrotec.daily.bean.HomeBean;
import com.telrotec.daily.event.InitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class MyApplication extends MultiDexApplication {
    private static SQLiteDatabase database;
    private static MyApplication instance;
    private int activityCount = 0;
    /**
     * Empty in any process other than the main one, which tracks no activities.
     */
    private static ArrayList<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The list is created on demand, so add and remove work even if onCreate has not assigned
        // it.
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(activity);
    }

    /**
     * Recreates every tracked activity. It runs on each configuration change.
     */
    public static void recreateActivities() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).recreate();
        }
    }

    public static void finishActivities() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
        // Each activity is finished first, and then the list is cleared, so later recreate or
        // finish calls find nothing.
        activities.clear();
    }

    public static SQLiteDatabase getDatabase() {
        // The first call asks LitePal for the database, and later calls reuse that object. LitePal
        // must already be initialised, which onCreate does only in the main process.
        if (database == null) {
            database = LitePal.getDatabase();
        }
        return database;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private String getCurrentProcessName(Context context) {
        // Finds the entry whose pid matches this process and returns its name. It returns null if
        // the system gives no list or no entry matches, and onCreate then skips all setup.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == android.os.Process.myPid()) {
                String processName = info.processName;
                if (processName != null) {
                    return processName;
                }
            }
        }
        return null;
    }

    private void initHomeData() {
        List<HomeBean> homeBeans = LitePal.findAll(HomeBean.class);
        if (homeBeans.size() == 0) {
            homeBeans.add(new HomeBean("放大镜","icon_bg_fdj","专业手机放大镜","daily://fdj","icon_logo_fdj",0));
            homeBeans.add(new HomeBean("健康码","icon_bg_jkm","一键打开健康码","daily://jkm","icon_logo_jkm",0));
            homeBeans.add(new HomeBean("应用教程","icon_app","学习常见应用功能使用","daily://appstudy","icon_logo_app",0));
            homeBeans.add(new HomeBean("手电筒","icon_bg_sdt","一键开启手电筒","daily://light","icon_logo_light",0));
            homeBeans.add(new HomeBean("人人反诈","icon_bg_rrfz","反诈科普及官方反诈应用下载","daily://rrfz","icon_logo_rrfz",0));
            homeBeans.add(new HomeBean("识别花草","icon_bg_sbhc","拍照立即识别花卉植物","MINI_PROGRAM_ID_1","icon_logo_sbhc",1));
            homeBeans.add(new HomeBean("商品查询","icon_bg_spcx","扫码立即知道商品价格信息","MINI_PROGRAM_ID_2","icon_logo_spcx",1));
            homeBeans.add(new HomeBean("叫出租车","icon_bg_car","添加目的地可一键呼叫出租车","MINI_PROGRAM_ID_3","icon_logo_car",1));
            homeBeans.add(new HomeBean("广场舞","icon_bg_tiaowu","广场舞视频大全","MINI_PROGRAM_ID_4","icon_logo_tiaowu",1));
            homeBeans.add(new HomeBean("消消乐","icon_bg_xxle","正版消消乐游戏","MINI_PROGRAM_ID_5","icon_logo_xxle",1));
            homeBeans.add(new HomeBean("儿歌视频","icon_bg_erge","儿歌视频大全","MINI_PROGRAM_ID_6","icon_logo_erge",1));
            homeBeans.add(new HomeBean("实时公交","icon_bg_bus","实时公交到站查询","MINI_PROGRAM_ID_7","icon_logo_bus",1));
            homeBeans.add(new HomeBean("预约挂号","icon_bg_guahao","在线预约挂号平台","MINI_PROGRAM_ID_8","icon_logo_guahao",1));
            LitePal.saveAll(homeBeans);
        }
    }

    private void initJpush() {
        LogUtils.error("initJpush", "jpush初始化");
        //极光推送初始化
        JPushInterface.init(this);
        //极光统计初始化
        JAnalyticsInterface.init(this);
        //极光认证初始化
        JVerificationInterface.init(this);
        //极光认证调试开关
        JVerificationInterface.setDebugMode(Const.DEBUG);
        //极光分享初始化
        JShareInterface.init(this);
        //极光分享调试开关
        JShareInterface.setDebugMode(Const.DEBUG);
    }

    private void initUtils() {
        SoundPlayer.load(this);
    }

    public static void onStartup() {

    }

    public static void releaseActivity(String activityName) {

    }

    public static void removeActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.remove(activity);
    }

    public Resources getResources() {
        // Each call applies a default Configuration to the resources before returning them.
        // setToDefaults sets font scale to 1 and clears locale and other fields, so the app's
        // resources do not follow those system settings.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MyApplication.recreateActivities();
    }

    public void onCreate() {
        super.onCreate();
        String processName = getCurrentProcessName(MyApplication.this);
        // 只在主进程中初始化
        if (processName != null && processName.equals(getPackageName())) {
            LitePal.initialize(this);
            EventBus.getDefault().register(this);
            // The activity list and the instance are set only here, so getInstance returns null in
            // any other process.
            activities = new ArrayList<>();
            instance = this;
            initHomeData();
            initUtils();
            // The preference defaults to false, so the SDKs stay off until it has been saved as
            // true.
            if (SharedPrefs.getBooleanWithDefault(this, "must_agree", false)) {
                initJpush();
                int uid = SharedPrefs.getIntWithDefault(this, "uid", -1);
                // A uid of -1 means none is stored, and an empty alias is passed. Otherwise the
                // uid becomes the alias text, so uid 42 gives "42".
                if (uid == -1) {
                    AnalyticsUtils.setPushAlias("");
                } else {
                    AnalyticsUtils.setPushAlias(uid + "");
                }

            }
            onStartup();
        }

    }


    /**
     * Registration happens only in the main process, so this handler runs there alone. It runs on
     * the thread that posts the event.
     */
    @Subscribe
    public void onEvent(InitEvent event) {
        //初始化极光
        initJpush();
    }
}
