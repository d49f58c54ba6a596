/*
 * Binds a phone number to an account, or replaces it, by SMS code. Two text watchers gate the
 * buttons: get-code needs an 11-character number, and bind also needs a 4-character code. Get-code
 * stores the number and asks LoginPresenter for a code. The presenter's callbacks start the
 * countdown and, once the code is accepted, onCodeVerified saves the number and closes the page.
 * In first-bind mode the uid and token from the intent are stored only after success, and the
 * finish override wipes them if the page closes before that.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.LoadingDialog;
import app.mvp.presenter.LoginPresenter;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.ToastUtil;
import app.view.LoginView;

import cn.jpush.android.api.JPushInterface;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.event.LoginEvent;
import com.telrotec.daily.view.Title;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener,LoginView{

    public Title title;
    public TextView codeButton,bindButton;
    public EditText codeInput,phoneInput;
    public LoginPresenter presenter;
    private BindPhoneTimer codeTimer;
    public String phone,token;
    public int userId;
    /**
     * Read from the "firstbind" extra. A missing extra means change-number mode, in which the
     * intent's uid and token are never written.
     */
    private boolean firstBind=false;//首次绑定手机为true
    /**
     * Set only in onCodeVerified during a first bind, before finish() runs, so the finish override
     * knows not to wipe the login it just saved.
     */
    public boolean bindDone=false;


    /**
     * 1.首次绑定手机，如果绑定不成功，需要清空存储的用户信息
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        title = findViewById(R.id.title);
        title.init();
        bindButton = findViewById(R.id.btnBind);
        codeButton = findViewById(R.id.btnGetCode);
        codeInput = findViewById(R.id.etCode);
        phoneInput = findViewById(R.id.etNumber);
        init();
    }

    private void init(){
        presenter = new LoginPresenter(this);
        // 60 s countdown in 1 s steps. It starts only when the presenter calls onCodeSent.
        codeTimer = new BindPhoneTimer(60000,1000);
        firstBind = getIntent().getBooleanExtra("firstbind", false);
        userId = getIntent().getIntExtra("uid",-1);
        token = getIntent().getStringExtra("token");
        if (firstBind){
            title.setTitle("绑定手机号");
        }else{
            title.setTitle("更换手机号");
        }
        bindButton.setEnabled(false);
        codeButton.setEnabled(false);
        codeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits to the code field re-run this check. The phone watcher below touches
                // just the get-code button, so bind's state is not recomputed when only the phone
                // changes.
                if (codeInput.getText().toString().length()==4&&phoneInput.getText().toString().length()==11){
                    bindButton.setEnabled(true);
                }else{
                    bindButton.setEnabled(false);
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters are required; 10 or 12 keep the button disabled. During a
                // countdown each tick disables it again.
                if (phoneInput.getText().toString().length()==11){
                    codeButton.setEnabled(true);
                }else{
                    codeButton.setEnabled(false);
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
        if (firstBind){
            bindDone=true;
            // First bind only: the uid and token handed over in the intent become the stored
            // login, and the push alias is set to the uid as text, e.g. uid 42 gives alias "42".
            SharedPrefs.putInt(MyApplication.getInstance(),"uid",userId);
            SharedPrefs.putString(MyApplication.getInstance(),"token",token);
            JPushInterface.setAlias(MyApplication.getInstance(), 0,userId+"");
            LogUtils.error("weixinlogin","success");
            EventBus.getDefault().post(new LoginEvent(true));
        }
        // Saved in both modes. This is the number captured when the code was requested.
        SharedPrefs.putString(MyApplication.getInstance(),"phone",phone);
        // Goes through the finish override below. For a first bind bindDone is already true here,
        // so nothing is cleared.
        finish();
    }



    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(getApplicationContext(),msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGetCode:
                // The length check repeats the watcher's rule. The number kept in phone is what
                // bindPhone later sends, even if the field is edited after the code was requested.
                if (phoneInput.getText().toString().length()==11){
                    phone = phoneInput.getText().toString();
                    presenter.sendSmsCode(phone);
                    codeInput.requestFocus();
                }
                break;
            case R.id.btnBind:
                presenter.bindPhone(phone,codeInput.getText().toString());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops pending ticks so the timer doesn't update the buttons of a destroyed page.
        codeTimer.cancel();
        super.onDestroy();
    }


    public class BindPhoneTimer extends CountDownTimer{

        public BindPhoneTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setEnabled(false);
            // Shows whole seconds by integer division: 59,400 ms remaining shows "59s".
            codeButton.setText(millisUntilFinished / 1000+"s");
        }

        @Override
        public void onFinish() {
            codeButton.setText("重新获取");
            codeButton.setEnabled(true);
        }
    }

    @Override
    public void finish() {
        // Any finish() during a first bind before onCodeVerified has run resets the stored uid to
        // -1 and the token to empty.
        if(firstBind&&!bindDone){
            SharedPrefs.putInt(MyApplication.getInstance(),"uid",-1);
            SharedPrefs.putString(MyApplication.getInstance(),"token","");
        }
        super.finish();
    }
}
