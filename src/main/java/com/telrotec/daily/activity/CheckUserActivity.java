/*
 * Confirms the phone number stored under "phone" by SMS code, before either changing the number or
 * cancelling the account. A non-empty "title" extra selects cancellation mode and relabels the
 * page. The code box enables the verify button at four characters, and tapping it calls
 * LoginPresenter.verifyCode. onCodeVerified then either clears the stored login and opens
 * MainActivity, or opens BindPhoneActivity for a new number. The presenter's onCodeSent starts a
 * 60-second CheckUserTimer that locks the get-code button while it runs.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.LoadingDialog;
import app.mvp.presenter.LoginPresenter;
import app.main.core.util.PhoneUtil;
import app.util.SharedPrefs;
import app.util.ToastUtil;
import app.view.LoginView;

import cn.jpush.android.api.JPushInterface;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckUserActivity extends BaseActivity implements View.OnClickListener,LoginView{
    public TextView titleText,bindButton;
    public ImageView closeButton;
    public TextView contentText,getCodeButton;
    public EditText codeInput;
    public String phone,title;
    public LoginPresenter presenter;
    private CheckUserTimer codeTimer;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_user);
        titleText = findViewById(R.id.tvTitle);
        closeButton = findViewById(R.id.ivClose);
        bindButton = findViewById(R.id.btnBind);
        contentText = findViewById(R.id.tvContent);
        getCodeButton = findViewById(R.id.btnGetCode);
        codeInput = findViewById(R.id.etCode);
        init();
    }

    private void init(){
        presenter = new LoginPresenter(this);
        codeTimer = new CheckUserTimer(60000,1000);
        // The number comes from preferences, not the intent, so it is the one last written under
        // "phone", for example by BindPhoneActivity.
        phone = SharedPrefs.getString(this,"phone");
        title = getIntent().getStringExtra("title");
        // A non-empty title puts the page in cancellation mode. onCodeVerified repeats the same
        // test to pick its success path.
        if (title != null && !title.isEmpty()){
            titleText.setText(title);
            bindButton.setText("验证并注销");
        }else{
            titleText.setText("更换手机号");
        }
        bindButton.setEnabled(false);
        closeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        contentText.setText("发送验证码至  "+ PhoneUtil.formatPhone(phone));
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly four characters enable verification; any other length disables it.
                if (codeInput.getText().toString().length()==4){
                    bindButton.setEnabled(true);
                }else{
                    bindButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void showLoading() {
        if (progressDialog == null){
            progressDialog= new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void onCodeSent() {
        codeTimer.start();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCodeVerified() {
        if (title != null && !title.isEmpty()){
            showToast("申请注销成功");
            // Cancellation clears uid to -1 and token and phone to empty, resets the push alias to
            // an empty string and posts LoginEvent(false). Unlike the other branch, this one
            // doesn't call finish().
            SharedPrefs.putInt(MyApplication.getInstance(),"uid",-1);
            SharedPrefs.putString(MyApplication.getInstance(),"token","");
            SharedPrefs.putString(MyApplication.getInstance(),"phone","");
            JPushInterface.setAlias(MyApplication.getInstance(), 0,"");
            EventBus.getDefault().post(new LoginEvent(false));
            startActivity(new Intent(CheckUserActivity.this,MainActivity.class));
        }else{
            // No extras are passed, so BindPhoneActivity opens in change-number mode with
            // firstbind false, uid -1 and a null token.
            startActivity(new Intent(this,BindPhoneActivity.class));
            finish();
        }
    }



    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(getApplicationContext(),msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGetCode:
                // There is no length check here; the number is the stored one rather than typed
                // input.
                presenter.sendSmsCode(phone);
                codeInput.requestFocus();
                break;
            case R.id.btnBind:
                presenter.verifyCode(phone,codeInput.getText().toString());
                break;
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        codeTimer.cancel();
        super.onDestroy();
    }


    public class CheckUserTimer extends CountDownTimer{

        public CheckUserTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            // For example, 30,800 ms remaining shows "30s".
            getCodeButton.setText(millisUntilFinished / 1000+"s");
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取");
            getCodeButton.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        // Only delegates. Unlike BindPhoneActivity's override, it clears nothing.
        super.finish();
    }
}
