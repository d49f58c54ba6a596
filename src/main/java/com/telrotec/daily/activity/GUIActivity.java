/*
 * Shows a paged guide. GlideAdapter supplies the pages, the indicator is tied to the ViewPager,
 * and a bottom button steps forward through them. The page listener keeps currentPage in step with
 * the pager and relabels the button. The button reads currentPage to decide whether to advance one
 * page or close the screen.
 */
package com.telrotec.daily.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telrotec.daily.R;
import com.telrotec.daily.adapter.GlideAdapter;
import com.telrotec.daily.base.BaseActivity;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

/**
 * @description 引导页
 */
public class GUIActivity extends BaseActivity {
    /**
     * 当前页码
     */
    public int currentPage=0;
    /**
     * 页码控件
     */
    public ViewPager viewPager;
    /**
     * 页码设置
     */
    public ViewPagerIndicator indicator;
    /**
     * 适配器
     */
    public GlideAdapter adapter;
    /**
     * 底部按钮
     */
    public TextView nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiactivity);

        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        nextButton = findViewById(R.id.tvText);

        // initPager has to run after the three findViewById calls, because it uses all three
        // fields.
        initPager();
    }

    /**
     * @description 初始化页码设置
     */
    private void initPager() {
        adapter = new GlideAdapter(this);
        viewPager.setAdapter(adapter);
        //和ViewPager关联
        indicator.setViewPager(viewPager);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentPage is written only by onPageSelected. On index 2 it is above 1, so a
                // tap finishes the activity. On index 0 or 1 a tap moves to currentPage+1, for
                // example 0 to 1.
                if (currentPage> 1){
                    finish();
                } else {
                    viewPager.setCurrentItem(currentPage+1);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and the button's setCurrentItem calls arrive here, which keeps
                // currentPage matched to the shown page.
                currentPage = position;
                // Index 2 is the page where the button's finish branch applies, so the label
                // changes to the final-step text there and back to the next-step text on every
                // other page.
                if (position == 2){
                    nextButton.setText("立即体验");
                } else {
                    nextButton.setText("下一步");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
