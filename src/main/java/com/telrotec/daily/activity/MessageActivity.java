/*
 * Shows the user's messages in a pull-to-refresh list. MsgPresenter is created with this activity
 * as its MsgView and is asked for messages once at start and again on each pull. Through the view
 * methods it can replace the list with setData and end the refresh animation with hideLoading.
 * Load-more is turned off, and showLoading, showToast and the item click do nothing.
 */
package com.telrotec.daily.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.MessageAdapter;
import app.mvp.presenter.MsgPresenter;
import app.view.MsgView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.MsgApiBean;
import com.telrotec.daily.view.Title;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements MsgView {
    public ListView listView;
    public Title title;
    public MessageAdapter adapter;
    public MsgPresenter presenter;
    public SmartRefreshLayout refreshLayout;


    /**
     * Runs after onCreate has found title, refreshLayout and listView, which it uses directly.
     */
    private void initViews() {
        presenter = new MsgPresenter(this);
        title.setTitle("我的消息");
        title.init();
        // These are static setters, so the header and footer creators apply to SmartRefreshLayout
        // as a whole, not only to this screen's layout.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white, R.color.color99);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.loadMessages();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
            }
        });
        adapter = new MessageAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        // Starts the first load without a pull gesture.
        presenter.loadMessages();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation. It is the only loading feedback on this screen,
        // since showLoading is empty.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.reFresh);
        listView = findViewById(R.id.lvList);
        initViews();
    }

    @Override
    public void setData(List<MsgApiBean.DataBean> data) {
        // Replaces the adapter's messages with the list given by the presenter.
        adapter.setMessages(data);
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void showToast(String msg) {

    }
}
