/*
 * Shows saved tutorial favourites as a list grouped by app. Each row has a button that toggles the
 * favourite, and tapping the row opens the tutorial detail screen. getView binds each CollectBean
 * into a recycled row. The button's label and icon come from a SharedPrefs boolean keyed by the
 * tutorial title, not from the list itself. Toggling writes that flag, adds or deletes CollectBean
 * rows through LitePal, and redraws. The list is not changed by toggling, so an un-collected row
 * stays visible until setCollects supplies a new list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SharedPrefs;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.StudyDetailActivity;
import com.telrotec.daily.bean.CollectBean;

import java.util.List;

import org.litepal.LitePal;

public class CollectAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private Context context;
    private List<CollectBean> collects;
    /**
     * Holds the app of the row most recently bound; notifyDataSetChanged resets it to empty before
     * each redraw.
     */
    public String lastApp = "";


    public CollectAdapter(Context context, List<CollectBean> mList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        collects = mList;
    }

    public List<CollectBean> getCollectList() {
        return collects;
    }

    @Override
    public CollectBean getItem(int position) {
        return collects.get(position);
    }


    /**
     * Keeps the given list by reference and redraws; later changes the caller makes to it show
     * only after another notify.
     */
    public void setCollects(List<CollectBean> mList){
        this.collects = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return collects.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectViewHolder holder;
        // Builds a holder only when no recycled row is offered; a recycled row brings its holder
        // back through its tag.
        if (convertView == null) {
            // 引入布局
            holder = new CollectViewHolder();
            convertView = inflater.inflate(R.layout.listitem_mycollect_study, null);
            holder.name = convertView.findViewById(R.id.tvName);
            holder.collect = convertView.findViewById(R.id.tvCollect);
            holder.app = convertView.findViewById(R.id.tvApp);
            holder.image = convertView.findViewById(R.id.ivCollect);
            holder.collectLayout = convertView.findViewById(R.id.layCollect);
            holder.parentLayout = convertView.findViewById(R.id.layParent);
            convertView.setTag(holder);
        } else {
            holder = (CollectViewHolder) convertView.getTag();
        }



        holder.app.setText(collects.get(position).getApp());
        //由于分组的存在，采用此方式取消重复
        String previousApp = position > 0 ? collects.get(position - 1).getApp() : "";
        if(previousApp != null && previousApp.equals(collects.get(position).getApp())){
            holder.app.setVisibility(View.GONE);
        }else{
            holder.app.setVisibility(View.VISIBLE);
        }
        holder.name.setText(collects.get(position).getTitle());

        lastApp = collects.get(position).getApp();
        // The title alone is the flag key, so entries with the same title share one state.
        if(SharedPrefs.getBooleanWithDefault(context, collects.get(position).getTitle(), false)){
            holder.image.setImageResource(R.mipmap.icon_collect_s);
            holder.collect.setText("取消收藏");
            holder.collectLayout.setBackgroundResource(R.drawable.back_add_not_maincolor);
        }else{
            holder.image.setImageResource(R.mipmap.icon_collect_n);
            holder.collect.setText("收藏教程");
            holder.collectLayout.setBackgroundResource(R.drawable.back_add_maincolor);
        }

        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the flag again at click time. Turning it off deletes every CollectBean
                // whose title matches; turning it on saves a copy of this row's type, app and
                // title.
                if(SharedPrefs.getBooleanWithDefault(context, collects.get(position).getTitle(), false)){
                    SharedPrefs.putBoolean(context, collects.get(position).getTitle(), false);
                    LitePal.deleteAll(CollectBean.class, "title = ?", collects.get(position).getTitle());

                }else{
                    SharedPrefs.putBoolean(context, collects.get(position).getTitle(), true);
                    new CollectBean(collects.get(position).getType(), collects.get(position).getApp(), collects.get(position).getTitle()).save();

                }
                notifyDataSetChanged();

            }

        });

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app goes in the "title" extra and the tutorial title in "sub_title".
                Intent i = new Intent(context, StudyDetailActivity.class);
                i.putExtra("type", collects.get(position).getType());
                i.putExtra("title", collects.get(position).getApp());
                i.putExtra("sub_title", collects.get(position).getTitle());
                context.startActivity(i);
            }
        });

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        lastApp = "";
        super.notifyDataSetChanged();
    }

    public static class CollectViewHolder{
        public TextView name;
        public TextView collect;
        public TextView app;
        public ImageView image;
        public LinearLayout collectLayout;
        public RelativeLayout parentLayout;
    }

}
