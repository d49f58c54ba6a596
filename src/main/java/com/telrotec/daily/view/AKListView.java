package com.telrotec.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView shown at its full height, for use inside a scroll view. */
public class AKListView extends ListView {
    public AKListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
