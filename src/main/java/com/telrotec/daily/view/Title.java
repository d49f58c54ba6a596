/*
 * Builds its three child TextViews in code: a back arrow at the left, the title centred in the bar
 * and a right button hidden until configured. Clicking back does nothing until init() attaches its
 * listener, and setRightButton fills in the right button and shows it.
 */
package com.telrotec.daily.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back button that closes the host screen, the centre text (android:text in the
 * layout, or setTitle) and an optional text button on the right.
 */
public class Title extends RelativeLayout {
    private final TextView back;
    private final TextView title;
    private final TextView right;

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, shared by all the padding and by the right margin.
        int pad = dp(12);
        back = new TextView(context);
        back.setText("<");
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        back.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(back, lp);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setGravity(Gravity.CENTER);
        // Reads android:text from the layout attributes so the title can be set in XML.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);

        right = new TextView(context);
        right.setPadding(pad, pad / 2, pad, pad / 2);
        // GONE, so it takes no space until setRightButton shows it.
        right.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.rightMargin = pad;
        addView(right, lp);
    }

    private int dp(int v) {
        // Example: a density of 3.0 turns 12 into 36 pixels; any fraction is truncated.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /**
     * Must be called for back to react; the host context has to be an Activity, or the cast in the
     * click handler fails.
     */
    public void init() {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setRightButton(String text, int textColor, int bg, OnClickListener listener) {
        right.setText(text);
        // textColor and bg are resource ids, not colour values.
        right.setTextColor(getResources().getColor(textColor));
        right.setBackgroundResource(bg);
        right.setOnClickListener(listener);
        right.setVisibility(VISIBLE);
    }
}
