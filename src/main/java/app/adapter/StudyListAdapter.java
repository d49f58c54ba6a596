/*
 * Lists tutorial titles for one app and type, numbered from 1, each with a button that adds or
 * removes it as a favourite. The favourite state is a SharedPrefs boolean keyed by the title, the
 * same key CollectAdapter reads, so a toggle here also shows there. Toggling plays a sound, writes
 * the flag, and saves or deletes CollectBean rows through LitePal before redrawing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.SharedPrefs;
import app.util.SoundPlayer;

import com.telrotec.daily.R;
import com.telrotec.daily.bean.CollectBean;

import java.util.List;

import org.litepal.LitePal;

public class StudyListAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private Context context;
    private List<String> items;
    /**
     * type and app come from the constructor and are written into every CollectBean this adapter
     * saves, so all rows share them.
     */
    private String type;
    private String app;

    public StudyListAdapter(Context context, List<String> mList, String type, String app) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
        this.app = app;
        this.type = type;
    }

    public List<String> getItemList() {
        return items;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    /**
     * Keeps the new list by reference and redraws.
     */
    public void setItems(List<String> mList){
        this.items = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StudyViewHolder holder;
        // Fresh rows are inflated and their views found once; recycled rows return the holder
        // stored in their tag.
        if (convertView == null) {
            // 引入布局
            holder = new StudyViewHolder();
            convertView = inflater.inflate(R.layout.listitem_study, null);
            holder.name = convertView.findViewById(R.id.tvName);
            holder.collect = convertView.findViewById(R.id.tvCollect);
            holder.image = convertView.findViewById(R.id.ivCollect);
            holder.collectLayout = convertView.findViewById(R.id.layCollect);
            convertView.setTag(holder);
        } else {
            holder = (StudyViewHolder) convertView.getTag();
        }

        // Numbers are position + 1, so position 2 holding "Foo" shows "3.Foo".
        holder.name.setText((position+1) + "." + items.get(position));

        // The title itself is the flag key, so equal titles share one favourite state.
        if(SharedPrefs.getBooleanWithDefault(context, items.get(position), false)){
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

                // Re-reads the flag at click time. Removal plays sound 3 and deletes every
                // CollectBean with this title; adding plays sound 4 and saves one new row.
                if(SharedPrefs.getBooleanWithDefault(context, items.get(position), false)){
                    SoundPlayer.play(3);
                    SharedPrefs.putBoolean(context, items.get(position), false);
                    LitePal.deleteAll(CollectBean.class, "title = ?", items.get(position));

                }else{
                    SoundPlayer.play(4);
                    SharedPrefs.putBoolean(context, items.get(position), true);
                    new CollectBean(type, app, items.get(position)).save();

                }
                // Redraws so this row's label, icon and background follow the new flag.
                notifyDataSetChanged();

            }

        });

        return convertView;
    }

    public static class StudyViewHolder {
        public TextView name;
        public TextView collect;
        public ImageView image;
        public LinearLayout collectLayout;
    }
}
