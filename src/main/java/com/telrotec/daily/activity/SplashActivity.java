/*
 * Launch screen that asks once for consent to the user agreement and privacy policy, then moves on
 * to MainActivity. onCreate binds the views and calls initAgreement, which enables link taps and
 * hands off to showAgreement. That method checks the persisted "must_agree" flag and either builds
 * the consent panel with clickable policy links or goes straight to goToMain. Agreeing stores the
 * flag, posts an InitEvent on a background thread and opens the main screen after a one-second
 * delay. Declining swaps to a second panel explaining that consent is required, and declining
 * there closes the screen without saving anything.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SharedPrefs;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.event.InitEvent;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity implements View.OnClickListener {

    public TextView contentText;
    public TextView tipContentText;
    public TextView agreeButton;
    public TextView disagreeButton;
    public TextView tipAgreeButton;
    public TextView tipDisagreeButton;

    public RelativeLayout agreeLayout;
    public RelativeLayout tipLayout;

    private void showAgreement() {
        // Defaults to false, so a first install or cleared data shows the consent panel.
        boolean must_agree = SharedPrefs.getBooleanWithDefault(this, "must_agree", false);
        if (!must_agree) {
            String content = "感谢您使用身边APP！我们非常重视您的个人信息和隐私保护，" +
                    "为了更好的保障您的权益，我们依据相关法律制定了《用户协议》和《隐私政策》" +
                    "请您仔细阅读全部内容。\n\n若您同意，请点击下方【同意】并开始使用我们的服务。";
            // The links are spans over fixed character offsets, 52–58 and 59–65, into content;
            // editing that text without recomputing the offsets moves the links onto the wrong
            // characters.
            SpannableString spanStr = new SpannableString(content);

            agreeLayout.setVisibility(View.VISIBLE);

            // Span over 《用户协议》
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("url", "https://policy.vendor.example/app/servicePolicy.html");
                    startActivity(intent);
                }
            }, 52, 58, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // Span over 《隐私政策》
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(SplashActivity.this, WebActivity.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://policy.vendor.example/app/privatePolicy.html");
                    startActivity(intent);
                }
            }, 59, 65, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Set after both spans are attached; they only react to taps because initAgreement
            // already installed LinkMovementMethod.
            contentText.setText(spanStr);

            String tishi = "需同意《个人信息保护指引》后我们才能继续为您提供服务。";
            SpannableString tipSpanStr = new SpannableString(tishi);
            // Span over 《个人信息保护指引》, returns to the agreement panel
            tipSpanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Hides the warning and shows the first panel again, so the user can reread
                    // the policies and agree.
                    tipLayout.setVisibility(View.GONE);
                    agreeLayout.setVisibility(View.VISIBLE);
                }
            }, 3, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The offsets 3 and 13 index into tishi in the same way, so they must change with that
            // text too.
            tipContentText.setText(tipSpanStr);

            agreeButton.setOnClickListener(this);
            disagreeButton.setOnClickListener(this);
            tipAgreeButton.setOnClickListener(this);
            tipDisagreeButton.setOnClickListener(this);
        } else {
            goToMain();
        }
    }

    private void goToMain() {
        // A Handler created with no arguments binds to the calling thread's looper, here the main
        // thread, so the start and finish run on the UI thread after 1000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();
            }
        }, 1000);
    }

    private void initAgreement() {
        // Both text views need LinkMovementMethod, otherwise taps on a ClickableSpan are ignored;
        // it is set before showAgreement attaches the spans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        tipContentText.setMovementMethod(LinkMovementMethod.getInstance());
        showAgreement();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both agree buttons share one path, so agreeing from the warning panel has the same
            // effect as agreeing from the first panel.
            case R.id.tvAgree1:
            case R.id.tvAgree:
                agreeLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
                // Persisting the flag before leaving makes later launches skip straight to
                // goToMain.
                SharedPrefs.putBoolean(this, "must_agree", true);
                // The event is posted off the UI thread, so EventBus subscribers using the default
                // posting mode run on this worker thread, not on the main one.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new InitEvent());
                    }
                }).start();
                goToMain();
                break;
            case R.id.tvDisagree:
                tipLayout.setVisibility(View.VISIBLE);
                agreeLayout.setVisibility(View.GONE);
                break;
            case R.id.tvDisagree1:
                // Leaves must_agree unset, so the consent panel appears again on the next launch.
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while the splash is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        contentText = findViewById(R.id.tvContent);
        tipContentText = findViewById(R.id.tvContenttishi);
        agreeLayout = findViewById(R.id.layAgree);
        tipLayout = findViewById(R.id.laytishi);
        agreeButton = findViewById(R.id.tvAgree);
        disagreeButton = findViewById(R.id.tvDisagree);
        tipAgreeButton = findViewById(R.id.tvAgree1);
        tipDisagreeButton = findViewById(R.id.tvDisagree1);
        initAgreement();
    }
}
