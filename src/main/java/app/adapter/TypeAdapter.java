/*
 * Shows a list of plain strings, one per row, in the listitem_type_pop layout. setItems swaps the
 * list reference and redraws. getItem returns the string itself and getItemId returns the
 * position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrotec.daily.R;

import java.util.List;

public class TypeAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private Context context;
    private List<String> items;

    public TypeAdapter(Context context, List<String> mList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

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
        TypeViewHolder holder;
        // Inflates and finds tvName only when no recycled row is offered; recycled rows bring the
        // holder back through their tag.
        if (convertView == null) {
            // 引入布局
            holder = new TypeViewHolder();
            convertView = inflater.inflate(R.layout.listitem_type_pop, null);
            holder.name = convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }

        // Text is set on every bind because a recycled row still shows its old string.
        holder.name.setText(items.get(position));


        return convertView;
    }

    public static class TypeViewHolder {
        public TextView name;
    }
}
