/*
 * Anti-fraud info screen. onCreate inflates the layout, plays a sound and then wires three views
 * to one click handler. Tapping the download row or its text opens an app-market page for a fixed
 * package through openMarket. Tapping the study text opens AppStudyActivity with fixed extras that
 * describe that same app.
 */
package com.telrotec.daily.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SoundPlayer;
import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;

/**
 * @description 防诈界面
 */
public class FzActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 标题内容
     */
    public Title titleBar;
    /**
     * 下载条
     */
    public LinearLayout downloadLayout;
    /**
     * 下载
     */
    public TextView downloadText;
    /**
     * 学习
     */
    public TextView studyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fz);
        // Plays SoundPlayer sound 14 before the views are bound; what the number selects is
        // decided inside SoundPlayer.
        SoundPlayer.play(14);
        initViews();
    }

    /**
     * @param packageName 应用包名
     * @description 去应用市场下载
     */
    private void openMarket(String packageName) {
        // A market: URI only resolves when a store app is installed; without one, startActivity
        // throws ActivityNotFoundException, which is caught below and shown as a toast.
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            ToastUtil.showShortString(this, "请先安装应用市场软件");
        }
    }

    /**
     * @description 初始化
     */
    private void initViews() {
        titleBar = findViewById(R.id.title);
        titleBar.init();
        downloadLayout = findViewById(R.id.layDownload);
        downloadText = findViewById(R.id.tvDownload);
        studyText = findViewById(R.id.tvStudy);
        // Both the row and the text inside it get this listener, so a tap anywhere on the download
        // row reaches onClick.
        downloadLayout.setOnClickListener(this);
        downloadText.setOnClickListener(this);
        studyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The layDownload case falls through into tvDownload, so both ids open the same market
            // page.
            case R.id.layDownload:
            case R.id.tvDownload:
                openMarket("com.hicorenational.antifraud");
                break;
            case R.id.tvStudy:
                Intent intent = new Intent(this, AppStudyActivity.class);
                // AppStudyActivity reads these five string extras by key; the "test" extra carries
                // the same package name that openMarket receives.
                intent.putExtra("type", "应用");
                intent.putExtra("bg", "bg_fz_big");
                intent.putExtra("logo", "icon_qmfz");
                intent.putExtra("title", "国家反诈中心");
                intent.putExtra("test", "com.hicorenational.antifraud");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
