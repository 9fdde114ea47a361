/*
 * Indents the opening lines of a paragraph by a fixed width and draws nothing in that space,
 * leaving it blank. The number of indented lines is how many lines of the paint's text size fit in
 * the given height.
 */
package com.britezo.ovia.ui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;

public class MarginTextSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
    private int indent;
    private int lineCount;

    public MarginTextSpan(int indent, int height, TextPaint textPaint) {
        this.indent = indent;

        float textHeight = textPaint.getTextSize();
        if (textHeight != 0) {
            // Truncates: height 100 with text size 30 gives 3 lines, while height 20 gives 0,
            // which is raised to 1. A text size of 0 leaves the count at 0.
            lineCount = (int) (height / textHeight);
            if (lineCount == 0) {
                lineCount = 1;
            }
        }
    }

    @Override
    public int getLeadingMarginLineCount() {
        return lineCount;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // first is true for the lines counted by getLeadingMarginLineCount, and those get the
        // indent; later lines start at 0.
        return first ? indent : 0;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // do nothing
    }
}
