/*
 * Lists family members with an avatar and name, grouped under headers by each member's first
 * pinyin. onBindViewHolder compares each item's pinyin with the previous item's, so the list must
 * be sorted by it for each group to get one header. Each row's tag records whether it is the first
 * item, a new section or the same section, and its content description holds the pinyin.
 * setFamilyList swaps in new data and rebinds every row. Clicks are passed by position to the
 * listener set with setListener.
 */
package com.telrotec.daily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ImageLoader;

import com.telrotec.daily.R;
import com.telrotec.daily.bean.FamilyapiBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tag values 1, 2 and 3 that onBindViewHolder stores on each item view.
     */
    public static final int TAG_FIRST_ITEM = 1;
    public static final int TAG_NEW_SECTION = TAG_FIRST_ITEM + 1;
    public static final int TAG_SAME_SECTION = TAG_NEW_SECTION + 1;
    private Context context;
    private List<FamilyapiBean.DataBean.FamilyBean> familyList;
    private FamilyItemListener listener;

    public FamilyAdapter(Context context, List<FamilyapiBean.DataBean.FamilyBean> familyList) {
        this.context = context;
        this.familyList = familyList;
    }
    public static FamilyItemListener getListener(FamilyAdapter familyAdapter) {
        return familyAdapter.listener;
    }
    public void setFamilyList(List<FamilyapiBean.DataBean.FamilyBean> familyList) {
        // Only the reference is replaced. notifyDataSetChanged then rebinds every visible row
        // against the new list, which must not be null because getItemCount calls size on it.
        this.familyList = familyList;
        notifyDataSetChanged();
    }
    public void setListener(FamilyItemListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return familyList.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int posicion) {
        if (holder instanceof ViewHolder) {
            ViewHolder mHolder = (ViewHolder) holder;
            FamilyapiBean.DataBean.FamilyBean familyBean = familyList.get(posicion);
            mHolder.nameView.setText(familyList.get(posicion).getName());
            // An empty image string shows the default head icon; otherwise the loader fetches the
            // image into the avatar. Both branches set the image, so a recycled row never keeps
            // the previous member's picture.
            if(familyList.get(posicion).getImage().isEmpty()){
                mHolder.avatarView.setImageResource(R.mipmap.icon_head);
            }else {
                ImageLoader.loadImageDirect(context, mHolder.avatarView, familyList.get(posicion).getImage());
            }
            mHolder.contentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time. The position passed is the one captured
                    // when this row was last bound.
                    getListener(FamilyAdapter.this).onItemClick(posicion);
                }
            });
            // Row 0 always gets a header and tag 1.
            if ( posicion == 0) {
                mHolder.headerView.setVisibility(View.VISIBLE);
                mHolder.headerView.setText( familyList.get(posicion).getFirstPinYin());
                holder.itemView.setTag(TAG_FIRST_ITEM);
            } else if (!TextUtils.equals( familyList.get(posicion).getFirstPinYin(), familyList.get(posicion-1).getFirstPinYin())) {//首字母与上一项不同
                mHolder.headerView.setVisibility(View.VISIBLE);
                mHolder.headerView.setText( familyList.get(posicion).getFirstPinYin());
                holder.itemView.setTag(TAG_NEW_SECTION);
            } else {
                mHolder.headerView.setVisibility(View.GONE);
                holder.itemView.setTag(TAG_SAME_SECTION);
            }

            // Each row carries its pinyin as the content description, whether or not its header is
            // shown.
            holder.itemView.setContentDescription( familyList.get(posicion).getFirstPinYin());

        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_family, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Looks up the row's four child views once, when the row is inflated, for reuse on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentWrapper;
        public TextView headerView;
        public RoundedImageView avatarView;
        public TextView nameView;

        public ViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.tv_sticky_header_view);
            contentWrapper = view.findViewById(R.id.rl_content_wrapper);
            nameView = view.findViewById(R.id.tv_name);
            avatarView = view.findViewById(R.id.ivHead);

        }

    }

    public interface FamilyItemListener {
        public void onItemClick(int position); //自定义的方法，用来接收position
    }


}
