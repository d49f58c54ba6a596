/*
 * End-of-lesson screen that shows the lesson's title and subtitle and offers three actions: read
 * again, bookmark, and open a practice app. The bookmark state is kept in two places: a
 * SharedPrefs boolean keyed by the subtitle, and a CollectBean row saved through LitePal. Each
 * toggle updates both, plus the icon and label. The practice app is named by a package string from
 * the "test" extra, and its button is hidden when that string is null or empty. All inputs come
 * from intent extras read once in initView.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SharedPrefs;
import app.util.SoundPlayer;
import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.CollectBean;
import com.telrotec.daily.view.Title;

import org.litepal.LitePal;

public class EndStudyActivity extends BaseActivity implements View.OnClickListener {
    public String type;
    public String title;
    public String subTitle;
    private String testPackage;

    public Title titleBar;
    public TextView subTitleView,collectText;
    public LinearLayout reReadLayout,collectLayout,testLayout;
    public ImageView collectImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_study);
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        subTitle =  getIntent().getStringExtra("sub_title");
        // Package name of the app opened by the test button.
        testPackage = getIntent().getStringExtra("test");
        titleBar = findViewById(R.id.title);
        titleBar.init();
        titleBar.setTitle(title);
        collectLayout = findViewById(R.id.layCollect);
        collectImage = findViewById(R.id.ivCollect);
        collectText = findViewById(R.id.tvCollect);
        subTitleView = findViewById(R.id.tvSubTitle);
        reReadLayout = findViewById(R.id.layReRead);
        subTitleView.setText(subTitle);
        testLayout = findViewById(R.id.layTest);
        testLayout.setOnClickListener(this);
        // With the button hidden, the test branch in onClick can only run with a non-empty package
        // name.
        if (testPackage==null||testPackage.isEmpty()) testLayout.setVisibility(View.GONE);
        // The initial icon and label come from the stored flag for this subtitle, and default to
        // not-bookmarked when no flag exists.
        if (SharedPrefs.getBooleanWithDefault(this,subTitle,false)){
            collectImage.setImageResource(R.mipmap.icon_collect_s);
            collectText.setText("取消收藏");
        }else {
            collectImage.setImageResource(R.mipmap.icon_collect_n);
            collectText.setText("收藏教程");
        }
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is re-read on every click rather than kept in a field, so each toggle
                // flips whatever is stored at that moment.
                if (SharedPrefs.getBooleanWithDefault(MyApplication.getInstance(),subTitle,false)){
                    SoundPlayer.play(3);
                    SharedPrefs.putBoolean(MyApplication.getInstance(),subTitle,false);
                    // Removes every row whose title column equals the subtitle, so duplicate rows
                    // from repeated saves are all cleared in one call.
                    LitePal.deleteAll(CollectBean.class,"title = ?",subTitle);
                    collectImage.setImageResource(R.mipmap.icon_collect_n);
                    collectText.setText("收藏教程");
                }else {
                    SoundPlayer.play(4);
                    SharedPrefs.putBoolean(MyApplication.getInstance(),subTitle,true);
                    // The flag is set before the row is saved, so the icon state follows the flag
                    // even if the row save fails.
                    new CollectBean(type,title,subTitle).save();
                    collectImage.setImageResource(R.mipmap.icon_collect_s);
                    collectText.setText("取消收藏");
                }
            }
        });
        reReadLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layReRead:
                // Re-reading simply closes this screen, returning to whatever screen started it.
                finish();
                break;
            case R.id.layTest:
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launchable activity, which is why the check below is needed.
                Intent intent = getPackageManager().getLaunchIntentForPackage(testPackage);
                if (intent==null){
                    ToastUtil.showShortString(this,"请先安装该应用");
                    return;
                }
                startActivity(intent);
                break;
        }
    }
}
