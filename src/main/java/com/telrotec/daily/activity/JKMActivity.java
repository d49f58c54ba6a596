/*
 * Shows a grid of health-code entries for one city and opens the tapped entry in another app. The
 * city comes from a one-shot AMap location fix when fine location is granted; otherwise it comes
 * from the saved "city" preference (default 北京) or from CityActivity. Every path ends in
 * loadDataForCity, which hands the city label's text to HealthCodePresenter. The presenter is
 * created with this activity as its HealthCodeView, and that view's showJkm replaces the adapter's
 * items. Entries whose path starts with "gh_" launch a WeChat mini program, and any other path is
 * sent to Alipay as an app id.
 */
package com.telrotec.daily.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.JkmAdapter;
import app.mvp.presenter.HealthCodePresenter;
import app.ui.LoadingDialog;
import app.util.SharedPrefs;
import app.util.SoundPlayer;
import app.util.ToastUtil;
import app.view.HealthCodeView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.JKMApiBean;
import com.telrotec.daily.view.AKGridView;
import com.telrotec.daily.view.Title;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class JKMActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, HealthCodeView {
    public TextView choseCityView, locationView, openPermissionView, choseCityButton, questionView;
    public Title title;
    public AKGridView gridView;
    public JkmAdapter adapter;
    public HealthCodePresenter presenter;
    /**
     * Null until the first startLocation; it is replaced on each call and destroyed in onDestroy.
     */
    public AMapLocationClient locationClient = null;


    /**
     * Reads the city from the label instead of taking a parameter, so each caller sets
     * locationView's text before calling this.
     */
    private void loadDataForCity() {
        String currentCity = locationView.getText().toString();
        presenter.loadHealthCode(currentCity);
    }

    /**
     * Needs questionView already assigned, which onCreate does before calling this; otherwise
     * setting its listener would throw. The adapter starts empty and is filled by showJkm.
     */
    private void initViews() {
        presenter = new HealthCodePresenter(this);
        title = findViewById(R.id.title);
        choseCityView = findViewById(R.id.tvChose);
        locationView = findViewById(R.id.tvLocation);
        openPermissionView = findViewById(R.id.tvOpen);
        choseCityButton = findViewById(R.id.tvChose1);

        openPermissionView.setOnClickListener(this);
        questionView.setOnClickListener(this);
        choseCityButton.setOnClickListener(this);

        title.init();
        gridView = findViewById(R.id.gvList);
        adapter = new JkmAdapter(this, new ArrayList<JKMApiBean.DataBean>());
        gridView.setAdapter(adapter);
        choseCityView.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JKMApiBean.DataBean bean = adapter.getItem(position);
                String path = bean.getPath();
                if (path.startsWith("gh_")) {
                    IWXAPI api = WXAPIFactory.createWXAPI(JKMActivity.this, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = path; // 填小程序原始id
                    req.path = ""; //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } else {
                    // 支付应用APPID
                    String alipayUrl = "alipays://platformapi/startapp?appId=" + path;
                    Uri uri = Uri.parse(alipayUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // ActivityNotFoundException means no installed app handles the alipays
                        // scheme, so a toast asks the user to install it instead of the screen
                        // crashing.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showShortString(JKMActivity.this, "请先安装该应用");
                    }
                }
            }
        });
    }

    /**
     * Without the permission it shows the open-permission and choose-city controls and loads the
     * saved city at once. With it, it hides them and leaves the choice of city to the location
     * callback.
     */
    private void checkLocationPermission() {
        int hasLocationPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            choseCityView.setVisibility(View.GONE);
            openPermissionView.setVisibility(View.VISIBLE);
            choseCityButton.setVisibility(View.VISIBLE);
            String locationCity = SharedPrefs.getStringWithDefault(this, "city", "北京");
            locationView.setText(locationCity);
            loadDataForCity();
        } else {
            choseCityView.setVisibility(View.VISIBLE);
            openPermissionView.setVisibility(View.GONE);
            choseCityButton.setVisibility(View.GONE);
            startLocation();
        }
    }

    /**
     * This uses the application context and this activity as the listener. onLocationChanged stops
     * the client after the first callback, so each call yields one fix. A client from an earlier
     * call is destroyed first, and the last one when the screen is.
     */
    private void startLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(MyApplication.getInstance());
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }


    @Override
    public void showJkm(JKMApiBean apiBean) {
        // Only the data list reaches the adapter; the rest of the bean is not read here.
        adapter.updateData(apiBean.getData());
    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so calling this before showLoading
        // or twice does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 222 counts as a city pick, whatever the request code was. The city is
        // saved so that the no-permission path shows it on later visits.
        if (resultCode == 222) {
            String city = data.getStringExtra("city");
            SharedPrefs.putString(this, "city", city);
            locationView.setText(city);
            loadDataForCity();
        }
    }

    @Override
    public void onClick(View v) {
        // tvChose and tvChose1 both open CityActivity with request 111; which one is visible
        // depends on the permission state set in checkLocationPermission and onLocationChanged.
        // tvOpen asks for fine location with request code 1, the code onRequestPermissionsResult
        // checks.
        switch (v.getId()) {
            case R.id.tvQuestion:
                Intent intent = new Intent(this, StudyDetailActivity.class);
                intent.putExtra("type", "应用");
                intent.putExtra("title", "身边");
                intent.putExtra("test", "");
                intent.putExtra("sub_title", "健康码添加至桌面失败怎么办？");
                startActivity(intent);
                break;
            case R.id.tvOpen:
                ActivityCompat.requestPermissions(JKMActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                break;
            case R.id.tvChose:
            case R.id.tvChose1:
                Intent cityIntent = new Intent(this, CityActivity.class);
                startActivityForResult(cityIntent, 111);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkmactivity);
        // Looked up here, before initViews, because initViews registers its click listener.
        questionView = findViewById(R.id.tvQuestion);
        SoundPlayer.play(8);
        initViews();
        checkLocationPermission();
    }

    @Override
    public void onDestroy() {
        // Releases the current location client, if one was made, before the base teardown.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        // The province is used as the city. Removing 市 turns "北京市" into "北京", the same form as the
        // default. An empty province falls back to the saved city and leaves the controls as they
        // were.
        String locationCity = amapLocation.getProvince();
        if (!locationCity.isEmpty()) {
            locationCity = locationCity.replace("市", "");
            SharedPrefs.putString(this, "city", locationCity);
            locationView.setText(locationCity);
            // Switches to the controls of the granted state, since a fix can arrive after the
            // permission was granted through tvOpen.
            choseCityView.setVisibility(View.VISIBLE);
            openPermissionView.setVisibility(View.GONE);
            choseCityButton.setVisibility(View.GONE);
            loadDataForCity();
        } else {
            locationCity = SharedPrefs.getStringWithDefault(this, "city", "北京");
            locationView.setText(locationCity);
            loadDataForCity();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 1 (from tvOpen) is handled. A grant starts location. A denial for which the
        // system will no longer show a rationale offers the app's settings page or closes the
        // screen. A denial that still allows a rationale does nothing, leaving tvOpen to try
        // again.
        if (requestCode == 1) {
            if (permissions.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意
                    startLocation();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permissions[0])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("权限提示")
                            .setMessage("位置权限需在设置页面中手动开启")
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    // onActivityResult acts only on result code 222, so coming
                                    // back from settings does not by itself restart location.
                                    startActivityForResult(intent, 123);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Declining finishes the whole screen, not just the dialog.
                                    finish();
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
    public void showLoading() {
        // Creates the LoadingDialog once and reuses it on later calls.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(this, msg);
    }
}
