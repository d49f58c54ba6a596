/*
 * Draws a vertical column of index letters in equal slots and maps the height of each touch to the
 * letter under it. It passes that letter, plus a flag that is true on up or cancel, to the single
 * registered listener.
 */
package com.telrotec.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Side index bar of letters; touching a letter reports it, lifting the finger reports hide. */
public class MySlideView extends View {
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, boolean hide);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> pinyinList = new ArrayList<>();
    private OnLetterChangedListener listener;

    public MySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setPinyinList(List<String> pinyinList) {
        // Kept by reference, not copied; invalidate redraws the bar with the new letters.
        this.pinyinList = pinyinList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pinyinList.isEmpty()) return;
        float h = getHeight() / (float) pinyinList.size();
        for (int i = 0; i < pinyinList.size(); i++) {
            // Each letter's slot is height/size tall, and the baseline sits at the slot centre
            // plus half the text size to roughly centre the glyph.
            canvas.drawText(pinyinList.get(i), getWidth() / 2f, h * i + h / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Still returns true when there is nothing to report, so the view keeps receiving the
        // gesture.
        if (pinyinList.isEmpty() || listener == null) return true;
        // Example: a height of 260 with 26 letters and y = 35 gives i = 3; fingers above or below
        // the bar are clamped to the first or last letter.
        int i = (int) (event.getY() / getHeight() * pinyinList.size());
        String letter = pinyinList.get(Math.max(0, Math.min(i, pinyinList.size() - 1)));
        int action = event.getAction();
        listener.onLetterChanged(letter, action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL);
        return true;
    }
}
