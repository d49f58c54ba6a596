/*
 * Logs in with an SMS code sent to the number passed as the "phone" extra. init requests a code
 * right away. When SmsLoginPresenter reports it sent, onCodeSent shows the target number, starts a
 * 60-second CheckCodeTimer and recolours the resend link until onFinish restores it. The code
 * box's completion callback enables login, and a successful login calls hideInput and closes the
 * page.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.ui.LoadingDialog;
import app.mvp.presenter.SmsLoginPresenter;
import app.util.ToastUtil;
import app.view.SmsLoginView;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;
import com.songsenior.verifyedittext.VerifyEditText;

/**
 * 短信验证页面
 */
public class CheckCodeActivity extends BaseActivity implements SmsLoginView {
    public Title title;
    public TextView loginButton,getCodeButton,contentText;
    public String phone;
    public VerifyEditText codeInput;
    public SmsLoginPresenter presenter;
    private CheckCodeTimer codeTimer;
/**
 *
 *
 * 界面逻辑注意：
 * 1.验证码获取成功后开启计时器，展示验证码已发送
 * 2.验证码输入回调后，登录按钮可点
 * 3.调用登录接口
 *
 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_code);
        init();
    }

    private void init(){
        title = findViewById(R.id.title);
        getCodeButton = findViewById(R.id.tvGetCode);
        loginButton = findViewById(R.id.btnLogin);
        codeInput = findViewById(R.id.vetCode);
        contentText = findViewById(R.id.tvContent);
        // 60 s countdown in 1 s steps. onCodeSent starts it once the code has been sent.
        codeTimer = new CheckCodeTimer(60000,1000);
        presenter = new SmsLoginPresenter(this);
        title.setTitle("登录");
        title.init();
        phone = getIntent().getStringExtra("phone");
        // Resend reuses the number from the intent. The countdown is driven only by onCodeSent,
        // not by this click.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendSmsCode(phone);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContent() is read at click time, so the code sent is whatever the box holds
                // then.
                String code = codeInput.getContent();
                presenter.login(phone,code);
            }
        });
        // Login stays disabled until the code box reports completion. Nothing here disables it
        // again if digits are then deleted.
        loginButton.setEnabled(false);
        codeInput.setInputCompleteListener(new VerifyEditText.InputCompleteListener() {
            @Override
            public void inputComplete(String content) {
                loginButton.setEnabled(true);
            }
        });
        // Sent after every view and listener is set up, because the presenter's callbacks touch
        // contentText, the timer and the resend link.
        presenter.sendSmsCode(phone);
    }
    @Override
    public void showLoading() {
        if (progressDialog == null){
            progressDialog= new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(getApplicationContext(),msg);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks that would otherwise edit the resend link after the page is gone.
        codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess() {
        this.hideInput(getCodeButton);
        finish();
    }

    @Override
    public void onCodeSent() {
        contentText.setText("验证码已通过短信发送到 "+phone);
        codeTimer.start();
        getCodeButton.setTextColor(getResources().getColor(R.color.time));
    }



    public class CheckCodeTimer extends CountDownTimer{

        public CheckCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability, not the enabled state, is toggled here. The colour changes only in
            // onCodeSent and onFinish.
            getCodeButton.setClickable(false);
             // For example, 45,300 ms remaining shows 重新获取（45）, because integer division drops the
             // fraction.
             getCodeButton.setText("重新获取（"+millisUntilFinished/1000+"）");
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.maincolor));
        }
    }
}
