/*
 * Shows the user's profile tab and routes its entries. A non-empty "token" preference counts as
 * logged in: only then is the profile fetched through InfoPresenter. When the token is empty, the
 * family, message and avatar entries start one-key login with a loading dialog. The presenter
 * reports back through the ProfileDataView methods showProfile, showLoading and hideLoading. A
 * LoginEvent received over EventBus either refetches the profile or resets the header to its
 * logged-out text.
 */
package com.telrotec.daily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.presenter.InfoPresenter;
import app.mvp.view.ProfileDataView;
import app.ui.LoadingDialog;
import app.util.ImageLoader;
import app.util.OneKeyLogin;
import app.util.SharedPrefs;
import app.util.SoundPlayer;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.FamilyActivity;
import com.telrotec.daily.activity.InfoActivity;
import com.telrotec.daily.activity.MessageActivity;
import com.telrotec.daily.activity.MyCollectActivity;
import com.telrotec.daily.activity.SetActivity;
import com.telrotec.daily.base.BaseFragment;
import com.telrotec.daily.bean.InfoBean;
import com.telrotec.daily.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Mefragment extends BaseFragment implements View.OnClickListener, ProfileDataView {

    public LinearLayout layFamily;
    public LinearLayout layCollect, layMsg;
    public LinearLayout laySet;
    public ImageView ivImage;
    public TextView tvName, tvContent;

    /**
     * Created in initView; the first load and each LoginEvent with isLogin true both call loadInfo
     * on it.
     */
    public InfoPresenter presenter;
    /**
     * Created lazily by showLoading and reused afterwards; it stays null until showLoading first
     * runs.
     */
    private LoadingDialog loadingDialog;

    private void initView() {
        presenter = new InfoPresenter(this);
        layFamily.setOnClickListener(this);
        layCollect.setOnClickListener(this);
        layMsg.setOnClickListener(this);
        laySet.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        // An empty token means logged out, so no profile request is sent and the layout's default
        // header stays.
        String token = SharedPrefs.getStringWithDefault(getContext(), "token", "");
        if (!token.isEmpty()) {
            presenter.loadInfo();
        }
    }

    @Override
    public void showProfile(InfoBean.DataBean bean) {
        String head_img = bean.getHead_img();
        // An empty image URL falls back to the bundled default head icon instead of being passed
        // to ImageLoader.
        if (head_img.isEmpty()) {
            ivImage.setImageResource(R.mipmap.icon_head);
        } else {
            ImageLoader.loadImageDirect(getContext(), ivImage, head_img);
        }
        tvName.setText(bean.getNickname());
        // The second line shows the phone number; onEvent replaces it with a sign-up hint on
        // logout.
        tvContent.setText(bean.getPhone());
    }

    @Override
    public void hideLoading() {
        // Checks for null because the dialog exists only after showLoading, and isShowing skips
        // dismissing a dialog that is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The family and message entries and the avatar need a token; the collect and settings
            // entries open without one.
            case R.id.layFamily:
                String token = SharedPrefs.getStringWithDefault(getContext(), "token", "");
                if (token.isEmpty()) {
                    // Without a token the dialog is shown before one-key login starts; onPause
                    // dismisses it once the fragment pauses.
                    showLoading();
                    SoundPlayer.play(10);
                    OneKeyLogin oneKeyLogin = new OneKeyLogin(getContext());
                    oneKeyLogin.startOneKeyLogin();
                } else {
                    SoundPlayer.play(5);
                    Intent intent = new Intent(getContext(), FamilyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.layCollect:
                SoundPlayer.play(13);
                Intent intent = new Intent(getContext(), MyCollectActivity.class);
                startActivity(intent);
                break;
            case R.id.layMsg:
                String msgToken = SharedPrefs.getStringWithDefault(getContext(), "token", "");
                if (msgToken.isEmpty()) {
                    showLoading();
                    SoundPlayer.play(10);
                    OneKeyLogin oKey = new OneKeyLogin(getContext());
                    oKey.startOneKeyLogin();
                } else {
                    SoundPlayer.play(12);
                    Intent msgItent = new Intent(getContext(), MessageActivity.class);
                    startActivity(msgItent);
                }
                break;
            case R.id.laySet:
                SoundPlayer.play(1);
                Intent setIntent = new Intent(getContext(), SetActivity.class);
                startActivity(setIntent);
                break;
            case R.id.ivImage:
                String imgToken = SharedPrefs.getStringWithDefault(getContext(), "token", "");
                if (imgToken.isEmpty()) {
                    showLoading();
                    SoundPlayer.play(10);
                    OneKeyLogin oKey = new OneKeyLogin(getContext());
                    oKey.startOneKeyLogin();
                } else {
                    // Unlike the other logged-in branches, opening the profile screen plays no
                    // sound.
                    startActivity(new Intent(getContext(), InfoActivity.class));
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Subscribes onEvent to posted LoginEvents, paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        layFamily = view.findViewById(R.id.layFamily);
        layCollect = view.findViewById(R.id.layCollect);
        layMsg = view.findViewById(R.id.layMsg);
        laySet = view.findViewById(R.id.laySet);
        ivImage = view.findViewById(R.id.ivImage);

        tvName = view.findViewById(R.id.tvName);


        tvContent = view.findViewById(R.id.tvContent);
        initView();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(LoginEvent event) {
        // isLogin true refetches the profile; false restores the default avatar and the logged-out
        // prompt texts without any request.
        if (event.isLogin()) {
            presenter.loadInfo();
        } else {
            ivImage.setImageResource(R.mipmap.icon_head);
            tvName.setText("登录/注册");
            tvContent.setText("注册享受更多功能");
        }
    }

    @Override
    public void onPause() {
        // Dismisses any dialog left from a started login, so it is not still showing when the user
        // comes back.
        hideLoading();
        super.onPause();
    }

    @Override
    public void showLoading() {
        // One dialog is created on first use and then reused, so repeated taps reuse the same
        // dialog rather than creating new ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }
}
