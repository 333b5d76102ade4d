/*
 * Draws a white, round-capped check mark as two strokes whose points are fractions of the view
 * size, so it scales with the layout.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The check mark shown when the notifications have been cleaned, drawn to fit the view.
 */
public class HookView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public HookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The stroke is one twelfth of the shorter side: a 120 by 96 view strokes 8 px.
        paint.setStrokeWidth(Math.min(w, h) / 12f);
        // The path is reused across draws, so it must be cleared or old segments would pile up.
        path.reset();
        path.moveTo(w * 0.22f, h * 0.52f);
        path.lineTo(w * 0.42f, h * 0.72f);
        path.lineTo(w * 0.78f, h * 0.32f);
        canvas.drawPath(path, paint);
    }
}
