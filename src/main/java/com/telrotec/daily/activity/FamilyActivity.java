/*
 * Lists the user's family members sorted by the first pinyin letter of their names, with an A–Z
 * side bar and a sticky section header. The presenter loads the data and calls back showFamily.
 * That method converts each name to pinyin, sorts the list and builds the letter index, then hands
 * the same list to the adapter, so adapter positions match indexes in familyList. The action extra
 * chooses what a tap does: with value 1 it picks a member for the home-screen widget and goes
 * home; otherwise it opens the detail screen. Child screens that return result code 111 cause a
 * reload.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pinyin.PinyinHelper;

import app.mvp.presenter.FamilyListPresenter;
import app.ui.LoadingDialog;
import app.util.OneKeyLogin;
import app.util.SharedPrefs;
import app.util.SoundPlayer;
import app.util.ToastUtil;
import app.view.FamilyListView;

import com.telrotec.daily.R;
import com.telrotec.daily.adapter.FamilyAdapter;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.bean.FamilyapiBean;
import com.telrotec.daily.view.CircleTextView;
import com.telrotec.daily.view.MySlideView;
import com.telrotec.daily.view.Title;
import com.telrotec.daily.widget.MyAppWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FamilyActivity extends BaseActivity implements FamilyListView, MySlideView.OnLetterChangedListener, FamilyAdapter.FamilyItemListener {
    public Title titleBar;
    public LinearLayout normalLayout,emptyLayout,addLayout;
    private TextView addTextView,stickyHeaderView;
    private MySlideView slideView;
    private CircleTextView circleView;
    private RecyclerView recyclerView;
    public FamilyListPresenter presenter;
    public FamilyAdapter adapter;
    public PinYinComparator pinYinComparator;
    /**
     * Null until the first showFamily with a non-null list; onItemClick and onLetterChanged index
     * into it.
     */
    public List<FamilyapiBean.DataBean.FamilyBean> familyList;

    /**
     * A LinkedHashSet drops repeated letters but keeps first-seen order, so letters taken from the
     * sorted list stay sorted.
     */
    private Set<String> pinYinSet = new LinkedHashSet<>();
    public List<String>pinYinList = new ArrayList<>();
    /**
     * 1 means pick a member for the widget; any other value, including the default 0, opens the
     * detail screen.
     */
    public int action = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        titleBar = findViewById(R.id.title);
        addLayout = findViewById(R.id.layAdd);
        addTextView = findViewById(R.id.tvAdd);
        normalLayout = findViewById(R.id.larNormal);
        emptyLayout = findViewById(R.id.layEmpty);
        slideView = findViewById(R.id.my_slide_view);
        circleView = findViewById(R.id.my_circle_view);
        pinYinComparator = new PinYinComparator();
        stickyHeaderView = findViewById(R.id.tv_sticky_header_view);
        setupViews();
    }

    private void setupViews(){
        action = getIntent().getIntExtra("action",0);
        presenter = new FamilyListPresenter(this);
        titleBar.init();
        titleBar.setTitle("我的家人");
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty token means not logged in, so one-key login starts instead of the add
                // screen; the two add buttons share this exact logic.
                if (SharedPrefs.getStringWithDefault(FamilyActivity.this,"token","").isEmpty()){
                    showLoading();
                    SoundPlayer.play(10);
                    new OneKeyLogin(FamilyActivity.this).startOneKeyLogin();
                }else {
                    Intent intent = new Intent(FamilyActivity.this,AddFamilyActivity.class);
                    // Request code 0 is not checked on return; only the result code matters in
                    // onActivityResult.
                    startActivityForResult(intent,0);
                }
            }
        });
        addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefs.getStringWithDefault(FamilyActivity.this,"token","").isEmpty()){
                    showLoading();
                    SoundPlayer.play(10);
                    new OneKeyLogin(FamilyActivity.this).startOneKeyLogin();
                }else {
                    Intent intent = new Intent(FamilyActivity.this,AddFamilyActivity.class);
                    startActivityForResult(intent,0);
                }
            }
        });
        slideView.setListener(this);

        recyclerView = findViewById(R.id.rvlist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FamilyAdapter(getApplicationContext(),new ArrayList<FamilyapiBean.DataBean.FamilyBean>());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Probes the item just under the top edge, at the header's horizontal middle; that
                // item's content description carries its section label, so the header follows the
                // list.
                View stickyInfoView = recyclerView.findChildViewUnder(
                        stickyHeaderView.getMeasuredWidth() / 2, 5);

                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    stickyHeaderView.setText(String.valueOf(stickyInfoView.getContentDescription()));
                }

                // Probes one pixel below the header's bottom to find the item about to slide under
                // it.
                View transInfoView = recyclerView.findChildViewUnder(
                        stickyHeaderView.getMeasuredWidth() / 2, stickyHeaderView.getMeasuredHeight() + 1);

                if (transInfoView != null && transInfoView.getTag() != null) {
                    int transViewStatus = (Integer) transInfoView.getTag();
                    // Example: with a 40px header and a new-section item whose top is at 25,
                    // dealtY is -15, so the header is shifted up 15px, as if pushed by the next
                    // section.
                    int dealtY = transInfoView.getTop() - stickyHeaderView.getMeasuredHeight();
                    // tag 2: item with a sticky header, tag 3: item without one
                    if (transViewStatus == FamilyAdapter.TAG_NEW_SECTION) {
                        // Once that item's top reaches 0 or less it fills the top slot itself, so
                        // the header is reset to its resting place.
                        if (transInfoView.getTop() > 0) {
                            stickyHeaderView.setTranslationY(dealtY);
                        } else {
                            stickyHeaderView.setTranslationY(0);
                        }
                    } else if (transViewStatus == FamilyAdapter.TAG_SAME_SECTION) {
                        stickyHeaderView.setTranslationY(0);
                    }
                }
            }
        });
        // The first load; the result arrives asynchronously in showFamily, or as a toast on
        // failure.
        presenter.loadFamily();
    }


    @Override
    public void onItemClick(int position) {
        if (action==1){
            Intent intent = new Intent(this, MyAppWidget.class);
            intent.setAction(MyAppWidget.actionKey);
            // The chosen id is written before the broadcast is sent, so it is already stored when
            // MyAppWidget receives the action.
            SharedPrefs.putInt(this,"familyId",familyList.get(position).getId());
            sendBroadcast(intent);
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            // Opens the launcher's home screen and closes this picker, so the user lands where the
            // widget is shown.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            finish();
        }else {
            Intent intent = new Intent(this,FamilyDetailActivity.class);
            intent.putExtra("id",familyList.get(position).getId());
            intent.putExtra("image",familyList.get(position).getImage());
            intent.putExtra("name",familyList.get(position).getName());
            intent.putExtra("relation",familyList.get(position).getRelation());
            intent.putExtra("phone",familyList.get(position).getPhone());
            intent.putExtra("birth",familyList.get(position).getBirth());
            intent.putExtra("birth_open",familyList.get(position).getBirth_open());
            intent.putExtra("city",familyList.get(position).getCity());
            intent.putExtra("city_open",familyList.get(position).getCity_open());
            // Started for result so that a deletion or edit on the detail screen, which returns
            // 111, triggers a reload here.
            startActivityForResult(intent,0);
        }

    }

    @Override
    public void onLetterChanged(String letter, boolean isHide) {

        if (isHide) {
            circleView.setVisibility(View.GONE);
        } else {
            circleView.setVisibility(View.VISIBLE);
            circleView.setText(letter);
        }

        // Stays 0 when no member starts with the letter, so the list jumps to the top.
        int position = 0;
        for (int i=0;i<familyList.size();i++){
            // The list is sorted by first letter, so the first match is the start of that letter's
            // section.
            if (familyList.get(i).getFirstPinYin().equals(letter)){
                position = i;
                break;
            }
        }
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void hideLoading() {
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void showFamily(FamilyapiBean datas) {
        List<FamilyapiBean.DataBean.FamilyBean> mFamilyList = datas.getData().getFamily();
        // Only a null list shows the empty layout; an empty but non-null list shows the normal
        // layout with no rows.
        if (mFamilyList==null){
            normalLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            normalLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            familyList = datas.getData().getFamily();
            // Both letter collections are cleared first, so a reload after 111 does not keep
            // letters from the previous data.
            pinYinSet.clear();
            pinYinList.clear();
            for (int i= 0;i<familyList.size();i++){
                String PinYinWords = toPinYin(familyList.get(i).getName());
                // Pinyin is stored on every entry before sorting, and the comparator reads
                // getFirstPinYin from those entries.
                familyList.get(i).setNamePinyin(PinYinWords);
            }
            // Collections.sort is stable, so members with the same first letter keep the order the
            // server sent.
            Collections.sort(familyList,pinYinComparator);
            for (FamilyapiBean.DataBean.FamilyBean family : familyList) {
                // Example: sorted first letters A, A, B, D give the set and list A, B, D for the
                // side bar.
                pinYinSet.add(family.getFirstPinYin());
            }
            for (String pinyin : pinYinSet) {
                pinYinList.add(pinyin);
            }
            slideView.setPinyinList(pinYinList);
            adapter.setFamilyList(familyList);
        }
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and reused by every later showLoading call.
        if (progressDialog==null){
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShortString(getApplicationContext(),msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the result code the child screens set after a change; any other result leaves the
        // list as it is.
        if (resultCode==111){
            presenter.loadFamily();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity finishes tearing down.
        presenter.release();
        super.onDestroy();
    }

    /**
     * 用于获取汉字首大写的比较器
     */
    public class PinYinComparator implements Comparator<FamilyapiBean.DataBean.FamilyBean> {

        @Override
        public int compare(FamilyapiBean.DataBean.FamilyBean o1, FamilyapiBean.DataBean.FamilyBean o2) {
            // Only the first letter is compared, so names within a section are not ordered among
            // themselves here.
            return o1.getFirstPinYin().compareTo(o2.getFirstPinYin());
        }
    }

    /**
     * Each character is mapped by PinyinHelper.toPinyin and the results are joined in order. An
     * empty name gives an empty string.
     */
    public String toPinYin(String words){
        StringBuffer sb = new StringBuffer();
        for (int i=0;i<words.length();i++){
            sb.append(PinyinHelper.toPinyin(words.charAt(i)));
        }
        return sb.toString();
    }
}
