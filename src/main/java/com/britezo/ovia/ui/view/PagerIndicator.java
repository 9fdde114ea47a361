/*
 * Draws a horizontal row of dots with one highlighted, and sizes itself to fit them. Callers
 * supply the count and active index through updateCountAndIndex, setCount or setActiveIndex. A
 * count change triggers a new measure pass because the desired width depends on it, while an index
 * change only redraws. Sizes and colours are read once from XML attributes, and the two Paints
 * built from them are reused across draws.
 */
package com.britezo.ovia.ui.view;

import com.britezo.pregnancy.R;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.britezo.ovia.utils.ThemeUtils;


public class PagerIndicator extends View {
    private int count;
    private int activeIndex;

    private float padding;
    private float dotSpacing;
    private float dotRadius;

    private Paint inactivePaint;
    private Paint activePaint;
    private int activeColor;
    private int inactiveColor;

    private boolean strokeInactive;

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources resources = getResources();
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PagerIndicator, 0, 0);

        try {
            // Radius, spacing and padding each fall back to 5dp when their attribute is absent;
            // the array is recycled in finally even if a read throws.
            float defaultPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, resources.getDisplayMetrics());
            dotRadius = a.getDimension(R.styleable.PagerIndicator_dotRadius, defaultPadding);
            dotSpacing = a.getDimension(R.styleable.PagerIndicator_dotSpacing, defaultPadding);
            padding = a.getDimension(R.styleable.PagerIndicator_android_padding, defaultPadding);
            activeColor = a.getColor(R.styleable.PagerIndicator_activeColor, ThemeUtils.resolveColor(context, R.color.accentColor));
            inactiveColor = a.getColor(R.styleable.PagerIndicator_inactiveColor, ContextCompat.getColor(context, R.color.inactiveDot));
            strokeInactive = a.getBoolean(R.styleable.PagerIndicator_strokeInactive, false);
        } finally {
            a.recycle();
        }

        updatePaints();
    }

    /**
     * Builds new Paints rather than changing the old ones, so a colour set afterwards is used from
     * the next onDraw.
     */
    private void updatePaints() {
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(activeColor);

        inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inactivePaint.setColor(inactiveColor);
    }

    public void updateCountAndIndex(int newCount, int newActiveIndex) {
        // Width depends on count, so only a count change requests layout; the index is applied
        // afterwards, which invalidates for a redraw.
        boolean isCountChanged = count != newCount;
        count = newCount;
        if (isCountChanged) {
            requestLayout();
        }

        setActiveIndex(newActiveIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = (getMeasuredHeight() / 2.0f);
        // Dot centres sit at padding + radius + i·(2·radius + spacing); with padding, radius and
        // spacing all 5px the centres are 10, 25 and 40.
        float x = padding;
        for (int i = 0; i < count; i++) {
            x += dotRadius;
            if (strokeInactive) {
                if (i == activeIndex) {
                    canvas.drawCircle(x, centerY, dotRadius, activePaint);
                } else {
                    // Stroke mode fills the dot in the inactive colour and outlines it in the
                    // active colour, then restores FILL and the inactive colour because later dots
                    // and frames reuse the same Paint.
                    canvas.drawCircle(x, centerY, dotRadius, inactivePaint);
                    inactivePaint.setStyle(Paint.Style.STROKE);
                    inactivePaint.setColor(activeColor);
                    canvas.drawCircle(x, centerY, dotRadius, inactivePaint);
                    inactivePaint.setStyle(Paint.Style.FILL);
                    inactivePaint.setColor(inactiveColor);
                }
            } else {
                Paint paint = i == activeIndex ? activePaint : inactivePaint;
                canvas.drawCircle(x, centerY, dotRadius, paint);
            }

            x += dotRadius + dotSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth;
        int desiredHeight;

        // Desired height is 2·(radius + padding) + 1 and desired width is 2·padding +
        // count·2·radius + (count − 1)·spacing, so 3 dots at 5px each give 50px wide by 21px high.
        desiredHeight = (int) ((dotRadius + padding) * 2) + 1;
        desiredWidth = (int) (padding * 2 + count * (2 * dotRadius) + (count - 1) * dotSpacing);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;

        switch (widthMode) {
            // AT_MOST caps the desired size at the parent's limit, EXACTLY takes the given size,
            // and UNSPECIFIED uses the desired size; height follows the same rule.
            case MeasureSpec.AT_MOST:
                width = Math.min(widthSize, desiredWidth);
                break;
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                width = desiredWidth;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;

        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                height = Math.min(heightSize, desiredHeight);
                break;
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
        invalidate();
    }

    public void setCount(int count) {
        // Setting a count also resets the highlight to the first dot.
        updateCountAndIndex(count, 0);
    }

    public void setIndicatorActiveColor(int color) {
        activeColor = color;
        updatePaints();
    }
}
