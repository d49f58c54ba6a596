/*
 * Draws a filled round backdrop and then the usual centred text over it.
 */
package com.telrotec.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The round bubble showing the letter picked on the index bar. */
public class CircleTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 0x99000000 is black at partial alpha, so content behind the bubble shows through.
        paint.setColor(0x99000000);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the shorter side; the circle is drawn before super.onDraw, so the text
        // lands on top.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        super.onDraw(canvas);
    }
}
