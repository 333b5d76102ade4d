// Stand-in for com.dinuscxj.progressbar.CircleProgressBar: a determinate ProgressBar (0..100)
// drawn as a ring whose arc shows the progress, with the percentage in its centre.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Reads none of the library's XML attributes, so layout colors, style and stroke width are
 * ignored: the arc is always white over a translucent rim, with a stroke of 8% of the smaller
 * side.
 */
public class CircleProgressBar extends ProgressBar {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(false);
        setMax(100);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(0x40FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFFFFFF);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        float stroke = size * 0.08f;
        rimPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        bounds.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(bounds, 0f, 360f, false, rimPaint);
        float fraction = getMax() > 0 ? (float) getProgress() / getMax() : 0f;
        canvas.drawArc(bounds, -90f, 360f * fraction, false, arcPaint);
        textPaint.setTextSize(size * 0.25f);
        canvas.drawText(Math.round(fraction * 100) + "%", bounds.centerX(),
                bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
