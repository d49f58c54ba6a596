/*
 * Shows one image full-screen, loaded by ImageLoader straight from the "url" extra of the starting
 * intent.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.widget.ImageView;

import app.util.ImageLoader;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;

/**
 * @description 教程步骤图片放大查看，图片地址由 "url" 传入
 */
public class BigImageActivity extends BaseActivity {
    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        imageView = findViewById(R.id.iv_image);
        // When the intent has no "url" extra, the loader receives null.
        ImageLoader.loadImageDirect(this, imageView, getIntent().getStringExtra("url"));
    }
}
