/*
 * Fills a list view with one row per AppBean. Each row shows the bean's title with a tutorial
 * suffix, drawn over the bean's asset background image. updateData replaces the item list and the
 * category string together and then redraws the list. getView reads category for every row, so
 * category must be set before the list is first drawn.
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
import com.telrotec.daily.bean.AppBean;

import java.util.List;

public class AppStudyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<AppBean> items;
    /**
     * Public, and also set by updateData. getView compares it with one fixed category string to
     * choose the title suffix.
     */
    public  String         category;

    public AppStudyAdapter(Context ctx, List<AppBean> mList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
    }

    public List<AppBean> getItems() {
        return items;
    }

    @Override
    public AppBean getItem(int position) {
        return items.get(position);
    }

    public void updateData(List<AppBean> mList, String category) {
        this.items = mList;
        this.category = category;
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
        AppViewHolder holder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.listitem_app_study, null);
            holder.title = convertView.findViewById(R.id.tvName);
            holder.background = convertView.findViewById(R.id.ivBg);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        //设置title为应用名称或教程
        if (category.equals("应用")){
            holder.title.setText(items.get(position).getTitle() + "使用教程");
        } else {
            holder.title.setText(items.get(position).getTitle() + "教程");
        }
        //应用的背景图
        ImageLoader.loadAssetImage(holder.background, items.get(position).getBg1());

        return convertView;
    }

    public static class AppViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView background;
    }
}
