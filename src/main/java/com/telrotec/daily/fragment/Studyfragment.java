/*
 * Shows the learning tab: two category panels and a fixed list of popular questions. initList
 * builds five HotBean entries in code and hands them to a HotAdapter on the AKListView. Each tap
 * on an entry opens StudyDetailActivity with that entry's fields as extras. The category panels
 * open TypeListActivity with the category name as its title extra.
 */
package com.telrotec.daily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter.HotAdapter;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.StudyDetailActivity;
import com.telrotec.daily.activity.TypeListActivity;
import com.telrotec.daily.base.BaseFragment;
import com.telrotec.daily.bean.HotBean;
import com.telrotec.daily.view.AKListView;

import java.util.ArrayList;
import java.util.List;

public class Studyfragment extends BaseFragment implements View.OnClickListener {

    public AKListView listView;
    public RelativeLayout layApp, layLife;
    public HotAdapter studyAdapter;

    private void initList() {
        layApp.setOnClickListener(this);
        layLife.setOnClickListener(this);
        // The list is built in code on every onCreateView, so nothing is fetched or stored; only
        // the first entry passes a non-empty last argument.
        List<HotBean> list = new ArrayList<>();
        list.add(new HotBean("应用","微信","微信怎么打视频电话或语音电话","1.3w","com.tencent.mm"));
        list.add(new HotBean("生活","出行工具","第一次乘坐飞机需要注意什么？","1.2w",""));
        list.add(new HotBean("生活","出行工具","如何使用共享单车？","1.5w",""));
        list.add(new HotBean("生活","出行工具","坐高铁需要注意什么？","1.1w",""));
        list.add(new HotBean("生活","生活电器","油烟机风扇不转怎么办？","1.3w",""));

        studyAdapter = new HotAdapter(getContext(),list);
        listView.setAdapter(studyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(),StudyDetailActivity.class);
                // The extra keys differ from the getter names: title receives getApp, the app or
                // tool name, while the question text goes in sub_title and getPackageName goes in
                // test.
                intent.putExtra("type",studyAdapter.getItem(position).getType());
                intent.putExtra("title",studyAdapter.getItem(position).getApp());
                intent.putExtra("test",studyAdapter.getItem(position).getPackageName());
                intent.putExtra("sub_title",studyAdapter.getItem(position).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layApp:
                Intent appIntent = new Intent(getContext(), TypeListActivity.class);
                // Both panels open the same list activity; only the title extra differs.
                appIntent.putExtra("title","应用");
                startActivity(appIntent);
                break;
            case R.id.layLife:
                Intent intent = new Intent(getContext(), TypeListActivity.class);
                intent.putExtra("title","生活");
                startActivity(intent);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        listView = view.findViewById(R.id.akList);
        layApp = view.findViewById(R.id.layApp);
        layLife = view.findViewById(R.id.layLife);
        initList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against a resume before initList has run; the list never changes, so the notify
        // only redraws the current rows.
        if (studyAdapter != null)
        studyAdapter.notifyDataSetChanged();
    }
}
