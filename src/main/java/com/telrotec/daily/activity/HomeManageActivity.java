/*
 * Lists home-screen features so they can be managed. It reads HomeBean rows from the LitePal
 * database, split by their isAdd flag, and hands both lists to HomeMixAdapter, which shows them in
 * one ListView.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.widget.ListView;

import app.adapter.HomeMixAdapter;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.HomeBean;
import com.telrotec.daily.view.Title;

import java.util.List;

import org.litepal.LitePal;

/**
 * @description 首页功能设置
 */
public class HomeManageActivity extends BaseActivity {
    /**
     * 标题内容
     */
    public Title titleBar;
    /**
     * 列表
     */
    public ListView listView;
    /**
     * 适配器
     */
    public HomeMixAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homo_manage);
        initViews();
    }

    /**
     * @description 初始化视图
     */
    private void initViews() {
        titleBar = findViewById(R.id.title);
        listView = findViewById(R.id.lvList);
        titleBar.init();
        titleBar.setTitle("首页功能");
        //获取未添加和已添加的功能
        List<HomeBean> listAdd = LitePal.where("isAdd=?", "0").find(HomeBean.class);
        List<HomeBean> listDel = LitePal.where("isAdd=?", "1").find(HomeBean.class);
        // Rows with isAdd "1" (listDel) go in as the second argument and rows with "0" (listAdd)
        // as the third; this order must match the adapter's constructor.
        adapter = new HomeMixAdapter(this, listDel, listAdd);
        listView.setAdapter(adapter);
    }

}
