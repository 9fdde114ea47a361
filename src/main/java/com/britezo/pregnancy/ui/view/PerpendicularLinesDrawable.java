package com.britezo.pregnancy.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The background of the blood pressure rulers (written for this build from its caller: the first
 * commit names the class but does not hold it): a line of the given colour and thickness across the
 * middle of the bounds, where the rulers' bars meet it at right angles and the reading is taken.
 */
public class PerpendicularLinesDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PerpendicularLinesDrawable(int color, float width) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        float middle = getBounds().exactCenterY();
        canvas.drawLine(getBounds().left, middle, getBounds().right, middle, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
