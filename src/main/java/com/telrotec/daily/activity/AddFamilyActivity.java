/*
 * Lets the user add a new family member or edit an existing one, which is the case when the
 * launching intent carries an "id" extra other than -1; edit mode pre-fills the form from the
 * other extras. The form is filled from a relation list, a date picker, a city picker, a picked
 * and cropped head image, and two visibility toggles for birth and city. Saving checks name,
 * relation and phone. If a head image path is set, the file is Base64-encoded and uploaded through
 * the presenter first, and onImageUploaded then saves with the returned image; otherwise the
 * member is saved directly with an empty image. The image flow runs permission check, then gallery
 * pick (request 0), then crop (request 1), then headPath.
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
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.view.MemberInfoView;
import app.util.ImageFileUtils;
import app.util.ImageLoader;
import app.lib.core.util.BitmapUtils;
import app.util.ToastUtil;
import app.ui.CityPickerPopup;
import app.ui.ConfirmDialog;
import app.ui.DatePickerPopup;
import app.ui.LoadingDialog;
import app.lib.core.ui.ListPickerPopup;
import app.mvp.presenter.MemberInfoPresenter;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;
import com.telrotec.daily.widget.MyAppWidget;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AddFamilyActivity extends BaseActivity implements View.OnClickListener, MemberInfoView {
    public Title titleBar;
    public TextView relationView;
    public TextView saveView;
    public TextView cityView;
    public TextView birthView;
    public RoundedImageView headImage;
    public EditText nameEdit;
    public EditText phoneEdit;
    public ImageView cityCheck;
    public ImageView birthCheck;
    public MemberInfoPresenter presenter;
    /**
     * Local path of the cropped head image; empty means no new image, so saveFamily skips the
     * upload and sends "" as the image.
     */
    private String headPath = "";
    /**
     * When true, finish() closes at once without the unsaved-data prompt; set after a successful
     * save or on "don't save".
     */
    private boolean saved = false;
    /**
     * -1 means adding; any other value is the id of the member being edited, passed to
     * saveMemberInfo and to the widget broadcast.
     */
    public int familyId;
    /**
     * 0/1 flag flipped by the birth toggle; 0 pairs with icon_chose_n and 1 with icon_chose_s, and
     * the value is sent with every save.
     */
    public int birthVisible = 0;
    public int cityVisible = 0;
    /**
     * Set only by the city picker, so in edit mode it stays "" unless a city is picked again.
     */
    public String cityCode = "";
    public static final String IMAGE_MIME_TYPE = "image/*";
    /**
     * Crop output target: ImageFileUtils.insertedImageUri on API 30 and above, a file Uri
     * otherwise; read back when the crop returns.
     */
    public Uri cropUri;
    public String tempName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);
        titleBar = findViewById(R.id.title);
        relationView = findViewById(R.id.tvShip);
        saveView = findViewById(R.id.tvSave);
        nameEdit = findViewById(R.id.etName);
        phoneEdit = findViewById(R.id.etPhone);
        cityView = findViewById(R.id.tvCity);
        birthView = findViewById(R.id.tvBirth);
        headImage = findViewById(R.id.ivHead);
        birthCheck = findViewById(R.id.ivCheckBirth);
        cityCheck = findViewById(R.id.ivCheckCity);
        // Must run after the view lookups above, because it attaches listeners to these views.
        initView();
    }


    private void initView() {
        presenter = new MemberInfoPresenter(this);
        titleBar.init();
        titleBar.setTitle("我的家人");
        relationView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        birthView.setOnClickListener(this);
        headImage.setOnClickListener(this);
        birthCheck.setOnClickListener(this);
        cityCheck.setOnClickListener(this);
        // The toggles start inert and become clickable only once a birth date or city exists,
        // either from the extras or from a picker.
        birthCheck.setClickable(false);
        cityCheck.setClickable(false);
        // The -1 default is what separates add mode from edit mode everywhere else in this class.
        familyId = getIntent().getIntExtra("id", -1);
        //修改
        if (familyId != -1) {
            loadFamilyData();
        }
    }

    /**
     * Copies the caller's extras into the form. Relation codes 1, 2 and 3 map to the same three
     * labels the relation picker offers, in the same order; any other code leaves the relation
     * empty.
     */
    private void loadFamilyData() {
        String image = getIntent().getStringExtra("image");
        if (image.isEmpty()) {
            headImage.setImageResource(R.mipmap.icon_head);
        } else {
            ImageLoader.loadImageDirect(this, headImage, image);
        }
        String name = getIntent().getStringExtra("name");
        nameEdit.setText(name);
        int relation = getIntent().getIntExtra("relation", 1);
        if (relation == 1) {
            relationView.setText("子女");
        } else if (relation == 2) {
            relationView.setText("亲人");
        } else if (relation == 3) {
            relationView.setText("父母");
        }
        String phone = getIntent().getStringExtra("phone");
        phoneEdit.setText(phone);
        String birth = getIntent().getStringExtra("birth");
        // Drops the time part, so "1950-03-01 00:00:00" shows as "1950-03-01".
        birth = birth.replace(" 00:00:00", "");
        birthView.setText(birth);
        birthVisible = getIntent().getIntExtra("birth_open", 0);
        // With no date the toggle shows icon_chose_not whatever birth_open says; with a date, the
        // icon follows birthVisible.
        if (birth.isEmpty()) {
            birthCheck.setClickable(false);
            birthCheck.setImageResource(R.mipmap.icon_chose_not);
        } else {
            birthCheck.setClickable(true);
            if (birthVisible == 0) {
                birthCheck.setImageResource(R.mipmap.icon_chose_n);
            } else {
                birthCheck.setImageResource(R.mipmap.icon_chose_s);
            }
        }
        String city = getIntent().getStringExtra("city");
        cityView.setText(city);
        cityVisible = getIntent().getIntExtra("city_open", 0);
        // Same rule as for birth: an empty city keeps the toggle inert.
        if (city.isEmpty()) {
            cityCheck.setClickable(false);
            cityCheck.setImageResource(R.mipmap.icon_chose_not);
        } else {
            cityCheck.setClickable(true);
            if (cityVisible == 0) {
                cityCheck.setImageResource(R.mipmap.icon_chose_n);
            } else {
                cityCheck.setImageResource(R.mipmap.icon_chose_s);
            }
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once on first use and then reused.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Second step of a save with an image: the uploaded image value replaces "", and the other
     * form values are read at callback time.
     */
    @Override
    public void onImageUploaded(String image) {
        presenter.saveMemberInfo(familyId, image, nameEdit.getText().toString(), relationView.getText().toString(),
                phoneEdit.getText().toString(), birthView.getText().toString(), birthVisible, cityView.getText().toString(), cityVisible, cityCode);
    }

    /**
     * In edit mode it broadcasts MyAppWidget.actionKey with the member id so the widget can update
     * that member. saved is set before finish() so the override lets the activity close.
     */
    @Override
    public void onMemberSaved() {
        if (familyId != -1) {
            showToast("修改成功");
            Intent widgetIntent = new Intent(this, MyAppWidget.class);
            widgetIntent.setAction(MyAppWidget.actionKey);
            widgetIntent.putExtra("id", familyId);
            sendBroadcast(widgetIntent);
        } else {
            showToast("添加成功");
        }
        saved = true;
        Intent resultIntent = new Intent();
        resultIntent.putExtra("head", headPath);
        resultIntent.putExtra("name", nameEdit.getText().toString());
        // Result code 111 carries the local head path, not the uploaded value, plus the current
        // name.
        setResult(111, resultIntent);
        finish();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(getApplicationContext(), msg);
    }

    /**
     * Reads the whole file into a buffer sized by available() and encodes it with Base64.DEFAULT.
     * Returns null for an empty path or on any exception, and closes the stream in every case.
     */
    public String encodeFileToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String base64 = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * The prompt appears only in add mode when any of head, name, phone, relation, birth or city
     * is non-empty. For example, typing only a name and pressing back shows the dialog, while edit
     * mode always closes.
     */
    @Override
    public void finish() {
        if (saved) {
            super.finish();
            return;
        }
        if (familyId == -1 && ((headPath != null && !headPath.isEmpty()) || !nameEdit.getText().toString().isEmpty() || !phoneEdit.getText().toString().isEmpty()
                || !relationView.getText().toString().isEmpty() || !birthView.getText().toString().isEmpty() || !cityView.getText().toString().isEmpty())) {
            showUnsavedDialog();
            return;
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // The two toggles flip between 0 and 1 and swap their icon to match.
        switch (view.getId()) {
            case R.id.ivCheckBirth:
                if (birthVisible == 0) {
                    birthCheck.setImageResource(R.mipmap.icon_chose_s);
                    birthVisible = 1;
                } else {
                    birthCheck.setImageResource(R.mipmap.icon_chose_n);
                    birthVisible = 0;
                }
                break;
            case R.id.ivCheckCity:
                if (cityVisible == 0) {
                    cityCheck.setImageResource(R.mipmap.icon_chose_s);
                    cityVisible = 1;
                } else {
                    cityCheck.setImageResource(R.mipmap.icon_chose_n);
                    cityVisible = 0;
                }
                break;
            case R.id.ivHead:
                //配置权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0 tells onActivityResult to start cropping the picked image.
                startActivityForResult(intent, 0);
                break;
            case R.id.tvBirth:
                showBirthPicker();
                break;
            case R.id.tvCity:
                showCityPicker();
                break;
            case R.id.tvSave:
                saveFamily();
                break;
            case R.id.tvShip:
                showRelationPicker();
                break;
            default:
                break;
        }
    }

    private void requestStoragePermission() {
        // Request code 2 is the one onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
    }

    /**
     * Only RESULT_OK is handled: code 0 starts the crop and code 1 stores the cropped image. Other
     * codes, such as 123 from the settings screen, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK: {
                if (requestCode == 0) {
                    startCrop(data.getData());
                } else if (requestCode == 1) {
                    if (null != cropUri) {
                        // On API 30 and above the crop writes to insertedImageUri, so the image is
                        // decoded as a sampled bitmap and saved to get a file path; earlier
                        // versions use the file path of cropUri directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            headPath = BitmapUtils.saveBitmap(ImageFileUtils.decodeSampledBitmap(ImageFileUtils.insertedImageUri));
                        }else {
                            headPath = cropUri.getPath();
                        }
                        ImageLoader.loadImageDirect(this, headImage, headPath);
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends the system crop intent with a 100:100 (square) aspect. return-data is false, so the
     * result is written to cropUri instead of being returned in the intent.
     */
    public void startCrop(Uri uri) {
        // The file created here is the crop target only below API 30.
        File file = ImageFileUtils.createImageFile(this,true);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_MIME_TYPE);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 100);
        intent.putExtra("aspectY", 100);
        intent.putExtra("return-data", false);
        tempName = System.currentTimeMillis() + "temp.jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            cropUri = ImageFileUtils.insertedImageUri;
        }else {
            cropUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 1);
    }

    /**
     * Handles request code 2. If granted, it opens the gallery just as tapping the head does. If
     * denied and no rationale should be shown (denied with "don't ask again"), it offers a dialog
     * that opens this app's details settings. A plain denial that still allows a rationale does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 2 && permissions.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //可以执行下一步操作
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
            } else {// 用户选择了拒绝并且勾选“不再询问”
                boolean showRequestPermission =  ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[0]);
                if (!showRequestPermission) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("权限提示")
                            .setMessage("文件写入权限需在设置页面中手动开启")
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 123);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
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

    /**
     * "Don't save" sets saved before finish() so the override passes. "Save" runs saveFamily,
     * which may stop on validation and leave the activity open.
     */
    private void showUnsavedDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showTwo("您添加的家人还未保存，是否保存至通讯录？", "不保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                saved = true;
                finish();
            }
        }, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                saveFamily();
            }
        });
        dialog.show();
    }

    /**
     * Hides the keyboard, then checks name, relation and phone in that order; the first empty one
     * stops the save. Birth and city are optional.
     */
    private void saveFamily() {
        hideInput(titleBar);
        if (nameEdit.getText().toString().isEmpty()) {
            showToast("请先填写昵称");
            return;
        }
        if (relationView.getText().toString().isEmpty()) {
            showToast("请先选择关系");
            return;
        }
        if (phoneEdit.getText().toString().isEmpty()) {
            // A missing phone gets a modal alert instead of a toast.
            showAlert("请至少输入手机号保存！");
            return;
        }
        // With an image path the save goes through upload and then onImageUploaded; without one it
        // saves directly with "".
        if (headPath != null && !headPath.isEmpty()) {
            presenter.uploadImage(encodeFileToBase64(headPath));
        } else {
            presenter.saveMemberInfo(familyId, "", nameEdit.getText().toString(), relationView.getText().toString(),
                    phoneEdit.getText().toString(), birthView.getText().toString(), birthVisible, cityView.getText().toString(), cityVisible, cityCode);
        }
    }

    private void showAlert(String msg) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showOne(msg, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The list index order matches codes 1 to 3 in loadFamilyData (index 0 is code 1). The chosen
     * label text, not a code, is what saveMemberInfo receives.
     */
    private void showRelationPicker() {
        ArrayList<String> items = new ArrayList<>();
        items.add("子女");
        items.add("亲人");
        items.add("父母");
        PopupWindow popupWindow = new ListPickerPopup(this, items, new ListPickerPopup.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                relationView.setText(items.get(i));
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * After a pick it enables the toggle and redraws the icon from the current birthVisible, so an
     * earlier choice is kept.
     */
    private void showBirthPicker() {
        PopupWindow popupWindow = new DatePickerPopup(this, new DatePickerPopup.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String pickTime) {
                birthView.setText(pickTime);
                birthCheck.setClickable(true);
                if (birthVisible == 0) {
                    birthCheck.setImageResource(R.mipmap.icon_chose_n);
                } else {
                    birthCheck.setImageResource(R.mipmap.icon_chose_s);
                }
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the picked city code next to the displayed name; that code is sent with later saves.
     */
    private void showCityPicker() {
        PopupWindow popupWindow = new CityPickerPopup(this, new CityPickerPopup.OnCitySelectedListener() {
            @Override
            public void onCitySelected(String city, String code) {
                cityCode = code;
                cityView.setText(city);
                cityCheck.setClickable(true);
                if (cityVisible == 0) {
                    cityCheck.setImageResource(R.mipmap.icon_chose_n);
                } else {
                    cityCheck.setImageResource(R.mipmap.icon_chose_s);
                }
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
