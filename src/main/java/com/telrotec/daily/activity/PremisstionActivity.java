/*
 * Lists the permissions in PERMISSIONS with their current state, rebuilt in onResume. Tapping any
 * row opens this app's page in the system settings, where the user grants or revokes them.
 */
package com.telrotec.daily.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 权限管理：应用用到的权限及是否已开启，点击进入系统设置页面开启或关闭
 */
public class PremisstionActivity extends BaseActivity {
    public Title title;
    public ListView listView;

    /**
     * Each row pairs a permission name with the label the list shows for it.
     */
    private static final String[][] PERMISSIONS = {
            {Manifest.permission.ACCESS_FINE_LOCATION, "位置信息（健康码定位城市）"},
            {Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储（修改头像）"},
            {Manifest.permission.CAMERA, "相机（放大镜）"},
            {Manifest.permission.READ_PHONE_STATE, "电话（设备信息）"},
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premisstion);
        title = findViewById(R.id.title);
        title.init();
        title.setTitle("权限管理");
        listView = findViewById(R.id.lv_permission);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same settings page; the position is not used.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI carrying this app's name selects its details page.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                // Request code 123; the list refreshes on return through onResume.
                startActivityForResult(intent, 123);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every return, so a change made in the system settings shows at once.
        List<String> items = new ArrayList<>();
        for (String[] p : PERMISSIONS) {
            boolean granted = ContextCompat.checkSelfPermission(this, p[0]) == PackageManager.PERMISSION_GRANTED;
            // E.g. a granted camera shows its label followed by 已开启.
            items.add(p[1] + "：" + (granted ? "已开启" : "未开启"));
        }
        // A new adapter replaces the old one on every resume.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
