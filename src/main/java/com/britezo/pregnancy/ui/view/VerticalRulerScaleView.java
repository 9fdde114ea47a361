/*
 * Draws a vertical ruler whose numbers count down from top to bottom, with tall numbered ticks,
 * medium ticks at half steps and small ticks at quarter steps. Tick lengths are fractions of the
 * view width; with textFirst the labels are on the left and ticks meet the right edge, otherwise
 * ticks grow from the left edge with labels to their right. valueOfDivision keeps only every
 * valueOfDivision-th index and divides the spacing by it, so fewer ticks show at the same
 * barDistance. Setters only store values; callers trigger redraw and relayout.
 */
package com.britezo.pregnancy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.britezo.pregnancy.R;

public class VerticalRulerScaleView extends View {

    private float tallBarHeight = 0;
    private float barHeight = 0;
    private float smallBarHeight = 0;
    private float barWidth = 0;
    private float barDistance = 0;
    private float textSize = 0;
    private float textOffset = 0;
    private int textColor = 0;
    private int startNumber = 0;
    private int itemsCount = 0;
    private float topOffset = 0;
    private float bottomOffset = 0;
    /**
     * True by default when built from XML; the constructors without attributes leave it false.
     */
    private boolean textFirst;
    /**
     * Configured in the constructors and kept in step with the text size and color setters.
     */
    private Paint paint = new Paint();
    /**
     * Used as an int modulus and divisor in onDraw and onMeasure, so it must not be zero, which
     * would throw ArithmeticException.
     */
    private int valueOfDivision;

    public VerticalRulerScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray styledAttributes = getContext().getTheme()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.RulerScaleView, 0, 0);

        try {
            tallBarHeight = styledAttributes.getFloat(R.styleable.RulerScaleView_tallBarHeight, 0);
            barHeight = styledAttributes.getFloat(R.styleable.RulerScaleView_barHeight, 0);
            smallBarHeight = styledAttributes.getFloat(R.styleable.RulerScaleView_smallBarHeight, 0);
            barWidth = styledAttributes.getDimension(R.styleable.RulerScaleView_barWidth, 0);
            barDistance = styledAttributes.getDimension(R.styleable.RulerScaleView_barDistance, 0);
            textSize = styledAttributes.getDimension(R.styleable.RulerScaleView_textSize, 0);
            textOffset = styledAttributes.getDimension(R.styleable.RulerScaleView_textOffset, 0);
            textColor = styledAttributes.getColor(R.styleable.RulerScaleView_textColor, getResources().getColor(R.color
                    .ruler_scale_default_text_color));
            startNumber = styledAttributes.getInteger(R.styleable.RulerScaleView_startNumber, 0);
            itemsCount = styledAttributes.getInteger(R.styleable.RulerScaleView_count, 0);
            textFirst = styledAttributes.getBoolean(R.styleable.RulerScaleView_textFirst, true);
            topOffset = styledAttributes.getDimension(R.styleable.RulerScaleView_verticalTopOffset, 0);
            float bottomOffset = styledAttributes.getDimension(R.styleable.RulerScaleView_verticalBottomOffset, 0);
            // The attribute value is stored with one barDistance added, whereas setBottomOffset
            // stores its argument as given.
            this.bottomOffset = barDistance + bottomOffset;
            valueOfDivision = styledAttributes.getInteger(R.styleable.RulerScaleView_valueOfDivision, 1);
            // Replaces the Paint made at declaration with one set up from the attributes just
            // read.
            paint = new Paint();
            paint.setColor(textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
        } finally {
            styledAttributes.recycle();
        }
    }

    public VerticalRulerScaleView(Context context) {
        super(context);
        // Without attributes the paint's text size and color stay at Paint defaults until
        // setTextSize and setTextColor are called.
        valueOfDivision = 1;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public VerticalRulerScaleView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        valueOfDivision = 1;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(textFirst) {
            // Example with itemsCount 10, valueOfDivision 5, startNumber 0, barDistance 50,
            // topOffset 20: tall ticks are drawn for i 0, 5 and 10 at y 20, 70 and 120, labelled
            // 10, 5 and 0.
            for (int i = 0; i <= itemsCount; i++) {
                if (i % valueOfDivision == 0) {
                    final String numberText = String.valueOf(startNumber + (itemsCount - i));
                    final float numberTextWidth = paint.measureText(numberText);

                    // The label's right edge sits textOffset left of where the tall tick starts,
                    // and its baseline is half the text size below the tick's y, raised by
                    // barWidth.
                    canvas.drawText(numberText, getWidth() * (1.0f - tallBarHeight) - numberTextWidth - textOffset, topOffset + barDistance * i / valueOfDivision - barWidth + textSize / 2, paint);

                    float leftBound = getWidth() * (1.0f - tallBarHeight);
                    float topBound = topOffset + barDistance * i / valueOfDivision - barWidth / 2;
                    float rightBound = getWidth();
                    float bottomBound = topOffset + barDistance * i / valueOfDivision + barWidth / 2;
                    canvas.drawRect(leftBound, topBound, rightBound, bottomBound, paint);
                }
            }

            // Medium ticks use half the spacing and run inclusively to 2·itemsCount, so one lands
            // on every tall tick including the last; in the example i 0, 5, …, 20 gives offsets 0,
            // 25, …, 100 below topOffset.
            for (int i = 0; i <= itemsCount * 2; i++) {
                if (i % valueOfDivision == 0) {
                    float leftBound = getWidth() * (1.0f - barHeight);
                    float topBound = topOffset + barDistance * i / 2 / valueOfDivision - barWidth / 2;
                    float rightBound = getWidth();
                    float bottomBound = topOffset + barDistance * i / 2 / valueOfDivision + barWidth / 2;
                    canvas.drawRect(leftBound, topBound, rightBound, bottomBound, paint);
                }
            }

            // Small ticks use a quarter of the spacing and the loop is exclusive, so they stop a
            // quarter step before the last tall tick; in the example offsets run 0, 12.5, …, 87.5.
            for (int i = 0; i < itemsCount * 4; i++) {
                if (i % valueOfDivision == 0) {
                    float leftBound = getWidth() * (1.0f - smallBarHeight);
                    float topBound = topOffset + barDistance * i / 4 / valueOfDivision - barWidth / 2;
                    float rightBound = getWidth();
                    float bottomBound = topOffset + barDistance * i / 4 / valueOfDivision + barWidth / 2;
                    canvas.drawRect(leftBound, topBound, rightBound, bottomBound, paint);
                }
            }
        } else {
            // Mirror layout: ticks start at the left edge and each label begins textOffset right
            // of its tall tick, on the same baseline as in the other branch.
            for (int i = 0; i <= itemsCount; i++) {
                if (i % valueOfDivision == 0) {
                    float leftBound = 0;
                    float topBound = topOffset + barDistance * i / valueOfDivision - barWidth / 2;
                    float rightBound = getWidth() * tallBarHeight;
                    float bottomBound = topOffset + barDistance * i / valueOfDivision + barWidth / 2;
                    canvas.drawRect(leftBound, topBound, rightBound, bottomBound, paint);

                    final String numberText = String.valueOf(startNumber + (itemsCount - i));
                    canvas.drawText(numberText, getWidth() * tallBarHeight + textOffset, topOffset + barDistance * i / valueOfDivision - barWidth + textSize / 2, paint);
                }
            }

            for (int i = 0; i <= itemsCount * 2; i++) {
                if (i % valueOfDivision == 0) {
                    float leftBound = 0;
                    float topBound = topOffset + barDistance * i / 2 / valueOfDivision - barWidth / 2;
                    float rightBound = getWidth() * barHeight;
                    float bottomBound = topOffset + barDistance * i / 2 / valueOfDivision + barWidth / 2;
                    canvas.drawRect(leftBound, topBound, rightBound, bottomBound, paint);
                }
            }

            for (int i = 0; i < itemsCount * 4; i++) {
                if (i % valueOfDivision == 0) {
                    float leftBound = 0;
                    float topBound = topOffset + barDistance * i / 4 / valueOfDivision - barWidth / 2;
                    float rightBound = getWidth() * smallBarHeight;
                    float bottomBound = topOffset + barDistance * i / 4 / valueOfDivision + barWidth / 2;
                    canvas.drawRect(leftBound, topBound, rightBound, bottomBound, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height covers topOffset, one barDistance per kept tall interval and bottomOffset;
        // itemsCount / valueOfDivision is integer division, so 12 / 5 counts two intervals, and
        // the example gives 20 + 50·2 + bottomOffset. Width is the spec size whatever its mode.
        int height = (int) (topOffset + barDistance * (itemsCount / valueOfDivision) + bottomOffset);
        setMeasuredDimension(width, height);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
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
        // This setter and setTextColor are the ones that also update the shared paint, so the
        // change shows on the next draw.
        paint.setTextSize(textSize);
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
        paint.setColor(textColor);
    }

    public void setTopOffset(float topOffset) {
        this.topOffset = topOffset;
    }

    public void setBottomOffset(float bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setTextFirst(boolean textFirst) {
        this.textFirst = textFirst;
    }

    public int getValueOfDivision() {
        return valueOfDivision;
    }

    public void setValueOfDivision(int valueOfDivision) {
        this.valueOfDivision = valueOfDivision;
    }
}
