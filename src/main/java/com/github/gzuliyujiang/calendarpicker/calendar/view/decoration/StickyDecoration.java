/*
 * Draws pinned group headers and divider lines over a RecyclerView, taking each item's group name
 * from a StringLookup by adapter position. The builder creates one decoration up front, and its
 * setters write straight into it, also updating the matching Paint when a color, size or typeface
 * changes. During onDrawOver each visible child is compared with the previous child's group. A new
 * group gets a bar holding its name, and the rest of a group get a divider above each item. The
 * topmost group's bar stays pinned at the top and is pushed up by the next group's first item.
 */
package com.github.gzuliyujiang.calendarpicker.calendar.view.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import app.lookup.StringLookup;

public class StickyDecoration extends BaseDecoration {

    /**
     * Fills the header bar, and its color follows backgroundColor.
     */
    private Paint groupPaint;

    /**
     * Draws the group name; its own alignment stays LEFT, so textAlign only changes where x is
     * computed.
     */
    private TextPaint textPaint;

    /**
     * Maps an adapter position to a group name; without it getGroupName returns null and no header
     * is drawn.
     */
    private StringLookup groupListener;

    @ColorInt
    private int textColor = Color.WHITE;

    /**
     * Horizontal gap between the text and the bar edge for LEFT or RIGHT alignment; its absolute
     * value is used, so a negative margin acts like a positive one.
     */
    private int leftMargin = 10;

    private int textSize = 40;


    public static class StickyDecorationBuilder {

        /**
         * One instance, shared by every setter and returned by each build call, so setters called
         * after build still change the decoration already in use.
         */
        private StickyDecoration decoration;

        private StickyDecorationBuilder(StringLookup groupListener) {
            this.decoration = new StickyDecoration(groupListener);
        }

        public static StickyDecorationBuilder newBuilder(StringLookup groupListener) {
            return new StickyDecorationBuilder(groupListener);
        }

        public StickyDecoration build() {
            return decoration;
        }

        /**
         * 分割线颜色
         */
        public StickyDecorationBuilder setLineColor(@ColorInt int lineColor) {
            // Drawing here uses linePaint, not the lineColor field, so both are set.
            decoration.lineColor = lineColor;
            decoration.linePaint.setColor(lineColor);
            return this;
        }

        /**
         * 分割线高度
         */
        public StickyDecorationBuilder setLineHeight(int lineHeight) {
            // Read on each draw; 0 turns off dividers between items of one group, and the strip
            // under a header then has zero height.
            decoration.lineHeight = lineHeight;
            return this;
        }

        /**
         * 分组悬浮栏背景颜色
         */
        public StickyDecorationBuilder setBackgroundColor(@ColorInt int backgroundColor) {
            decoration.backgroundColor = backgroundColor;
            decoration.groupPaint.setColor(decoration.backgroundColor);
            return this;
        }

        /**
         * 分组悬浮栏高度
         */
        public StickyDecorationBuilder setGroupHeight(int groupHeight) {
            decoration.groupHeight = groupHeight;
            return this;
        }

        /**
         * 分组悬浮栏文字颜色
         */
        public StickyDecorationBuilder setTextColor(@ColorInt int textColor) {
            decoration.textColor = textColor;
            decoration.textPaint.setColor(decoration.textColor);
            return this;
        }

        /**
         * 分组悬浮栏文字大小
         */
        public StickyDecorationBuilder setTextSize(int textSize) {
            decoration.textSize = textSize;
            decoration.textPaint.setTextSize(decoration.textSize);
            return this;
        }

        /**
         * 分组悬浮栏文字对齐方式
         */
        public StickyDecorationBuilder setTextAlign(Paint.Align textAlign) {
            // Only decides how x is computed in onDrawOver; textPaint itself keeps LEFT alignment.
            decoration.textAlign = textAlign;
            return this;
        }

        /**
         * 文字偏移
         */
        public StickyDecorationBuilder setLeftMargin(int leftMargin) {
            decoration.leftMargin = leftMargin;
            return this;
        }

        /**
         * 设置字体
         */
        public StickyDecorationBuilder setTypeface(Typeface typeface) {
            decoration.textPaint.setTypeface(typeface);
            return this;
        }

    }

    private StickyDecoration(StringLookup groupListener) {
        this.groupListener = groupListener;
        this.groupPaint = new Paint();
        // Takes the inherited backgroundColor as it is at construction; setBackgroundColor
        // recolors the paint later.
        this.groupPaint.setColor(backgroundColor);

        this.textPaint = new TextPaint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(this.textColor);
        // Fixed to LEFT so that the x computed in onDrawOver is always the text's left edge,
        // whatever textAlign is.
        this.textPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public String getGroupName(int position) {
        if (groupListener != null) {
            return groupListener.lookup(position);
        }
        // A null name makes onDrawOver treat the item as part of the current group, so it gets at
        // most a divider.
        return null;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The base decoration draws first, so everything below is painted on top of it.
        super.onDrawOver(c, parent, state);

        // Counts all adapter items, so the next-group lookup below can reach an item that is not
        // laid out.
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        // Headers and dividers span the width inside the horizontal padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        String preGroupName;
        // Holds the previous laid-out child's group; null before the first, so the first visible
        // child with a name always gets a header, which keeps the current group pinned.
        String currentGroupName = null;

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // A view being removed has no adapter position: it is not looked up.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            preGroupName = currentGroupName;
            currentGroupName = getGroupName(position);
            // A null name or the same group as the previous child means no header here, only an
            // optional divider.
            if (currentGroupName == null || TextUtils.equals(currentGroupName, preGroupName)) {
                if (lineHeight == 0) {
                    continue;
                }
                float viewTop = view.getTop();
                // A divider above a view whose top is still within the pinned header's height
                // would land in the header's area, so it is skipped.
                if (viewTop < groupHeight) {
                    continue;
                }
                // The divider fills the lineHeight pixels just above the view.
                c.drawRect(left, viewTop - lineHeight, right, viewTop, linePaint);
            } else {
                // Clamping to groupHeight pins the header: a view scrolled to top -50 with
                // groupHeight 80 still gets a bar from 0 to 80.
                float viewTop = Math.max(groupHeight, view.getTop());
                // Looks at the next adapter position, not the next child, to find where this group
                // ends.
                position++;
                if (position < itemCount) {
                    String nextGroupName = getGroupName(position);
                    int viewBottom = view.getBottom();
                    //下一组的第一个view接近组头工具时，推动组头布局向上移动
                    if (!currentGroupName.equals(nextGroupName) && viewBottom < viewTop) {
                        // For example, with groupHeight 80, this view's bottom at 40 and the next
                        // item in another group, the bar is drawn from -40 to 40, half scrolled
                        // off.
                        viewTop = viewBottom;
                    }
                }
                float textLeft = left;
                float textRight = right;
                c.drawRect(textLeft, viewTop - groupHeight, textRight, viewTop, groupPaint);
                // Line drawn right under the bar, from viewTop to viewTop + lineHeight.
                c.drawRect(textLeft, viewTop, textRight, viewTop + lineHeight, linePaint);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // LEFT starts at left + |leftMargin|, RIGHT ends |leftMargin| before right, and
                // anything else is centered: width 1000, left 0 and text 200 give x = 400.
                float x = textAlign.equals(Paint.Align.LEFT)
                        ? left + Math.abs(leftMargin)
                        : textAlign.equals(Paint.Align.RIGHT)
                        ? textRight - textPaint.measureText(currentGroupName) - Math.abs(leftMargin)
                        : textLeft + (textRight - textLeft - textPaint.measureText(currentGroupName)) / 2;
                // Centers the text vertically in the bar: with top -40, bottom 10 and groupHeight
                // 80 the text is 50 tall, (80 - 50) / 2 = 15, so the baseline is viewTop - 25 and
                // the glyphs span viewTop - 65 to viewTop - 15.
                float y = viewTop - (groupHeight - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom;
                c.drawText(currentGroupName, x, y, textPaint);
            }
        }
    }
}
