/*
 * Lists tutorial entries for one category and opens AppStudyActivity for the entry the user taps.
 * The "title" extra picks the list: when it is missing, empty or equal to "应用", the hardcoded app
 * list is shown and sound 2 plays, otherwise the two device categories are shown and sound 9
 * plays. Each click passes the category along with the item's big background, logo, title and
 * package name.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.AppStudyAdapter;
import app.util.SoundPlayer;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.AppBean;
import com.telrotec.daily.view.Title;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends BaseActivity {

    public Title mTitle;
    public String mType;
    public ListView mListView;
    public AppStudyAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mListView = findViewById(R.id.lvList);
        mTitle.init();
        // The category arrives as the "title" extra. The default below also selects the app list
        // further down.
        mType = getIntent().getStringExtra("title");

        if (mType == null || mType.isEmpty()) {
            mType = "应用";
        }
        mTitle.setTitle(mType + "教程");


        // Each entry holds a display name, a logo, small and big background resource names, and a
        // package to launch. The first entry has an empty package.
        List<AppBean> mList = new ArrayList<>();
        mList.add(new AppBean("身边", "icon_logo", "bg_shenbian", "bg_shenbian_big", ""));
        mList.add(new AppBean("微信", "icon_weixin", "bg_weixin", "bg_weixin_big", "com.tencent.mm"));
        mList.add(new AppBean("支付宝", "icon_alipay", "bg_zfb", "bg_zfb_big", "com.eg.android.AlipayGphone"));
        mList.add(new AppBean("国家反诈中心", "icon_qmfz", "bg_fz", "bg_fz_big", "com.hicorenational.antifraud"));
        mList.add(new AppBean("全民K歌", "icon_qmkg", "bg_qmkg", "bg_qmkg_big", "com.tencent.karaoke"));
        mList.add(new AppBean("腾讯地图", "icon_tx_map", "bg_txmap", "bg_txmap_big", "com.tencent.map"));
        mList.add(new AppBean("拼多多", "icon_pinduoudo", "bg_pinduoduo", "bg_pinduoduo_big", "com.xunmeng.pinduoduo"));
        mList.add(new AppBean("淘宝", "icon_taobao", "bg_taobao", "bg_taobao_big", "com.taobao.taobao"));


        // Category entries have neither a logo nor a package.
        List<AppBean> mTypes = new ArrayList<>();
        mTypes.add(new AppBean("出行工具", "", "bg_chuxing", "bg_chuxing_big", ""));
        mTypes.add(new AppBean("生活电器", "", "bg_dianqi", "bg_dianqi_big", ""));

        // The adapter starts empty and is filled with one of the two lists before being attached.
        mAdapter = new AppStudyAdapter(this, new ArrayList<>());
        if (mType.equals("应用")) {
            SoundPlayer.play(2);
            mAdapter.updateData(mList, mType);
        } else {
            SoundPlayer.play(9);
            mAdapter.updateData(mTypes, mType);
        }
        mListView.setAdapter(mAdapter);


        // The tapped item is read back from the adapter by position, so the extras always match
        // the list that was loaded.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(TypeListActivity.this, AppStudyActivity.class);
                intent.putExtra("type", mType);
                intent.putExtra("bg", mAdapter.getItem(position).getBg2());
                intent.putExtra("logo", mAdapter.getItem(position).getLogo());
                intent.putExtra("title", mAdapter.getItem(position).getTitle());
                intent.putExtra("test", mAdapter.getItem(position).getPackageName());
                startActivity(intent);
            }
        });

    }
}
