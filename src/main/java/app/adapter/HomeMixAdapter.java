/*
 * Shows two HomeBean lists in one view, with noAddList first and addList after it. A position p
 * below noAddList.size() indexes the first list, and any later position maps to p minus that size
 * in the second. Each row shows the bean's title, description and logo, plus two buttons. The add
 * button's text and background follow the bean's isAdd flag, and the open button launches a target
 * chosen by the form of the bean's appid. Clicking add flips isAdd, saves the bean and redraws.
 * The bean stays in its current list until updateData supplies new lists.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;
import app.util.ToastUtil;

import com.telrotec.daily.R;
import com.telrotec.daily.bean.HomeBean;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class HomeMixAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater = null;
    private List<HomeBean> addList;
    private List<HomeBean> noAddList;

    public HomeMixAdapter(Context ctx, List<HomeBean> mListNo, List<HomeBean> mListAdd) {
        this.context = ctx;
        this.inflater = LayoutInflater.from(context);
        this.noAddList = mListNo;
        this.addList = mListAdd;
    }

    public List<HomeBean> getNoAddList() {
        return noAddList;
    }

    @Override
    public HomeBean getItem(int position) {
        // Example: with 2 beans in noAddList and 3 in addList, position 4 returns addList.get(2).
        if (position < noAddList.size()){
            return noAddList.get(position);
        } else {
            return addList.get(position - noAddList.size());
        }
    }

    public void updateData(List<HomeBean> mListNo, List<HomeBean> mListAdd) {
        this.noAddList = mListNo;
        this.addList = mListAdd;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return noAddList.size() + addList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MixViewHolder holder;
        if (convertView == null) {
            holder = new MixViewHolder();
            convertView = inflater.inflate(R.layout.listitem_homemageger, null);
            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.desc = convertView.findViewById(R.id.tvDesc);
            holder.addButton = convertView.findViewById(R.id.tvAdd);
            holder.openButton = convertView.findViewById(R.id.tvOpen);
            holder.logo = convertView.findViewById(R.id.ivLogo);
            convertView.setTag(holder);
        } else {
            holder = (MixViewHolder) convertView.getTag();
        }

        // Uses the same position split as getItem, so a row and its click handlers refer to the
        // same bean.
        HomeBean bean;
        if (position < noAddList.size()){
            bean = noAddList.get(position);
        } else {
            bean = addList.get(position - noAddList.size());
        }

        holder.title.setText(bean.getTitle());

        holder.desc.setText(bean.getDesc());

        ImageLoader.loadAssetImage(holder.logo, bean.getLogo());

        // An isAdd of 0 shows the cancel-add label on the not-main-colour background. Any other
        // value shows the one-tap-add label on the main-colour background.
        if (bean.getIsAdd() == 0){
            holder.addButton.setText("取消添加");
            holder.addButton.setBackground(context.getResources().getDrawable(R.drawable.back_add_not_maincolor));
        } else {
            holder.addButton.setText("一键添加");
            holder.addButton.setBackground(context.getResources().getDrawable(R.drawable.back_add_maincolor));
        }

        // A new listener is set on each bind and captures that bind's position. A recycled row
        // therefore opens the bean now shown in it.
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appid = getItem(position).getAppid();
                // A null appid makes the click do nothing.
                if (appid != null) {
                    // An appid starting with "daily" is itself parsed as the URI and sent as a
                    // view intent.
                    if (appid.startsWith("daily")) {
                        Uri uri = Uri.parse(appid);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else if (appid.startsWith("gh_")) {
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = appid;  // 小程序原始id
                        req.path = "";                  // 小程序页面路径
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                        msgApi.sendReq(req);
                    } else {
                        // Any other appid is treated as an Alipay app id and appended to the
                        // alipays startapp URI. If no installed app can handle the intent, a toast
                        // asks the user to install the app, and the exception is caught here.
                        Uri uri = Uri.parse("alipays://platformapi/startapp?appId=" + appid);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showShortString(context, "请先安装该应用");
                        }
                    }
                }
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            //修改事件
            @Override
            public void onClick(View v) {
                // Sets 0 to 1, and sets any other value to 0. The bean is saved on the same
                // branch, before the redraw.
                if (position < noAddList.size()){
                    if (noAddList.get(position).getIsAdd() == 0){
                        noAddList.get(position).setIsAdd(1);
                        noAddList.get(position).save();
                    } else {
                        noAddList.get(position).setIsAdd(0);
                        noAddList.get(position).save();
                    }
                } else {
                    if (addList.get(position - noAddList.size()).getIsAdd() == 0){
                        addList.get(position - noAddList.size()).setIsAdd(1);
                        addList.get(position - noAddList.size()).save();
                    } else {
                        addList.get(position - noAddList.size()).setIsAdd(0);
                        addList.get(position - noAddList.size()).save();
                    }
                }
                // Redrawing makes getView read isAdd again, so the button label and background
                // match the new value.
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    public static class MixViewHolder {
        public TextView title;
        public TextView desc;
        public TextView addButton;
        public TextView openButton;
        public ImageView logo;
    }

}
