package com.github.gzuliyujiang.calendarpicker.calendar.view.decoration;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Group decoration base: leaves room for the group header above the first item of each group and
 * for a divider above the others.
 */
public abstract class BaseDecoration extends RecyclerView.ItemDecoration {

    /** 分组悬浮栏背景颜色 */
    @ColorInt
    int backgroundColor = Color.parseColor("#48BDFF");

    /** 分组悬浮栏高度 */
    int groupHeight = 120;

    /** 分组悬浮栏文字对齐方式 */
    Paint.Align textAlign = Paint.Align.LEFT;

    /** 分割线颜色 */
    @ColorInt
    int lineColor = Color.parseColor("#CCCCCC");

    /** 分割线高度 */
    int lineHeight = 0;

    /** 分割线画笔 */
    Paint linePaint;

    public BaseDecoration() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
    }

    /** 组名; null when the item has no group */
    public abstract String getGroupName(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position: no header room, and no look-up.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String groupName = getGroupName(position);
        if (groupName == null) {
            return;
        }
        outRect.top = position == 0 || !groupName.equals(getGroupName(position - 1)) ? groupHeight : lineHeight;
    }
}
