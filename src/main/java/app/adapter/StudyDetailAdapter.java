/*
 * Shows the steps of one tutorial as rows, each with a caption, a description and an image loaded
 * from the step's URL. Tapping an image opens BigImageActivity with that URL, and only the first
 * row shows tvLook. Rows are recycled through the holder kept in each view's tag, so every bind
 * sets the visibility, image, listener and texts again.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.BigImageActivity;
import com.telrotec.daily.bean.StudyDetailApiBean;

import java.util.List;

public class StudyDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private Context context;
    private List<StudyDetailApiBean.DataBean.DetailBean> details;


    public StudyDetailAdapter(Context context, List<StudyDetailApiBean.DataBean.DetailBean> mList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        details = mList;
    }

    public List<StudyDetailApiBean.DataBean.DetailBean> getDetailList() {
        return details;
    }

    @Override
    public StudyDetailApiBean.DataBean.DetailBean getItem(int position) {
        return details.get(position);
    }

    /**
     * Keeps the new list by reference and redraws.
     */
    public void setDetails(List<StudyDetailApiBean.DataBean.DetailBean> mList){
        this.details = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // A fresh row is inflated and its views are found once; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            // 引入布局
            holder = new DetailViewHolder();
            convertView = inflater.inflate(R.layout.pager_item_study, null);
            holder.step = convertView.findViewById(R.id.tvStep);
            holder.content = convertView.findViewById(R.id.tvContent);
            holder.image = convertView.findViewById(R.id.ivImage);
            holder.look = convertView.findViewById(R.id.tvLook);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }


        // Visibility is set in both branches because a recycled row may have been shown at
        // position 0.
        if(position == 0){
            holder.look.setVisibility(View.VISIBLE);
        }else{
            holder.look.setVisibility(View.GONE);
        }

        // Loads the image on each bind, so the row's image follows its current position.
        ImageLoader.loadImageDirect(context, holder.image, details.get(position).getImage());
        // A new listener replaces the previous one on each bind and reads the step for the
        // captured position when tapped.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BigImageActivity.class);
                i.putExtra("url", details.get(position).getImage());
                context.startActivity(i);
            }
        });
        // Adds a colon after the caption, so "Step 1" becomes "Step 1:".
        holder.step.setText(details.get(position).getContent_title() + ":");
        holder.content.setText(details.get(position).getContent_desc());


        return convertView;
    }

    public static class DetailViewHolder {
        public TextView step;
        public TextView content;
        public ImageView image;
        public TextView look;
    }


}
