/*
 * Lists health-code entries (JKMApiBean.DataBean) in a grid. A path that begins with "gh_" gets
 * WeChat colours, text and images; any other path gets the Alipay ones. The title then chooses one
 * of three background images for that platform. The add button calls pinShortcut, which asks the
 * launcher to pin a shortcut that opens MainActivity with the entry's path in the "id" extra.
 */
package app.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.activity.MainActivity;
import com.telrotec.daily.bean.JKMApiBean;

import java.util.List;

public class JkmAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<JKMApiBean.DataBean> items;

    public JkmAdapter(Context ctx, List<JKMApiBean.DataBean> mList) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.items = mList;
    }

    /**
     * Requests a pinned home-screen shortcut for the entry at position. The title is both the
     * shortcut id and its short label, so two entries with the same title share one id. If the
     * launcher does not support pinning, nothing happens and no toast is shown.
     */
    private void pinShortcut(int position) {
        String title = items.get(position).getTitle();
        int icon;
        // Uses the same "gh_" test as getView, so the shortcut icon matches the row's platform
        // styling.
        if (items.get(position).getPath().startsWith("gh_")) {
            icon = R.mipmap.icon_crate_wx;
        } else {
            icon = R.mipmap.icon_crate_alipay;
        }
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent shortcutIntent = new Intent(context, MainActivity.class);
            // The shortcut carries the entry's path under the "id" key.
            shortcutIntent.putExtra("id", items.get(position).getPath());
            // Pinned-shortcut intents must have an action, and ShortcutInfo rejects an intent set
            // without one.
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, title)
                    .setIcon(IconCompat.createWithResource(context, icon))
                    .setShortLabel(title)
                    .setIntent(shortcutIntent)
                    .build();
            Intent pinnedShortcutCallbackIntent =
                    new Intent(context, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every pin request reuse one
            // PendingIntent, updating its extras rather than creating a new one.
            PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutManagerCompat.requestPinShortcut(context, info, successCallback.getIntentSender());
            // The toast appears as soon as the request is sent, whether or not the user later
            // confirms the pin.
            ToastUtil.showTopText(context, "已尝试添加桌面快捷方式，请返回桌面查看");
        }
    }

    public List<JKMApiBean.DataBean> getItems() {
        return items;
    }

    @Override
    public JKMApiBean.DataBean getItem(int position) {
        return items.get(position);
    }

    public void updateData(List<JKMApiBean.DataBean> mList) {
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
        JkmViewHolder holder;
        if (convertView == null) {
            holder = new JkmViewHolder();
            convertView = inflater.inflate(R.layout.listitem_gv_jkm, null);
            holder.title = convertView.findViewById(R.id.tvName);
            holder.openText = convertView.findViewById(R.id.tvOpen);
            holder.addText = convertView.findViewById(R.id.tvAdd);
            holder.image = convertView.findViewById(R.id.ivImage);
            convertView.setTag(holder);
        } else {
            holder = (JkmViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getTitle());
        // The "gh_" prefix chooses WeChat text colour, background and "open WeChat" label. Every
        // other path gets the Alipay set.
        if (items.get(position).getPath().startsWith("gh_")) {
            holder.addText.setTextColor(context.getResources().getColor(R.color.coloraddweixin));
            holder.addText.setBackgroundResource(R.drawable.back_add_desk_small_green);
            holder.openText.setText("打开微信 >");

            // Matches substrings of the title. A title containing neither phrase falls back to the
            // platform's generic health-code image.
            if (items.get(position).getTitle().contains("国家政务服务平台")) {
                holder.image.setImageResource(R.mipmap.bg_zhengwu_wx);
            } else if (items.get(position).getTitle().contains("通信大数据行程卡")) {
                holder.image.setImageResource(R.mipmap.bg_bigdata_wx);
            } else {
                holder.image.setImageResource(R.mipmap.bg_jkm_wx);
            }

        } else {
            holder.addText.setTextColor(context.getResources().getColor(R.color.coloraddalipay));
            holder.addText.setBackgroundResource(R.drawable.back_add_desk_small);
            holder.openText.setText("打开支付宝 >");

            if (items.get(position).getTitle().contains("国家政务服务平台")) {
                holder.image.setImageResource(R.mipmap.bg_zhengwu_alipay);
            } else if (items.get(position).getTitle().contains("通信大数据行程卡")) {
                holder.image.setImageResource(R.mipmap.bg_bigdata_alipay);
            } else {
                holder.image.setImageResource(R.mipmap.bg_jkm_alipay);
            }
        }

        // A new listener is set on each bind, so a recycled cell pins the entry it now shows.
        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinShortcut(position);
            }
        });

        return convertView;
    }

    public static class JkmViewHolder {
        public TextView title;
        public TextView addText;
        public TextView openText;
        public ImageView image;
    }

}
