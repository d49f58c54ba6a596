/*
 * Shows the home grid of shortcuts and a sound on/off switch. onCreateView binds the views and
 * calls initList, which ties the switch to the "opensoud" preference and gives the grid an empty
 * HomeAdapter. onResume then loads the HomeBean rows with isAdd 0 from LitePal into that adapter,
 * so the adapter must exist before the first resume. A tapped cell either opens HomeManageActivity
 * or launches a target chosen by the prefix of its appid.
 */
package com.telrotec.daily.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapter.HomeAdapter;
import app.util.SharedPrefs;
import app.util.SoundPlayer;
import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.HomeManageActivity;
import com.telrotec.daily.base.BaseFragment;
import com.telrotec.daily.base.MyApplication;
import com.telrotec.daily.bean.HomeBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class Homefragment extends BaseFragment implements View.OnClickListener {

    public HomeAdapter homeAdapter;
    public GridView gvHome;
    public Switch swBar;

    private void initList() {
        // The preference defaults to true, so the switch starts checked until the user has turned
        // it off once.
        if (SharedPrefs.getBooleanWithDefault(getContext(), "opensoud", true)) {
            swBar.setChecked(true);
        } else {
            swBar.setChecked(false);
        }
        swBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once under the key read above, so the switch restores
                // this state the next time the view is created.
                SharedPrefs.putBoolean(MyApplication.getInstance(), "opensoud", isChecked);
            }
        });

        gvHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The more-features cell is found by its exact title text, not by position, and it
                // opens the manage screen instead of launching anything.
                if (homeAdapter.getItem(position).getTitle().equals("更多功能")) {
                    SoundPlayer.play(11);
                    Intent intent = new Intent(getContext(), HomeManageActivity.class);
                    startActivity(intent);
                } else {
                    String appid = homeAdapter.getItem(position).getAppid();
                    // A null appid makes the tap do nothing.
                    if (appid != null){
                        // The prefix decides the route: daily… is treated as a full URI and viewed
                        // directly, gh_… as a WeChat mini program original id, and anything else
                        // as an Alipay mini app id.
                        if (appid.startsWith("daily")){
                            Uri uri = Uri.parse(appid);
                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                            startActivity(it);
                        }else if (appid.startsWith("gh_")){
                            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = appid; // 填小程序原始id
                            req.path = "";    // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }else {
                            String url="alipays://platformapi/startapp?appId="+appid;
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent(Intent.ACTION_VIEW,uri);
                            try {
                                startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showShortString(getContext(), "请先安装该应用");
                            }
                        }
                    }
                }
            }
        });
        // Starts empty; the rows arrive in onResume, which runs after onCreateView and so after
        // this assignment.
        homeAdapter = new HomeAdapter(getContext(), new ArrayList<HomeBean>());
        gvHome.setAdapter(homeAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        gvHome = view.findViewById(R.id.gvHome);
        swBar = view.findViewById(R.id.swBar);
        initList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so entries whose isAdd changed while another screen was on top
        // show up when the user returns.
        List<HomeBean> list = LitePal.where("isAdd=?", "0").find(HomeBean.class);
        homeAdapter.updateData(list);
    }
}
