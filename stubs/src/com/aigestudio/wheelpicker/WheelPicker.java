package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelPicker (not served by any registry): a vertical wheel of items
 * (shown by toString), seven visible, the selected one in the middle. A drag turns the wheel by
 * whole items; where it comes to rest the item is selected and reported to the
 * OnItemSelectedListener. Atmospheric fades the items away from the middle, curved shrinks them.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private List<?> data = new ArrayList<>();
    private int position;
    private float downY;
    private float offset;
    private boolean atmospheric;
    private boolean curved;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Keeps the selected position, moved to the last item when the new list is shorter. */
    public void setData(List data) {
        this.data = data;
        position = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Turns the wheel to the item at position and reports it, as a drag ending there does. */
    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        this.position = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
        if (listener != null) {
            listener.onItemSelected(this, data.get(this.position), this.position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int itemHeight = getHeight() / VISIBLE_ITEMS;
                int steps = itemHeight == 0 ? 0 : Math.round(-offset / itemHeight);
                offset = 0;
                setSelectedItemPosition(position + steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        int first = Math.round(-offset / Math.max(itemHeight, 1));
        for (int i = first - half; i <= first + half; i++) {
            int index = position + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.min(1f, Math.abs(y - centerY) / centerY);
            paint.setTextSize(curved ? textSize * (1f - distance * 0.4f) : textSize);
            paint.setColor(i == first ? Color.BLACK : Color.GRAY);
            paint.setAlpha(atmospheric ? (int) (255 * (1f - distance * 0.8f)) : 255);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
