/*
 * Binds a list of message entries to rows showing the title, the content, the date part of the
 * creation time and an icon chosen by message type. setMessages swaps the list reference and
 * redraws. Rows are recycled through the holder stored in each view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrotec.daily.R;
import com.telrotec.daily.bean.MsgApiBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater inflater=null;
    private Context context;
    private List<MsgApiBean.DataBean> messages;


    public MessageAdapter(Context context,  List<MsgApiBean.DataBean> mList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messages = mList;
    }
    public List<MsgApiBean.DataBean> getMessages(){
        return messages;
    }

    @Override
    public MsgApiBean.DataBean getItem(int position) {
        return messages.get(position);
    }

    /**
     * Keeps the list by reference rather than copying it, then redraws.
     */
    public void setMessages(List<MsgApiBean.DataBean> mList){
        this.messages = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        // Inflates and looks up the views only for a fresh row; a recycled row returns its holder
        // from the tag.
        if (convertView == null) {
            // 引入布局
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.listitem_app_message, null);
            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.image = convertView.findViewById(R.id.ivImage);
            holder.desc = convertView.findViewById(R.id.tvDesc);
            holder.time = convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        holder.title.setText(messages.get(position).getTitle());
        holder.desc.setText(messages.get(position).getContent());
        // Keeps only the text before the first space of c_time. For "A B" it shows "A", and a
        // value with no space is shown whole.
        holder.time.setText(messages.get(position).getC_time().split(" ")[0]);

        // Types 1, 2 and 3 each pick an icon; any other type sets no icon here.
        if(messages.get(position).getType()==1){
            holder.image.setImageResource(R.mipmap.icon_msg_app);
        }else if(messages.get(position).getType()==2){
            holder.image.setImageResource(R.mipmap.icon_msg_weather);
        }else if(messages.get(position).getType()==3){
            holder.image.setImageResource(R.mipmap.icon_msg_date);
        }

        return convertView;
    }

    public static class MessageViewHolder{
        public TextView title;
        public TextView desc;
        public TextView time;
        public ImageView image;

    }

}
