/*
 * Draws the text as usual, then a one-pixel stroked rectangle around the view, taking its colour
 * from the current text colour on every draw.
 */
package com.velvilor.vctaa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView drawn with a one-pixel border in its text colour. */
public class BorderTextView extends TextView {
    private final Paint paint = new Paint();

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getCurrentTextColor());
        // Right and bottom edges at width-1 and height-1 keep the stroke inside the view.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
