/*
 * Backs a grid of home entries with one cell per HomeBean, plus one trailing cell that always
 * shows a fixed "more features" entry. getCount, getItem and getView all treat position
 * items.size() as that extra cell, so all three must change together if the cell is moved or
 * removed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

import com.telrotec.daily.R;
import com.telrotec.daily.bean.HomeBean;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<HomeBean> items;

    public HomeAdapter(Context ctx, List<HomeBean> mList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
    }

    public List<HomeBean> getItems() {
        return items;
    }

    @Override
    public HomeBean getItem(int position) {
        // The extra cell has no bean in the list, so each call builds a new HomeBean holding only
        // the fixed label. With three items, position 3 returns this new bean.
        if (position == items.size()){
            return new HomeBean("更多功能");
        } else {
            return items.get(position);
        }
    }

    public void updateData(List<HomeBean> mList) {
        this.items = mList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the list size, to hold the trailing cell. An empty list still shows that
        // single cell.
        return items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeViewHolder holder;
        if (convertView == null) {
            holder = new HomeViewHolder();
            convertView = inflater.inflate(R.layout.listitem_gv_home, null);
            holder.title = convertView.findViewById(R.id.tvName);
            holder.icon = convertView.findViewById(R.id.ivBg);
            convertView.setTag(holder);
        } else {
            holder = (HomeViewHolder) convertView.getTag();
        }
        // The extra cell uses a bundled mipmap icon instead of an asset image. It needs no bean
        // fields.
        if (position == items.size()) {
            holder.title.setText("更多功能");
            holder.icon.setImageResource(R.mipmap.icon_bg_more);
        } else {
            holder.title.setText(items.get(position).getTitle());
            ImageLoader.loadAssetImage(holder.icon, items.get(position).getBg());
        }


        return convertView;
    }

    public static class HomeViewHolder {
        public TextView title;
        public ImageView icon;
    }

}
