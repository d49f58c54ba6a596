/*
 * Asks the user to confirm account cancellation. The confirm button reveals the layPop overlay.
 * The overlay's confirm option opens CheckUserActivity with the title "注销账号" and closes this page,
 * while its cancel option hides the overlay again.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;

public class DesToryUserActivity extends BaseActivity implements View.OnClickListener{
    public Title title;
    public TextView sureText,cancelText,confirmButton;
    public RelativeLayout popup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_des_tory_user);
        title = findViewById(R.id.title);
        sureText = findViewById(R.id.tvSure);
        cancelText = findViewById(R.id.tvCancle);
        confirmButton = findViewById(R.id.btnSure);
        popup = findViewById(R.id.layPop);
        init();
    }

    private void init(){
        title.setTitle("注销账号");
        title.init();
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Overlay clicks match no case in onClick, so they are consumed without effect instead of
        // reaching the views beneath.
        popup.setOnClickListener(this);
    }

    private void showPopup(){
        popup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSure:
                showPopup();
                break;
            case R.id.tvSure:
                // The non-empty title extra is what switches CheckUserActivity into cancellation
                // mode.
                startActivity(new Intent(this,CheckUserActivity.class).putExtra("title","注销账号"));
                finish();
                break;
            case R.id.tvCancle:
                popup.setVisibility(View.GONE);
                break;
        }
    }
}
