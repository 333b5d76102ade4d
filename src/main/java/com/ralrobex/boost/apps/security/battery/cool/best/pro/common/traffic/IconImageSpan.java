/*
 * Renders a fixed drawable as an inline text span that is centered vertically on the line.
 * getSize() rewrites the line's font metrics around the image height, shifted up by a quarter of
 * the font height, and reports the drawable's right bound as the span width. draw() then offsets
 * the canvas so the image sits midway between the line's top and bottom.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class IconImageSpan extends ImageSpan
{

	public IconImageSpan(Context context)
	{
		super(context, R.drawable.ic_menu_ignore_list);
	}

	@Override
	public final int getSize(Paint paint, CharSequence charsequence, int start, int end, android.graphics.Paint.FontMetricsInt fontmetricsint)
	{
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		if (fontmetricsint != null)
		{
			android.graphics.Paint.FontMetricsInt fontmetricsint1 = paint.getFontMetricsInt();
			int fontHeight = fontmetricsint1.bottom - fontmetricsint1.top;
			int imageHeight = rect.bottom - rect.top;
			// Example: an image 40 px tall and a font 20 px tall give top -(20 + 5) = -25 and
			// bottom 20 - 5 = 15, which spans the full 40 px raised by 5 px.
			int top = -(imageHeight / 2 + fontHeight / 4);
			int bottom = imageHeight / 2 - fontHeight / 4;
			fontmetricsint.ascent = top;
			fontmetricsint.top = top;
			fontmetricsint.bottom = bottom;
			fontmetricsint.descent = bottom;
		}
		// The width is the right bound, which equals the drawable's width when its bounds start at
		// 0.
		return rect.right;
	}

	@Override
	public final void draw(Canvas canvas, CharSequence charsequence, int start, int end, float x,
			int top, int y, int bottom, Paint paint)
	{
		Drawable drawable = getDrawable();
		canvas.save();
		// Example: with line top 0, bottom 60 and an image bottom of 40, the image is drawn 10 px
		// down.
		canvas.translate(x, (top + (bottom - top - drawable.getBounds().bottom) / 2));
		drawable.draw(canvas);
		canvas.restore();
	}
}
