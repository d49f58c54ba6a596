/*
 * Phone-login screen that gates the code request and the WeChat login behind an agreement
 * checkbox. onCreate inflates the layout, then initViews binds the views and routes all taps
 * through the single onClick switch. A text watcher keeps the get-code button disabled until the
 * phone field holds exactly 11 characters. The agreed flag is the only state shared between the
 * checkbox and the login branches: getting a code opens CheckCodeActivity with the number and
 * WeChat hands off to ThirdPartyLogin. When the box is unticked, either path shows the tip text
 * instead.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ThirdPartyLogin;

import cn.jiguang.share.wechat.Wechat;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;

public class OneKeyLoginActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout closeLayout;
    public ImageView agreeImage;
    public ImageView qqImage;
    public ImageView wxImage;
    public TextView agreementText;
    public TextView privacyText;
    public TextView tipText;
    public TextView getCodeButton;
    public EditText phoneInput;

    /**
     * Starts false each time the screen is created, so the user must tick the box again on every
     * visit; nothing here persists it.
     */
    private boolean agreed = false;

    private void initViews() {
        closeLayout = findViewById(R.id.layClose);
        agreeImage = findViewById(R.id.ivAgree);
        qqImage = findViewById(R.id.ivQQ);
        wxImage = findViewById(R.id.ivWX);
        agreementText = findViewById(R.id.tvXieyi);
        privacyText = findViewById(R.id.tvZhengce);
        getCodeButton = findViewById(R.id.btnGetCode);
        phoneInput = findViewById(R.id.etNumber);
        tipText = findViewById(R.id.tvTishi);

        closeLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        agreeImage.setOnClickListener(this);
        // Disabled up front because the watcher only runs on later edits, so an empty field must
        // not allow a code request.
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(this);
        qqImage.setOnClickListener(this);
        wxImage.setOnClickListener(this);

        // Enable the code button only for an 11-digit phone number
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s and checks length alone: 10 or 12
                // characters disable the button, and exactly 11 enables it.
                if (phoneInput.getText().toString().length() == 11) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layClose:
                this.finish();
                break;
            case R.id.tvXieyi:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://policy.vendor.example/app/servicePolicy.html");
                startActivity(intent);
                break;
            case R.id.tvZhengce:
                Intent privacyIntent = new Intent(this, WebActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("url", "https://policy.vendor.example/app/privatePolicy.html");
                startActivity(privacyIntent);
                break;
            case R.id.ivAgree:
                // Toggles the flag and swaps the checkbox icon. Ticking also hides a warning left
                // from an earlier blocked tap, while unticking leaves the tip hidden until the
                // next blocked attempt.
                if (agreed) {
                    agreed = false;
                    agreeImage.setImageResource(R.mipmap.icon_check_no);
                } else {
                    agreed = true;
                    agreeImage.setImageResource(R.mipmap.icon_check_yes);
                    tipText.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.btnGetCode:
                if (agreed) {
                    Intent i = new Intent(this, CheckCodeActivity.class);
                    // The button is only enabled at 11 characters, so the number sent under
                    // "phone" has that length; finishing afterwards keeps back navigation from
                    // returning here.
                    i.putExtra("phone", phoneInput.getText().toString());
                    startActivity(i);
                    this.finish();
                } else {
                    tipText.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivWX:
                if (agreed) {
                    // Login starts and this screen closes at once, so whatever result arrives
                    // later is not seen by this activity.
                    new ThirdPartyLogin(this).login(Wechat.Name);
                    this.finish();
                } else {
                    tipText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_login);
        // Must follow setContentView, since initViews looks up views in the inflated layout and
        // would get null otherwise.
        initViews();
    }
}
