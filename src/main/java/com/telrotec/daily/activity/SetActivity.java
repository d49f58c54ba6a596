/*
 * Settings screen that opens sub-pages from a list of rows and mirrors one persisted preference in
 * a switch. initViews reads the "opensoud" flag from SharedPrefs, defaulting to true, to set the
 * switch before attaching its listener, and every later toggle writes straight back under the same
 * key. The feedback and account-removal rows first check for a stored token; without one they show
 * a loading dialog and start one-key login instead of opening the page. The dialog from
 * showProgress is dismissed in onPause, so it closes once another screen takes over.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.ui.LoadingDialog;
import app.util.OneKeyLogin;
import app.util.SharedPrefs;
import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.view.Title;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout homeLayout;
    public LinearLayout premissionLayout;
    public LinearLayout feedBackLayout;
    public LinearLayout aboutLayout;
    public LinearLayout destroyLayout;
    public Title titleBar;
    public Switch barSwitch;

    /**
     * Read once at start-up; the switch listener updates storage but not this field.
     */
    public boolean soundEnabled;

    private void initViews() {
        homeLayout = findViewById(R.id.layHome);
        premissionLayout = findViewById(R.id.layPremiss);
        feedBackLayout = findViewById(R.id.layFeedBack);
        aboutLayout = findViewById(R.id.layAbout);
        destroyLayout = findViewById(R.id.layDesTory);
        titleBar = findViewById(R.id.title);
        barSwitch = findViewById(R.id.swBar);

        titleBar.init();
        titleBar.setTitle("设置");
        homeLayout.setOnClickListener(this);
        premissionLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        destroyLayout.setOnClickListener(this);

        soundEnabled = SharedPrefs.getBooleanWithDefault(this, "opensoud", true);
        if (soundEnabled) {
            barSwitch.setChecked(true);
        } else {
            barSwitch.setChecked(false);
        }
        // Attached after setChecked, so restoring the stored value does not trigger a redundant
        // write.
        barSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the application context and saves on every toggle, with no confirmation
                // step.
                SharedPrefs.putBoolean(MyApplication.getInstance(), "opensoud", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layHome:
                startActivity(new Intent(this, HomeManageActivity.class));
                break;
            case R.id.layPremiss:
                startActivity(new Intent(this, PremisstionActivity.class));
                break;
            case R.id.layFeedBack:
                // A missing token reads as the empty-string default, so an absent token and a
                // blank one both count as logged out.
                if (SharedPrefs.getStringWithDefault(this, "token", "").isEmpty()) {
                    showProgress();
                    // The dialog stays up until onPause, which comes when the login screen covers
                    // this one.
                    new OneKeyLogin(this).startOneKeyLogin();
                } else {
                    startActivity(new Intent(this, FeedBackActivity.class));
                }
                break;
            case R.id.layAbout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.layDesTory:
                if (SharedPrefs.getStringWithDefault(this, "token", "").isEmpty()) {
                    showProgress();
                    new OneKeyLogin(this).startOneKeyLogin();
                } else {
                    startActivity(new Intent(this, DesToryUserActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initViews();
    }

    public void showProgress() {
        // Creates the dialog lazily and reuses it, so repeated taps show the same instance rather
        // than stacking dialogs.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        // Guarded so the call does nothing when no dialog was ever created or it is already
        // hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtil.showShortString(MyApplication.getInstance(), msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the loading dialog whenever this screen leaves the foreground, for example when
        // the login flow opens.
        dismissProgress();
    }
}
