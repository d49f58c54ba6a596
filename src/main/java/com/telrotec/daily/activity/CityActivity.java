/*
 * Shows the names in CityInfo.PROVINCES as a pinyin-sorted list with a letter index bar and a
 * floating section header, and returns the tapped name. init converts each name to pinyin, sorts
 * by that string and collects the distinct first letters, in sorted order, into letterList for
 * MySlideView. It then hands the sorted list to CityAdapter. A scroll listener probes the rows
 * under the header to set its text and slide it up as the next section arrives. onLetterChanged
 * scrolls to a letter's first city, and onItemClick sends the name back with result code 222.
 */
package com.telrotec.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mvp.base.CityInfo;
import app.pinyin.PinyinHelper;

import com.telrotec.daily.R;
import com.telrotec.daily.adapter.CityAdapter;
import com.telrotec.daily.base.BaseActivity;
import com.telrotec.daily.view.CircleTextView;
import com.telrotec.daily.view.MySlideView;
import com.telrotec.daily.view.Title;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CityActivity extends BaseActivity implements MySlideView.OnLetterChangedListener, CityAdapter.CityItemListener {
    private MySlideView slideView;
    private CircleTextView circleView;
    private List<CityInfo> cities = new ArrayList<>();
    private CityComparator cityComparator;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Title title;
    /**
     * Static, so all instances share one list. init clears it first, so reopening the page doesn't
     * append duplicate letters.
     */
    public static List<String> letterList = new ArrayList<>();//字母表存放在letterList中
    private CityAdapter adapter;
    //    设置用于悬停展示分组标题的TextView
    private TextView stickyHeader;
    /**
     * Static accessor that returns the given activity's header view.
     */
    public static TextView getStickyHeader(CityActivity cityActivity){
        return cityActivity.stickyHeader;
    }
    /**
     * Insertion order is kept, so letters follow the sorted cities and repeats drop out: sorted
     * pinyin starting a, b, b, c yields a, b, c.
     */
    private Set<String> letterSet = new LinkedHashSet<>();//用来存放所有城市拼音的首字母（去重）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        init();
    }

    /**
     * 1.生成CityInfo实体类存放城市
     * 2.每个实体类包括：城市名，该城市转换为拼音的完整信息（缀合所有汉字拼音，用于分组），该城市首字母
     * 3.对所有城市按拼音排序，用字母表展示分组后的定位器----先cities--->city:pinyin-->firstLetter-->letterList,MySlideView
     * 4.RecyclerView展示城市列表
     * 5.根据item的tag控制悬停标题stickyHeader的位置
     */
    private void init() {
        cities.clear();
        letterSet.clear();
        letterList.clear();
        title = findViewById(R.id.title);
        title.init();
        slideView = findViewById(R.id.my_slide_view);
        circleView = findViewById(R.id.my_circle_view);
        cityComparator = new CityComparator();
        stickyHeader = findViewById(R.id.tv_sticky_header_view);
        for (int i = 0; i < CityInfo.PROVINCES.length; i++) {
            CityInfo city = new CityInfo();
            city.setCityName(CityInfo.PROVINCES[i]);
            city.setCityPinyin(toPinyin(CityInfo.PROVINCES[i]));
            cities.add(city);
        }
        // Must run before the letters are collected, or letterList would follow PROVINCES order.
        // String.compareTo compares char codes, so letter case and any separators in the pinyin
        // affect the order.
        Collections.sort(cities, cityComparator);//按拼音排序
        for (CityInfo c : cities) {
            // An empty pinyin string would make substring throw here.
            letterSet.add(c.getCityPinyin().substring(0, 1));
        }
        for (String s : letterSet) {
            letterList.add(s);
        }
        slideView.setListener(this);//侧边快速滑动索引条
        slideView.setPinyinList(letterList);//侧边列表设置
        recyclerView = findViewById(R.id.rv_sticky_example);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CityAdapter(getApplicationContext(),cities);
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
                // First probe, 5 px below the list top at half the header width. The row found
                // there is the one currently under the header, and its content description, when
                // set, becomes the header text; otherwise the text is left as it was.
                View stickyInfoView = recyclerView.findChildViewUnder(stickyHeader.getMeasuredWidth() / 2, 5);
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    stickyHeader.setText(String.valueOf(stickyInfoView.getContentDescription()));
                }
                // Second probe, 1 px below the header's bottom, finds the row the header is about
                // to overlap. Its tag must be an Integer, or the cast below fails.
                View transInfoView = recyclerView.findChildViewUnder(stickyHeader.getMeasuredWidth() / 2, stickyHeader.getMeasuredHeight() + 1);
                if (transInfoView != null && transInfoView.getTag() != null) {
                    int transViewStatus = (int) transInfoView.getTag();
                    // With a 40 px header and a new-section row whose top is at 25 px, dealtY is
                    // -15 and the header is pushed 15 px up. Once that row's top reaches 0 or
                    // less, the header snaps back to 0.
                    int dealtY = transInfoView.getTop() - stickyHeader.getMeasuredHeight();
                    if (transViewStatus == CityAdapter.TAG_NEW_SECTION) {
                        if (transInfoView.getTop() > 0) {
                            stickyHeader.setTranslationY(dealtY);
                        } else {
                            stickyHeader.setTranslationY(0);
                        }
                    } else if (transViewStatus == CityAdapter.TAG_SAME_SECTION) {
                        stickyHeader.setTranslationY(0);
                    }

                }
            }
        });

    }

    public class CityComparator implements Comparator<CityInfo> {
        @Override
        public int compare(CityInfo lhs, CityInfo rhs) {
            return lhs.getCityPinyin().compareTo(rhs.getCityPinyin());
        }
    }

    /**
     * 将字符串逐字转换为拼音
     */

    public String toPinyin(String inputString) {
        // Each character is converted on its own and the results are joined with no separator, so
        // a two-character name yields two pieces run together.
        StringBuffer pinyinStringBuffer = new StringBuffer();
        for (int i = 0; i < inputString.length(); i++) {
            char currentChar = inputString.charAt(i);
            pinyinStringBuffer.append(PinyinHelper.toPinyin(currentChar));
        }
        return pinyinStringBuffer.toString();
    }

    /**
     * MySlideView的监听
     */
    @Override
    public void onLetterChanged(String pinyin, boolean hide) {
        // Defaults to 0, so if no city's getFirstLetter() equals the letter, the list scrolls to
        // the top. Otherwise the first match in the sorted list is used.
        int selectIndex = 0;
        // hide only affects the bubble; the list is scrolled in both cases.
        if (hide) {
            circleView.setVisibility(View.GONE);
        } else {
            circleView.setVisibility(View.VISIBLE);
            circleView.setText(pinyin);
        }
        for (int index = 0; index < cities.size(); index++) {
            if (cities.get(index).getFirstLetter().equals(pinyin)) {
                selectIndex = index;
                break;
            }
        }
        recyclerView.scrollToPosition(selectIndex);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes cities, the same sorted list that was given to the adapter.
        String city = cities.get(position).getCityName();
        Intent intent = new Intent();
        intent.putExtra("city", city);
        // The caller must check result code 222 and read the "city" extra.
        setResult(222, intent);
        finish();
    }



}
