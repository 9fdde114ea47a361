/*
 * Draws a horizontal ruler: tall numbered bars one barDistance apart, medium bars every half step
 * and small bars every quarter step, all hanging from the top edge. Bar heights are fractions of
 * the view height, and the scale starts half a display width in from the left. Values come from
 * XML attributes in the two-argument constructor or from setters; the setters only store values,
 * so callers must call invalidate or requestLayout themselves.
 */
package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.britezo.pregnancy.R;

public class RulerScaleView extends View {

    /**
     * The three bar heights are fractions multiplied by getHeight(): 0.5 on a 200 px tall view
     * gives a 100 px bar.
     */
    private float tallBarHeight = 0;
    private float barHeight = 0;
    private float smallBarHeight = 0;
    private float barWidth = 0;
    private float barDistance = 0;
    private float textSize = 0;
    private float textOffset = 0;
    private int textColor;
    private int startNumber = 0;
    private int itemsCount = 0;
    private float leftOffset = 0;
    private float rightOffset = 0;

    public RulerScaleView(Context context,
            AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads attributes; the other two leave every value at zero,
        // textColor included, until setters are called.
        final TypedArray styledAttributes = getContext().getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.RulerScaleView, 0, 0);

        try {
            // Heights are read with getFloat, so the XML gives plain fractions, while widths,
            // spacing and text values use getDimension and come back in pixels.
            tallBarHeight = styledAttributes
                    .getFloat(
                            R.styleable.RulerScaleView_tallBarHeight,
                            0);
            barHeight = styledAttributes
                    .getFloat(R.styleable.RulerScaleView_barHeight,
                            0);
            smallBarHeight = styledAttributes
                    .getFloat(
                            R.styleable.RulerScaleView_smallBarHeight,
                            0);
            barWidth = styledAttributes
                    .getDimension(R.styleable.RulerScaleView_barWidth,
                            0);
            barDistance = styledAttributes
                    .getDimension(
                            R.styleable.RulerScaleView_barDistance,
                            0);
            textSize = styledAttributes
                    .getDimension(R.styleable.RulerScaleView_textSize,
                            0);
            textOffset = styledAttributes.getDimension(
                    R.styleable.RulerScaleView_textOffset, 0);
            textColor = styledAttributes.getColor(
                    R.styleable.RulerScaleView_textColor,
                    getResources().getColor(R.color.ruler_scale_default_text_color));
            startNumber = styledAttributes
                    .getInteger(
                            R.styleable.RulerScaleView_startNumber,
                            0);
            itemsCount = styledAttributes
            		.getInteger(
            		        R.styleable.RulerScaleView_count,
            		        0);
            // The first bar sits half the display width from the view's left edge, taken from
            // display metrics rather than the parent; rightOffset is that plus one barDistance.
            leftOffset = getResources().getDisplayMetrics().widthPixels / 2;
            rightOffset = leftOffset + barDistance;
        } finally {
            styledAttributes.recycle();
        }
    }
    
    public RulerScaleView(Context context) {
        super(context);
    }

    public RulerScaleView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Paint is built on every draw from the current color and text size, so setter
        // changes show on the next redraw.
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        // Example: leftOffset 540, barDistance 100, barWidth 4, itemsCount 3, startNumber 10 draws
        // tall bars centered at x 540, 640, 740 and 840, labelled 10 to 13; the loop is inclusive,
        // so there are itemsCount + 1 tall bars.
        for (int i = 0; i <= itemsCount; i++) {
            float leftBound = leftOffset + barDistance * i - barWidth / 2;
            float rightBound = leftOffset + barDistance * i + barWidth / 2;
            canvas.drawRect(leftBound, 0, rightBound, getHeight()
                    * tallBarHeight, paint);

            final String numberText = String.valueOf(startNumber + i);
            float numberTextWidth = paint.measureText(numberText);
            // The label is centered on the bar's left edge, with its baseline textSize plus
            // textOffset below the tall bar's bottom.
            canvas.drawText(numberText, leftOffset + barDistance * i
                    - barWidth / 2
                    - numberTextWidth / 2, getHeight()
                    * tallBarHeight
                    + textSize
                    + textOffset, paint);
        }

        // Medium bars run from i 0 to 2·itemsCount − 1, so they repeat at each tall position and
        // stop half a step before the last tall bar; the small bars below follow the same pattern
        // in quarter steps.
        for (int i = 0; i < itemsCount * 2; i++) {
            float leftBound = leftOffset + barDistance * i / 2 - barWidth / 2;
            float rightBound = leftOffset + barDistance * i / 2 + barWidth / 2;
            canvas.drawRect(leftBound, 0, rightBound, getHeight() * barHeight,
                    paint);
        }

        for (int i = 0; i < itemsCount * 4; i++) {
            float leftBound = leftOffset + barDistance * i / 4 - barWidth / 2;
            float rightBound = leftOffset + barDistance * i / 4 + barWidth / 2;
            canvas.drawRect(leftBound, 0, rightBound, getHeight()
                    * smallBarHeight, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width ignores the spec: with rightOffset as set by the constructor it is 2·leftOffset +
        // barDistance·itemsCount, e.g. 540 + 100·2 + 640 = 1380 for the example above. Height is
        // the spec size whatever its mode.
        int width = (int) (leftOffset + barDistance * (itemsCount - 1) + rightOffset);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void setTallBarHeight(float tallBarHeight) {
        this.tallBarHeight = tallBarHeight;
    }

    public void setBarHeight(float barHeight) {
        this.barHeight = barHeight;
    }

    public void setSmallBarHeight(float smallBarHeight) {
        this.smallBarHeight = smallBarHeight;
    }

    public void setBarDistance(float barDistance) {
        this.barDistance = barDistance;
    }

    public float getBarDistance() {
        return barDistance;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public void setTextOffset(float textOffset) {
        this.textOffset = textOffset;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setLeftOffset(float leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setRightOffset(float rightOffset) {
        this.rightOffset = rightOffset;
    }

}
