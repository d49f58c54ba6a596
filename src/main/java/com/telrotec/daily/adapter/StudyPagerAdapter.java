/*
 * Pages through the steps of a study item in a ViewPager, building one page per detail that shows
 * its title, description and image. instantiateItem inflates a page and adds it to the container,
 * and destroyItem removes that same view. Tapping a page's image opens BigImageActivity with the
 * image address in the "url" extra. setDetails swaps the list, and getItemPosition returns
 * POSITION_NONE so that existing pages are rebuilt.
 */
package com.telrotec.daily.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.util.ImageLoader;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.BigImageActivity;
import com.telrotec.daily.bean.StudyDetailApiBean;

import java.util.List;

public class StudyPagerAdapter extends PagerAdapter {
    public Context context ;
    private List<StudyDetailApiBean.DataBean.DetailBean> details;
    private LayoutInflater inflater = null;

    public StudyPagerAdapter(Context context, List<StudyDetailApiBean.DataBean.DetailBean> details) {
        this.context = context;
        this.details = details;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the raw List, so callers must cast each element, as the image click listener does.
     */
    public static List getDetails(StudyPagerAdapter studyPagerAdapter) {
        return studyPagerAdapter.details;
    }
    public void setDetails(List<StudyDetailApiBean.DataBean.DetailBean> details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, which matches the identity check
        // in isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return details.size();
    }

    /**
     * Every page is built again after setDetails, so no page keeps the old list's content.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated without a parent, so its root layout parameters come from the pager
        // when it is added below.
        View view = inflater.inflate(R.layout.pager_item_study, null);
        TextView tvStep = view.findViewById(R.id.tvStep);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvLook = view.findViewById(R.id.tvLook);
        ImageView ivImage = view.findViewById(R.id.ivImage);
        // The tvLook view is shown only on the first page and hidden on all others.
        if(position==0){
            tvLook.setVisibility(View.VISIBLE);
        }else {
            tvLook.setVisibility(View.GONE);
        }
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BigImageActivity.class);
                // The list is read when the image is tapped, so after setDetails the tap uses the
                // new list at the same position.
                intent.putExtra("url", ((StudyDetailApiBean.DataBean.DetailBean)getDetails(StudyPagerAdapter.this).get(position)).getImage());
                context.startActivity(intent);
            }
        });
        ImageLoader.loadImageDirect(context, ivImage, details.get(position).getImage());
        // The step title gets a trailing colon, so a title of "Step 1" is shown as "Step 1:".
        tvStep.setText(details.get(position).getContent_title()+":");
        tvContent.setText(details.get(position).getContent_desc());
        // 将该View放到viewPager中显示
        container.addView(view);
        // 返回该View
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // .固定写法
        return view == object;
    }





}
