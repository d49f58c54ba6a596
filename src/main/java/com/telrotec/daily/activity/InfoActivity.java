/*
 * Edits the signed-in user's profile: nickname, avatar, WeChat binding, an entry to change the
 * phone number, and logout. The activity is the view for UserInfoPresenter. setListeners creates
 * the presenter and asks it to load data, and the presenter answers through ProfileView callbacks
 * such as showInfo, onAvatarUploaded and onProfileUpdated. Saving takes two steps when a new
 * avatar was picked (upload the Base64 image, then update the profile with the returned URL) and
 * one step otherwise. Picking an avatar goes through a storage permission check, the system
 * gallery and a crop screen, and their results arrive in onActivityResult. WeChat binding runs
 * JShare authorisation, then a user-info request whose raw data goes to the presenter.
 */
package com.telrotec.daily.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.mvp.presenter.UserInfoPresenter;
import app.ui.LoadingDialog;
import app.lib.core.util.BitmapUtils;
import app.util.ImageFileUtils;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.SharedPrefs;
import app.util.ToastUtil;
import app.view.ProfileView;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.InfoBean;
import com.telrotec.daily.event.LoginEvent;
import com.telrotec.daily.view.Title;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Row highlighting is done by hand: each tap on a row first resets all three rows through
 * setAllFieldsNormal, then gives the tapped row the selected background and black text.
 */
public class InfoActivity extends BaseActivity implements ProfileView, View.OnClickListener {

    /**
     * 标题内容
     */
    public Title titleBar;
    /**
     * 微信登录
     */
    public LinearLayout wxLayout;
    /**
     * 微信登录
     */
    public TextView wxLabel;
    /**
     * 微信登录
     */
    public TextView wxText;
    /**
     * 头像
     */
    public RoundedImageView headImage;
    /**
     * 修改头像
     */
    public TextView changeHeadText;
    /**
     * 姓名信息
     */
    public TextView nameLabel;
    /**
     * 姓名数量
     */
    public TextView nameCount;
    /**
     * 姓名修改
     */
    public EditText nameEdit;
    /**
     * 清空名字
     */
    public ImageView clearNameIcon;
    /**
     * 姓名布局
     */
    public LinearLayout nameLayout;
    /**
     * 姓名字数布局
     */
    public LinearLayout nameNumberLayout;
    /**
     * 手机号
     */
    public LinearLayout phoneLayout;
    /**
     * 手机号码
     */
    public TextView phoneLabel;
    /**
     * 手机号码
     */
    public TextView phoneText;
    /**
     * 修改手机号
     */
    public TextView phoneChangeView;
    /**
     * 退出账号
     */
    public TextView logoutView;

    /**
     * 文件权限
     */
    private static final int REQUEST_STORAGE_PERMISSION_CODE = 2;
    /**
     * 选择图片
     */
    private static final int REQUEST_PICK = 0;
    /**
     * 裁剪图片
     */
    private static final int REQUEST_CROP = 1;
    /**
     * 微信绑定状态
     */
    public int wxBindState = 0;
    /**
     * 选择的文件名
     */
    public String tempFileName;
    /**
     * 图片地址
     */
    private String imagePath;
    /**
     * 图片Uri
     */
    public Uri outputUri;
    /**
     * 业务类
     */
    public UserInfoPresenter presenter;
    /**
     * 图片类型
     */

    public static final String IMAGE_TYPE = "image/*";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        titleBar = findViewById(R.id.title);
        wxLayout = findViewById(R.id.layWx);
        wxLabel = findViewById(R.id.tvWx);
        logoutView = findViewById(R.id.tvOut);
        headImage = findViewById(R.id.rivHead);
        changeHeadText = findViewById(R.id.tvChangeHead);
        nameLabel = findViewById(R.id.tvName);
        nameCount = findViewById(R.id.tvNameNumber);
        phoneLabel = findViewById(R.id.tvPhone);
        phoneChangeView = findViewById(R.id.tvPhoneChange);
        phoneLayout = findViewById(R.id.layPhone);
        nameLayout = findViewById(R.id.layName);
        clearNameIcon = findViewById(R.id.ivName);
        wxText = findViewById(R.id.etWx);
        phoneText = findViewById(R.id.etPhone);
        nameEdit = findViewById(R.id.etName);
        nameNumberLayout = findViewById(R.id.layNumber);
        // setListeners must run after every findViewById above, because it touches all of these
        // fields.
        setListeners();
    }

    /**
     * 监听
     */
    private void setListeners() {
        // The presenter is created before any listener can fire and before loadUserInfo at the end
        // of this method, so callbacks such as showInfo find the views already bound.
        presenter = new UserInfoPresenter(this);
        titleBar.init();
        titleBar.setTitle("个人资料");
        titleBar.setRightButton("保存", R.color.white, R.drawable.bg_save_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput(titleBar);
                // With no picked image, only the nickname is sent, with an empty avatar URL. With
                // one, the image is uploaded first and onAvatarUploaded then calls updateProfile
                // with the returned URL, reading the name field again at that later moment.
                if (imagePath == null || imagePath.isEmpty()) {
                    presenter.updateProfile("", nameEdit.getText().toString());
                } else {
                    // If reading the file fails, encodeImageToBase64 shows a toast and returns
                    // null, and that value is still passed to uploadAvatar.
                    presenter.uploadAvatar(encodeImageToBase64(imagePath));
                }
            }
        });
        headImage.setOnClickListener(this);
        changeHeadText.setOnClickListener(this);
        clearNameIcon.setOnClickListener(this);
        phoneChangeView.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        // Focus also drives how the name row looks. On losing focus the row goes back to the
        // normal style, which setAllFieldsNormal has just applied, and the character counter is
        // hidden.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //重置状态
                setAllFieldsNormal();
                if (hasFocus) {
                    nameLayout.setBackgroundResource(R.drawable.edit_bg_s);
                    nameLabel.setTextColor(getResources().getColor(R.color.black));
                    nameEdit.setTextColor(getResources().getColor(R.color.black));
                    nameNumberLayout.setVisibility(View.VISIBLE);
                } else {
                    nameLayout.setBackgroundResource(R.drawable.edit_bg_n);
                    nameLabel.setTextColor(getResources().getColor(R.color.color99));
                    nameEdit.setTextColor(getResources().getColor(R.color.color66));
                    nameNumberLayout.setVisibility(View.GONE);
                }
            }
        });
        // A tap anywhere on the name row moves focus into the edit field and shows the counter;
        // the focus listener also runs and applies the same styling.
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置状态
                setAllFieldsNormal();
                nameEdit.requestFocus();
                nameLayout.setBackgroundResource(R.drawable.edit_bg_s);
                nameLabel.setTextColor(getResources().getColor(R.color.black));
                nameEdit.setTextColor(getResources().getColor(R.color.black));
                nameNumberLayout.setVisibility(View.VISIBLE);
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over a fixed 10, for example "Tom" gives "3/10". It
                // only displays the count and does not cut longer input.
                nameCount.setText(nameEdit.getText().toString().length() + "/10");
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置状态
                setAllFieldsNormal();
                // Clearing focus fires the name field's focus listener, which hides the counter
                // and restyles the name row. The phone row is styled after that, so its selected
                // look stays.
                nameEdit.clearFocus();
                phoneLayout.setBackgroundResource(R.drawable.edit_bg_s);
                phoneLabel.setTextColor(getResources().getColor(R.color.black));
                phoneText.setTextColor(getResources().getColor(R.color.black));
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置状态
                setAllFieldsNormal();
                nameEdit.clearFocus();
                wxLayout.setBackgroundResource(R.drawable.edit_bg_s);
                wxLabel.setTextColor(getResources().getColor(R.color.black));
                wxText.setTextColor(getResources().getColor(R.color.black));
                // 未绑定时授权绑定, 已绑定时解绑
                if (wxBindState == 1) {
                    authorizeWithPlatform(Wechat.Name);
                } else if (wxBindState == 2) {
                    presenter.unbindThirdParty(1);
                }
            }
        });
        // Loading starts only after every listener is attached.
        presenter.loadUserInfo();
    }

    /**
     * 重置状态
     */
    private void setAllFieldsNormal() {
        phoneLayout.setBackgroundResource(R.drawable.edit_bg_n);
        phoneLabel.setTextColor(getResources().getColor(R.color.color99));
        phoneText.setTextColor(getResources().getColor(R.color.color66));

        nameLayout.setBackgroundResource(R.drawable.edit_bg_n);
        nameLabel.setTextColor(getResources().getColor(R.color.color99));
        nameEdit.setTextColor(getResources().getColor(R.color.color66));

        wxLayout.setBackgroundResource(R.drawable.edit_bg_n);
        wxLabel.setTextColor(getResources().getColor(R.color.color99));
        wxText.setTextColor(getResources().getColor(R.color.color66));
    }

    /**
     * @param path 图片路径
     * @description 将图片文件转为Base64字符串
     */
    public String encodeImageToBase64(String path) {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) return null;
        FileInputStream is = null;
        byte[] data;
        String result = null;
        try {
            is = new FileInputStream(path);
            // The buffer is sized from available() and filled by a single read call. Any exception
            // leaves result null, shows a toast, and still reaches the finally block that closes
            // the stream.
            data = new byte[is.available()];
            is.read(data);
            // Base64.DEFAULT breaks long output into lines.
            result = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("头像读取失败");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @description 请求文件权限
     */
    private void requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult under request code 2.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array, as with a cancelled request, skips all handling.
        if (requestCode == REQUEST_STORAGE_PERMISSION_CODE && permissions.length > 0) {
            // 如果请求被取消，这些数组将是空白
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 您已被允许
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
            } else {
                // 检查用户是否拒绝了许可(但不是永久)
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                // shouldShowRequestPermissionRationale returns false when the user has chosen not
                // to be asked again, and only then does this dialog offer the app's system
                // settings page. An ordinary denial does nothing.
                if (!showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("权限提示")
                            .setMessage("文件写入权限需在设置页面中手动开启")
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // Request code 123 matches no branch in onActivityResult, so
                                    // coming back from settings has no effect; the user has to tap
                                    // the avatar again.
                                    startActivityForResult(intent, 123);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as backing out of the gallery or the crop screen, is
        // ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK) {
                // The picked image's content Uri goes straight to the crop screen, whose result
                // comes back under REQUEST_CROP.
                cropImage(data.getData());
            } else if (requestCode == REQUEST_CROP) {
                if (outputUri != null) {
                    // From API 30 the crop output was written to ImageFileUtils.insertedImageUri,
                    // so it is decoded and saved as a bitmap to get a file path. Below API 30 the
                    // output was a file Uri, and its path is used directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        imagePath = BitmapUtils.saveBitmap(ImageFileUtils.decodeSampledBitmap(ImageFileUtils.insertedImageUri));
                    } else {
                        imagePath = outputUri.getPath();
                    }
                    // imagePath is now set, so the next save uploads this image instead of sending
                    // only the name.
                    ImageLoader.loadImageDirect(this, headImage, imagePath);
                }
            }
        }
    }

    /**
     * @param uri Uri地址
     * @description 调用系统中自带的裁剪功能
     */
    public void cropImage(Uri uri) {
        // This file is the crop output only below API 30; from API 30 the output is
        // ImageFileUtils.insertedImageUri.
        File file = ImageFileUtils.createImageFile(this, true);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_TYPE);
        // 开启裁剪
        intent.putExtra("crop", "true");
        // 设置宽高的比例
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 100);
        // 设置是否返回数据
        intent.putExtra("return-data", false);
        // 设置裁剪好图片输出至指定Uri
        tempFileName = System.currentTimeMillis() + "temp.jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            outputUri = ImageFileUtils.insertedImageUri;
        } else {
            outputUri = Uri.fromFile(file);
        }
        // outputUri is kept in a field so that onActivityResult can check it was set before
        // reading the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onAvatarUploaded(String imageUrl) {
        // This is the second step of saving with a new avatar: the uploaded image URL is sent
        // together with whatever name is typed at this moment.
        presenter.updateProfile(imageUrl, nameEdit.getText().toString());
    }

    @Override
    public void onQqBound(String nickname) {

    }

    @Override
    public void showInfo(InfoBean.DataBean data) {
        nameEdit.setText(data.getNickname());
        if (data.getHead_img().isEmpty()) {
            headImage.setImageResource(R.mipmap.icon_head);
        } else {
            ImageLoader.loadImageDirect(this, headImage, data.getHead_img());
        }
        phoneText.setText(data.getPhone());
        String wx_nickname = data.getWx_nickname();
        // A null or empty WeChat nickname marks the account as unbound (state 1). Any other value
        // is shown and marks it as bound (state 2), which decides what a tap on the WeChat row
        // does.
        if ((wx_nickname == null || wx_nickname.isEmpty())) {
            wxText.setText("");
            wxBindState = 1;
        } else {
            wxText.setText(wx_nickname);
            wxBindState = 2;
        }
    }

    @Override
    public void onProfileUpdated() {
        setAllFieldsNormal();
        showToast("修改资料成功");
        //通知登录状态变化
        EventBus.getDefault().post(new LoginEvent(true));
    }

    @Override
    public void onWechatBound(String nickname) {
        // Switches to the bound state once bindWechat succeeds, so the next tap on the row unbinds
        // instead of authorising.
        wxBindState = 2;
        wxText.setText(nickname);
        //通知登录状态变化
        EventBus.getDefault().post(new LoginEvent(true));
    }

    @Override
    public void showLoading() {
        // progressDialog is inherited from BaseActivity; it is created on the first show and
        // reused after that.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void onUnbound(int type) {
        // Only type 1, the value the WeChat row passes to unbindThirdParty, changes any state
        // here; other types are ignored.
        if (type == 1) {
            wxBindState = 1;
            wxText.setText("");
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShortString(this, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rivHead:
            case R.id.tvChangeHead:
                // Without the storage permission, the request is made and this tap ends there; on
                // a grant, onRequestPermissionsResult opens the gallery.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                    return;
                }
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
                break;
            case R.id.ivName:
                nameEdit.setText("");
                break;
            case R.id.tvPhoneChange:
                startActivity(new Intent(this, CheckUserActivity.class));
                break;
            case R.id.tvOut:
                //清除数据
                SharedPrefs.putInt(MyApplication.getInstance(), "uid", -1);
                SharedPrefs.putString(MyApplication.getInstance(), "token", "");
                //通知登录状态变化
                EventBus.getDefault().post(new LoginEvent(false));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param platformName 平台名称
     * @description 授权
     */
    public void authorizeWithPlatform(String platformName) {
        // Only action 1 with an AccessTokenInfo payload goes on to request user info. The token
        // fields are read into locals, and of these only openid and expiry are logged.
        JShareInterface.authorize(platformName, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                LogUtils.error("JShare", "onComplete:" + platform + ",action:" + action + ",data:" + data);
                String text = "";
                // 1: 授权完成
                if (action == 1 && data instanceof AccessTokenInfo) {
                    String token = ((AccessTokenInfo) data).getToken(); // token
                    long expiration = ((AccessTokenInfo) data).getExpiresIn(); // token过期时间
                    String refresh_token = ((AccessTokenInfo) data).getRefeshToken();
                    String openid = ((AccessTokenInfo) data).getOpenid(); // openid
                    String originData = data.getOriginData(); // 原始数据
                    text = "授权成功:" + data.toString();
                    LogUtils.error("JShare", "openid:" + openid + ",expiration:" + expiration);
                    // Second step of binding: user info for the same platform name is fetched, and
                    // its callback passes the raw data to the presenter.
                    fetchUserInfo(platformName);
                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.error("JShare", "onCancel:" + platform + ",action:" + action);
            }
        });
    }

    /**
     * @param platformName 平台名称, QQ或者微信
     * @description 获取用户信息
     */
    public void fetchUserInfo(String platformName) {
        JShareInterface.getUserInfo(platformName, new AuthListener() {

            @Override
            public void onComplete(Platform platform, int action, BaseResponseInfo data) {
                LogUtils.error("JShare", "onComplete:" + platform + ",action:" + action + ",data:" + data);
                // 8: 获取用户信息完成
                if (action == 8) {
                    if (data instanceof UserInfo) {
                        String openid = ((UserInfo) data).getOpenid();
                        String name = ((UserInfo) data).getName();
                        String imageUrl = ((UserInfo) data).getImageUrl();
                        int gender = ((UserInfo) data).getGender();
                        String originData = data.getOriginData(); // 原始数据
                        String text = "获取个人信息成功:" + data.toString();
                        LogUtils.error("JShare", "openid:" + openid + ",name:" + name + ",gender:" + gender + ",imageUrl:" + imageUrl);
                        LogUtils.error("JShare", "originData:" + originData);
                        // The presenter is called through runOnUiThread, so binding work and any
                        // view updates start on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 开始绑定信息
                                if (platformName.equals(QQ.Name)) {
                                    presenter.bindQq(originData);
                                }
                                if (platformName.equals(Wechat.Name)) {
                                    presenter.bindWechat(originData);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Platform platform, int action, int errorCode, Throwable error) {
                LogUtils.error("JShare", "onError:" + platform + ",action:" + action + ",error:" + error);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                LogUtils.error("JShare", "onCancel:" + platform + ",action:" + action);
            }
        });
    }

}
