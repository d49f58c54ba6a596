/*
 * Shows the tutorial list for one app or topic described by the launching extras "type", "title",
 * "bg", "logo" and "test". The presenter is asked for tutorials by type and title, and the reply
 * arrives in showSubTitle, which fills an adapter that starts empty. Tapping a row opens
 * StudyDetailActivity, forwarding type, title and test plus the tapped item as "sub_title". The
 * loading and toast callbacks do nothing.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.view.TutorialView;
import app.adapter.StudyListAdapter;
import app.util.ImageLoader;
import app.mvp.presenter.TutorialPresenter;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.SubTitleApiBean;
import com.telrotec.daily.view.AKListView;
import com.telrotec.daily.view.Title;

import java.util.ArrayList;

public class AppStudyActivity extends BaseActivity implements TutorialView {
    public Title titleBar;
    public ImageView appIconView;
    public ImageView logoView;
    public AKListView listView;
    public TextView studyTitleView;
    public String studyType;
    public String appTitle;
    public String testPackage;
    public TutorialPresenter presenter;
    public StudyListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_study);
        initViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        presenter = new TutorialPresenter(this);
        studyType = getIntent().getStringExtra("type");
        appTitle = getIntent().getStringExtra("title");
        String bg = getIntent().getStringExtra("bg");
        String logo = getIntent().getStringExtra("logo");
        testPackage = getIntent().getStringExtra("test");
        titleBar = findViewById(R.id.title);
        titleBar.init();
        listView = findViewById(R.id.lvList);
        studyTitleView = findViewById(R.id.tvStudyTitle);
        appIconView = findViewById(R.id.ivApp);
        // Only the exact app type value gets the "usage tutorial" suffix in the default color;
        // every other type gets the plain tutorial suffix with white text.
        if (studyType.equals("应用")) {
            studyTitleView.setText(appTitle + "使用教程");
        } else {
            studyTitleView.setText(appTitle + "教程");
            studyTitleView.setTextColor(getResources().getColor(R.color.white));
        }
        logoView = findViewById(R.id.ivLogo);
        // "bg" names an asset image shown in the app icon view; the logo is loaded only when given
        // and non-empty.
        ImageLoader.loadAssetImage(appIconView,bg);
        if (logo != null && !logo.isEmpty()){
            ImageLoader.loadAssetImage(logoView,logo);
        }
        // Starts empty so the list is ready before data arrives; showSubTitle fills it later.
        adapter = new StudyListAdapter(this, new ArrayList<>(), studyType, appTitle);
        listView.setAdapter(adapter);
        presenter.loadTutorial(studyType, this.appTitle);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AppStudyActivity.this, StudyDetailActivity.class);
                intent.putExtra("type", studyType);
                intent.putExtra("title", appTitle);
                intent.putExtra("test", testPackage);
                // The adapter item at the tapped position goes over as the "sub_title" extra.
                intent.putExtra("sub_title", adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Empty on purpose: this screen shows no loading indicator and no toasts.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showSubTitle(SubTitleApiBean datas) {
        // Replaces the rows with the sub-title list from the response data.
        adapter.setItems(datas.getData().getSub_title());
    }
}
