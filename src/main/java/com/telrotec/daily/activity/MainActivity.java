/*
 * Hosts three bottom tabs, home, study and me, as fragments that are all added once and then
 * switched by hiding and showing, so each keeps its views while hidden. currentTab records the
 * visible tab (1 home, 2 study, 3 me) and lets a tap on that tab skip the transaction. A first-run
 * overlay is shown once, tracked by the "first_in_main" preference. An "id" extra in the starting
 * intent or a later one opens a WeChat mini program or an Alipay app through
 * openMiniProgramOrAlipay.
 */
package com.telrotec.daily.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.SharedPrefs;
import app.util.SoundPlayer;
import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.fragment.Homefragment;
import com.telrotec.daily.fragment.Mefragment;
import com.telrotec.daily.fragment.Studyfragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout homeLayout, studyLayout, meLayout;
    public ImageView homeIcon, studyIcon, meIcon, closeButton;
    public TextView homeText, studyText, meText, goStudyText;
    /**
     * Starts at 1 to match initViews, which shows the home fragment first.
     */
    private int currentTab = 1;
    public RelativeLayout popLayout;

    public Homefragment homeFragment;
    public Studyfragment studyFragment;
    public Mefragment meFragment;

    /**
     * Puts all three tabs in the unselected look; each caller then highlights one tab.
     */
    private void resetTabColors() {
        homeIcon.setImageResource(R.mipmap.icon_home_n);
        studyIcon.setImageResource(R.mipmap.icon_study_n);
        meIcon.setImageResource(R.mipmap.icon_me_n);
        homeText.setTextColor(getResources().getColor(R.color.color33));
        studyText.setTextColor(getResources().getColor(R.color.color33));
        meText.setTextColor(getResources().getColor(R.color.color33));
    }

    private void openMiniProgramOrAlipay(String key) {
        if (key.startsWith("gh_")) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = key; // 填小程序原始id
            req.path = ""; //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        } else {
            // 支付应用APPID
            String alipayUrl = "alipays://platformapi/startapp?appId=" + key;
            Uri uri = Uri.parse(alipayUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showShortString(this, "请先安装该应用");
            }
        }
    }

    private void initViews() {
        homeLayout = findViewById(R.id.layHome);
        studyLayout = findViewById(R.id.layStudy);
        meLayout = findViewById(R.id.layMe);

        homeIcon = findViewById(R.id.ivHome);
        studyIcon = findViewById(R.id.ivStudy);
        meIcon = findViewById(R.id.ivMe);

        homeText = findViewById(R.id.tvHome);
        studyText = findViewById(R.id.tvStudy);
        meText = findViewById(R.id.tvMe);

        homeLayout.setOnClickListener(this);
        studyLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);

        homeFragment = new Homefragment();
        studyFragment = new Studyfragment();
        meFragment = new Mefragment();

        // All three fragments go into the same container in one transaction. The second
        // transaction then hides study and me so that only home is visible at start.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.flay, homeFragment)
                .add(R.id.flay, studyFragment)
                .add(R.id.flay, meFragment)
                .commit();
        getSupportFragmentManager().beginTransaction()
                .hide(studyFragment)
                .hide(meFragment)
                .show(homeFragment).commit();
    }

    @Override
    public void onClick(View v) {
        // ivClose and tvGoStudy act on the first-run overlay. A tab tap plays its sound even when
        // that tab is already current, then breaks early in that case. Otherwise it swaps the
        // visible fragment, updates currentTab and recolours the tabs. layPop falls to default:
        // its listener does nothing, but it makes the overlay take taps that would otherwise reach
        // the views beneath it.
        switch (v.getId()) {
            case R.id.ivClose:
                popLayout.setVisibility(View.GONE);
                break;
            case R.id.tvGoStudy:
                Intent intent = new Intent(this, AppStudyActivity.class);
                intent.putExtra("type", "应用");
                intent.putExtra("bg", "bg_shenbian_big");
                intent.putExtra("logo", "icon_logo");
                intent.putExtra("title", "身边");
                intent.putExtra("test", "");
                startActivity(intent);
                popLayout.setVisibility(View.GONE);
                break;
            case R.id.layHome:
                SoundPlayer.play(7);
                if (currentTab == 1) break;
                getSupportFragmentManager().beginTransaction()
                        .hide(studyFragment)
                        .hide(meFragment)
                        .show(homeFragment).commit();
                currentTab = 1;
                resetTabColors();
                homeIcon.setImageResource(R.mipmap.icon_home_s);
                homeText.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case R.id.layStudy:
                SoundPlayer.play(16);
                if (currentTab == 2) break;
                getSupportFragmentManager().beginTransaction()
                        .hide(meFragment)
                        .hide(homeFragment)
                        .show(studyFragment).commit();
                currentTab = 2;
                resetTabColors();
                studyIcon.setImageResource(R.mipmap.icon_study_s);
                studyText.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case R.id.layMe:
                SoundPlayer.play(17);
                if (currentTab == 3) break;
                getSupportFragmentManager().beginTransaction()
                        .hide(homeFragment)
                        .hide(studyFragment)
                        .show(meFragment).commit();
                currentTab = 3;
                resetTabColors();
                meIcon.setImageResource(R.mipmap.icon_me_s);
                meText.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        popLayout = findViewById(R.id.layPop);
        popLayout.setOnClickListener(this);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        goStudyText = findViewById(R.id.tvGoStudy);
        goStudyText.setOnClickListener(this);

        // Defaults to true, so the overlay shows only on the first start; the flag is written
        // false before the overlay is shown.
        boolean isFirst = SharedPrefs.getBooleanWithDefault(this, "first_in_main", true);
        if (isFirst) {
            SharedPrefs.putBoolean(this, "first_in_main", false);
            popLayout.setVisibility(View.VISIBLE);
        }
        // Handled before initViews, since launching the other app does not need the tab views.
        String key = getIntent().getStringExtra("id");
        if (key != null) {
            if (!key.isEmpty()) {
                openMiniProgramOrAlipay(key);
            }
        }
        initViews();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an "id" extra in an intent delivered to this running instance, with the same
        // null and empty checks as onCreate, without rebuilding the tabs.
        String key = intent.getStringExtra("id");
        if (key != null) {
            if (!key.isEmpty()) {
                openMiniProgramOrAlipay(key);
            }
        }

    }

    /**
     * Calls no super, so the base classes' implementations add nothing to outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
