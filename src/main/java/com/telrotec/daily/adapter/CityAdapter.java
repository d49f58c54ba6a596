/*
 * Lists cities in a RecyclerView and shows a letter header above the first city of each run that
 * shares a first letter. onBindViewHolder compares each item's letter with the previous item's, so
 * the list must be sorted by first letter for each letter to get exactly one header. Each row's
 * tag marks it as the first item, the start of a new section or the same section, and its content
 * description holds the letter. Row clicks are passed by position to the listener set with
 * setListener.
 */
package com.telrotec.daily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.mvp.base.CityInfo;

import com.telrotec.daily.R;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The values 1, 2 and 3 that onBindViewHolder stores as each item view's tag.
     */
    public static final int TAG_FIRST_ITEM = 1;
    public static final int TAG_NEW_SECTION = TAG_FIRST_ITEM + 1;
    public static final int TAG_SAME_SECTION = TAG_NEW_SECTION + 1;
    private Context context;
    private List<CityInfo> cityList = new ArrayList<>();
    private CityItemListener listener;

    public CityAdapter(Context context, List<CityInfo> cityList) {
        this.context = context;
        // The caller's list reference is kept, so the list must not be null, because getItemCount
        // calls size on it.
        this.cityList = cityList;
    }
    public static CityItemListener getListener(CityAdapter cityAdapter) {
        return cityAdapter.listener;
    }
    public void setListener(CityItemListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        // Both branches give the list size, which is 0 for an empty list.
        return cityList.size() == 0 ? 0 : cityList.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int posicion) {
        if (holder instanceof CityViewHolder) {
            CityViewHolder mHolder = (CityViewHolder) holder;
            CityInfo cityInfo = cityList.get(posicion);
            mHolder.nameView.setText(cityInfo.getCityName());

            mHolder.contentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the row is clicked, not when it is bound. It may
                    // be set after binding, but it must be non-null by the time any row is
                    // clicked.
                    getListener(CityAdapter.this).onItemClick(posicion);
                }
            });
            if (posicion == 0) {
                mHolder.headerView.setVisibility(View.VISIBLE);
                mHolder.headerView.setText(cityInfo.getFirstLetter());
                holder.itemView.setTag(TAG_FIRST_ITEM);
            } else if (!TextUtils.equals(cityInfo.getFirstLetter(), cityList.get(posicion - 1).getFirstLetter())) {//首字母与上一项不同
                mHolder.headerView.setVisibility(View.VISIBLE);
                mHolder.headerView.setText(cityInfo.getFirstLetter());
                holder.itemView.setTag(TAG_NEW_SECTION);
            } else {
                mHolder.headerView.setVisibility(View.GONE);
                holder.itemView.setTag(TAG_SAME_SECTION);
            }

            // The letter also goes into the content description, so rows without a visible header
            // still carry it.
            holder.itemView.setContentDescription(cityInfo.getFirstLetter());

        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_city, parent, false);
        return new CityAdapter.CityViewHolder(view);
    }


    /**
     * Looks up the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class CityViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentWrapper;
        public TextView headerView;
        public TextView nameView;

        public CityViewHolder(View view) {
            super(view);
            headerView = view.findViewById(R.id.tv_sticky_header_view);
            contentWrapper = view.findViewById(R.id.rl_content_wrapper);
            nameView = view.findViewById(R.id.tv_name);

        }

    }

    public interface CityItemListener {
        public void onItemClick(int position); //自定义的方法，用来接收position
    }


}
