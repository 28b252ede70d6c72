package com.torbevo.backend.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a horizontal rule under each text line before the text itself is drawn.
 */
public class RuledView extends EditText {
    private Rect mRect;
    // Paint used for the ruled lines.
    private Paint mPaint;

    public RuledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();
        mPaint = new Paint();
        // Setting the style to STROKE so lines
        // will be visible
        mPaint.setStyle(Paint.Style.STROKE);
        // Setting color black for lines
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Number of text lines currently in the view
        int baseline = getLineCount();

        // Here countOfLines will fetch the number
        // of lines that fit in the view's height
        int countOfLines = getMeasuredHeight() / getLineHeight();

        /*
         * Rule at least as many lines as
         * fit in the view, even if the
         * text has fewer.
         */
        if (baseline < countOfLines) {
            baseline = countOfLines;
        }

        // y-position for horizontal line
        int y = 0;

        // Loop to draw horizontal lines
        for (int i = 1; i < baseline; i++) {
            y += getLineHeight();
            canvas.drawLine(0,
                    y,
                    getRight(),
                    y, mPaint);
        }
        // Canvas.save will preserve the current
        // state of canvas
        canvas.save();
        // Let EditText draw its text over the lines
        super.onDraw(canvas);
        canvas.restore();
    }
}
