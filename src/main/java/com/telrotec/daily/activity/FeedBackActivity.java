/*
 * Feedback form with a content box and an optional phone box. A live counter shows the content
 * length after each edit. Submit requires non-empty content and passes both texts to
 * FeedbackPresenter. The presenter drives the loading dialog, then calls onFeedbackSubmitted,
 * which thanks the user and closes the screen.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.mvp.presenter.FeedbackPresenter;
import app.ui.LoadingDialog;
import app.util.ToastUtil;
import app.view.FeedbackView;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.view.Title;

public class FeedBackActivity extends BaseActivity implements FeedbackView, View.OnClickListener {
    public Title titleBar;
    public TextView submitButton,numberText;
    public EditText contentEdit,phoneEdit;

    private FeedbackPresenter feedBackPresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        titleBar = findViewById(R.id.title);
        submitButton = findViewById(R.id.tvSubmit);
        contentEdit = findViewById(R.id.etContent);
        phoneEdit = findViewById(R.id.etPhone);
        numberText = findViewById(R.id.tvNumber);
        initView();
    }

    private void initView(){
        feedBackPresenter = new FeedbackPresenter(this);
        titleBar.setTitle("用户反馈");
        titleBar.init();
        submitButton.setOnClickListener(this);
        // The counter is updated only on edits, so it keeps its layout text until the first
        // change.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // show the current length against the 300 character limit
                numberText.setText(contentEdit.getText().toString().length() + "/" + 300);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvSubmit:
                // Only the content is required; the phone text is passed as-is, even when empty.
                if (contentEdit.getText().toString().isEmpty()){
                    showToast("请先填写反馈内容");
                }else {
                    feedBackPresenter.submitFeedback(contentEdit.getText().toString(),phoneEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        if (progressDialog==null){
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void showToast(String msg) {
        // Uses the application instance, so the toast shown right before finish() is not tied to
        // this activity.
        ToastUtil.showShortString(MyApplication.getInstance(),msg);
    }

    @Override
    public void onFeedbackSubmitted() {
        showToast("感谢您的反馈！");
        // Closes the form right after success, so a second submit of the same text cannot start
        // from here.
        finish();
    }

    @Override
    public void hideLoading() {
        // The dialog is dismissed only if it was created and is still showing.
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
