package com.welvodor.breader.commonlib.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The bar a ScrollIndicatorView draws under its selected tab: a solid colour, height pixels high
 * and, once set, width pixels wide (else as wide as the tab).
 */
public class ColorBar {
    private final Paint paint = new Paint();
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Draws the bar centred under the tab that spans [left, right), on a view bottom pixels high. */
    public void draw(Canvas canvas, int left, int right, int bottom) {
        int barWidth = width > 0 ? width : right - left;
        int start = (left + right - barWidth) / 2;
        canvas.drawRect(start, bottom - height, start + barWidth, bottom, paint);
    }
}
