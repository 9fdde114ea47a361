/*
 * Text span that draws and measures its text in a typeface taken from a Font once, when the span
 * is built.
 */
package com.britezo.ovia.services.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.britezo.fonts.Font;

public class CustomTypefaceSpan extends MetricAffectingSpan {

    private Typeface typeface;

    public CustomTypefaceSpan(Context context, Font font) {
        this.typeface = font.get(context);
    }

    /**
     * Applied at both measure and draw time so the text is laid out with the same typeface and
     * subpixel positioning it is drawn with.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | android.graphics.Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | android.graphics.Paint.SUBPIXEL_TEXT_FLAG);
    }

}
