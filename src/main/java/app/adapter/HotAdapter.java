/*
 * Shows a numbered list of HotBean tutorials, each row with its read count and a collect toggle.
 * The collected state is a SharedPrefs boolean keyed by the bean's title, and collect and
 * uncollect also save or delete matching CollectBean rows through LitePal. A click checks the
 * flag, plays a sound, flips the flag, adds or deletes rows, and redraws. Two beans with the same
 * title therefore share one collected state.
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
import com.telrotec.daily.bean.HotBean;

import java.util.List;

import org.litepal.LitePal;

public class HotAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<HotBean> items;

    public HotAdapter(Context ctx, List<HotBean> mList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
    }

    public List<HotBean> getItems() {
        return items;
    }

    @Override
    public HotBean getItem(int position) {
        return items.get(position);
    }

    public void updateData(List<HotBean> mList) {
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
        HotViewHolder holder;
        if (convertView == null) {
            holder = new HotViewHolder();
            convertView = inflater.inflate(R.layout.listitem_hot_study, null);
            holder.title = convertView.findViewById(R.id.tvName);
            holder.collectText = convertView.findViewById(R.id.tvCollect);
            holder.readText = convertView.findViewById(R.id.tvRead);
            holder.collectIcon = convertView.findViewById(R.id.ivCollect);
            holder.collectLayout = convertView.findViewById(R.id.layCollect);
            convertView.setTag(holder);
        } else {
            holder = (HotViewHolder) convertView.getTag();
        }
        // Numbering starts at 1, so position 0 shows as "1." before its title.
        holder.title.setText((position + 1) + "." + items.get(position).getTitle());
        holder.readText.setText(items.get(position).getRead() + "人阅读过");
        // Looks up the flag by title with a default of false, so a title that was never collected
        // shows the uncollected icon, text and background.
        if (SharedPrefs.getBooleanWithDefault(context, items.get(position).getTitle(), false)) {
            holder.collectIcon.setImageResource(R.mipmap.icon_collect_s);
            holder.collectText.setText("取消收藏");
            holder.collectLayout.setBackgroundResource(R.drawable.back_add_not_maincolor);
        } else {
            holder.collectIcon.setImageResource(R.mipmap.icon_collect_n);
            holder.collectText.setText("收藏教程");
            holder.collectLayout.setBackgroundResource(R.drawable.back_add_maincolor);
        }

        // A new listener is set on each bind and captures that bind's position, so a recycled row
        // toggles the bean it now shows.
        holder.collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag again at click time instead of using the value from the bind, so
                // the toggle follows the stored state.
                if (SharedPrefs.getBooleanWithDefault(context, items.get(position).getTitle(), false)) {
                    SoundPlayer.play(3);
                    SharedPrefs.putBoolean(context, items.get(position).getTitle(), false);
                    // Deletes every CollectBean whose title matches, not just one. Uncollecting
                    // therefore also clears any rows saved more than once for that title.
                    LitePal.deleteAll(CollectBean.class, "title = ?", items.get(position).getTitle());
                } else {
                    SoundPlayer.play(4);
                    SharedPrefs.putBoolean(context, items.get(position).getTitle(), true);
                    // Each collect saves a new record. The flag check keeps a row from saving
                    // twice while it is collected.
                    // 保存收藏记录
                    new CollectBean(items.get(position).getType(), items.get(position).getApp(), items.get(position).getTitle()).save();
                }
                // Redrawing makes getView read the flag again, so the icon, text and background
                // switch right away.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public static class HotViewHolder {
        public TextView title;
        public TextView collectText;
        public TextView readText;
        public LinearLayout collectLayout;
        public ImageView collectIcon;
    }

}
