/*
 * Lists saved collects read once from the LitePal database, ordered by app, with a popup that
 * filters them by app. The sorted rows are split into groups whose positions in groupNames match
 * the keys of groupMap, so the index the popup reports selects both the group and its title. For
 * apps A, A, B, groupNames becomes 全部教程, A, B, and groupMap holds 0key with all three rows, 1key
 * with A, A and 2key with B.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CollectAdapter;
import app.ui.TypePopup;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.CollectBean;
import com.telrotec.daily.view.Title;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class MyCollectActivity extends BaseActivity implements TypePopup.OnTypeSelectListener {
    public Title title;
    public ListView listView;
    public CollectAdapter adapter;
    public TextView emptyView, typeView;

    private TypePopup typePopup;

    /**
     * groupNames.get(i) is the title for groupMap key i + "key"; entry 0 is the whole list.
     */
    public List<String> groupNames;
    public Map<String, List<CollectBean>> groupMap;



    private void initViews() {
        typeView = findViewById(R.id.tvType);
        title = findViewById(R.id.title);
        emptyView = findViewById(R.id.tvEmptyView);
        title.init();
        title.setTitle("我的收藏");
        listView = findViewById(R.id.lvList);
        listView.setEmptyView(emptyView);
        // Sorting by app makes each app's rows consecutive, which the grouping loop below relies
        // on.
        List<CollectBean> collects = LitePal
                .order("app")
                .find(CollectBean.class);
        groupMap = new HashMap<>();
        groupNames = new ArrayList<>();

        groupNames.add("全部教程");
        groupMap.put("0key", collects);

        // Group the app-sorted collects into consecutive runs per app, keyed "1key", "2key", ...
        List<CollectBean> group = new ArrayList<>();
        // The empty starting value lets the first row open the first group. With no collects the
        // loop does nothing, group stays empty and only the 0key entry 全部教程 exists.
        String currentApp = "";
        int index = 1;
        for (CollectBean bean : collects) {
            if(bean.getApp().equals(currentApp)||currentApp.isEmpty()){
                currentApp = bean.getApp();
                group.add(bean);
            }else{
                groupNames.add(currentApp);
                groupMap.put(index + "key", group);
                index++;
                group=new ArrayList<>();
                currentApp = bean.getApp();
                group.add(bean);
            }
        }
        // Adds the last run, which the loop itself never closes.
        if(group.size()>0){
            groupNames.add(currentApp);
            groupMap.put(index + "key", group);
        }

        adapter = new CollectAdapter(this, collects);
        listView.setAdapter(adapter);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeMenu(MyCollectActivity.this);
            }
        });
    }


    private void showPopup() {
        if (typePopup == null) {
            // Built once from groupNames, so it shows the groups made in initViews; the -23 offset
            // shifts it left of typeView.
            typePopup = new TypePopup(this, this,groupNames);
        }
        typePopup.showAsDropDown(typeView, -23, 0);
    }

    public static void showTypeMenu(MyCollectActivity myCollectActivity) {
        myCollectActivity.showPopup();
    }

    @Override
    public void onTypeSelected(int type) {
        // The index becomes the map key, so 2 gives "2key", and the same index picks the label.
        adapter.setCollects(groupMap.get(type + "key"));
        typeView.setText(groupNames.get(type));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initViews();
    }
}
