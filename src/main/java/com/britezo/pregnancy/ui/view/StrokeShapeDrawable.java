package com.britezo.pregnancy.ui.view;

import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle filled with one colour and outlined with another, as the older daily summary draws
 * its group headers and rows (written for this build from that caller, DailySummaryFragment: the
 * first commit names the class but does not hold it).
 */
public class StrokeShapeDrawable extends GradientDrawable {

    public StrokeShapeDrawable(int strokeColor, int fillColor, int strokeWidth) {
        setShape(RECTANGLE);
        setColor(fillColor);
        setStroke(strokeWidth, strokeColor);
    }
}
