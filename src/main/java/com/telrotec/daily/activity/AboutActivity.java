/*
 * Shows an about screen with the app version and three rows: one opens GUIActivity, and two open
 * WebActivity with a title and page address for the user agreement or the privacy policy. onCreate
 * inflates the layout and binds the views before initView, which uses them.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CommonUtils;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    public Title titleBar;
    public TextView codeText;
    public LinearLayout tsLayout, userLayout, privacyLayout;

    /**
     * Must run after the views are bound in onCreate, since each line here dereferences them; this
     * activity is the one listener for all three rows.
     */
    private void initView() {
        titleBar.setTitle("关于我们");
        titleBar.init();
        tsLayout.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        codeText.setText(CommonUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked row's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.layTs:
                intent = new Intent(this, GUIActivity.class);
                startActivity(intent);
                break;
            case R.id.layUser:
                // The page heading and address go to WebActivity as the "title" and "url" extras.
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://legal.example/servicePolicy.html");
                startActivity(intent);
                break;
            case R.id.layYinsi:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://legal.example/privatePolicy.html");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleBar = findViewById(R.id.title);
        codeText = findViewById(R.id.tvCode);
        userLayout = findViewById(R.id.layUser);
        privacyLayout = findViewById(R.id.layYinsi);
        tsLayout = findViewById(R.id.layTs);
        // Called last, once every field it touches has been assigned.
        initView();
    }
}
