package com.telrotec.daily.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.MessageAdapter;
import app.mvp.presenter.MsgPresenter;
import app.view.MsgView;

import b.i.a.a.b.a_2;
import b.i.a.a.b.b_2;
import b.i.a.a.b.d_2;
import b.i.a.a.b.e_2;
import b.i.a.a.b.h_2;

import com.telrotec.daily.R;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.MsgApiBean;
import com.telrotec.daily.view.Title;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list with pull-to-refresh. Each refresh reloads the list through MsgPresenter.
 */
public class MessageActivity extends BaseActivity implements MsgView {
    public ListView listView;
    public Title title;
    public MessageAdapter adapter;
    public MsgPresenter presenter;
    public SmartRefreshLayout refreshLayout;


    /**
     * title, refreshLayout and listView must already be found. onCreate does that before calling
     * this.
     */
    private void initViews() {
        presenter = new MsgPresenter(this);
        title.setTitle("我的消息");
        title.init();
        // These creators are set through static methods on SmartRefreshLayout, not on this
        // screen's layout instance.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new b_2() {
            @Override
            public e_2 a(Context context, h_2 layout) {
                layout.C(R.color.white, R.color.color99);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new a_2() {
            @Override
            public d_2 a(Context context, h_2 layout) {
                return new ClassicsFooter(context).H(20);
            }
        });
        refreshLayout.g(false);
        refreshLayout.j0(new b.i.a.a.f.d_2() {
            @Override
            public void c(h_2 refreshlayout) {
                // A pull-to-refresh reloads the whole list from the presenter.
                presenter.loadMessages();
            }
        });
        refreshLayout.y(new b.i.a.a.f.b_2() {
            @Override
            public void s(h_2 refreshlayout) {
            }
        });
        adapter = new MessageAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        // The first load happens here, without a pull gesture.
        presenter.loadMessages();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void hideLoading() {
        refreshLayout.p();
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
        adapter.setMessages(data);
    }


    @Override
    public void showLoading() {
    }

    @Override
    public void showToast(String msg) {

    }
}
