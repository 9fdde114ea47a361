/*
 * Animates four coloured dots that slide across the view on a repeating two-second cycle.
 * onSizeChanged pre-renders one circle bitmap per colour and scales the shared keyframe table to
 * the view width. onDraw then places each dot by interpolating position and alpha between
 * neighbouring keyframes, with each dot half a second behind the one before it. While the view is
 * visible, onDraw keeps scheduling its own redraw.
 */
package com.britezo.ovia.ui.view;

import com.britezo.pregnancy.R;

import app.menu.UiUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.britezo.ovia.utils.ThemeUtils;


public class ProgressSpinnerView extends View {

    private static final float[] keyframePositions = new float[]{
            -0.18571429f,
            0.035714287f,
            0.22142857f,
            0.31428573f,
            0.40714285f,
            0.5f,
            0.5928571f,
            0.79642856f,
            1f,
    };

    static final int[] keyframeAlphas = new int[]{
            0,
            0,
            255,
            255,
            255,
            255,
            255,
            0,
            0,
    };

    private static final int defaultColor = R.color.accentColor;
    /**
     * Nine keyframes make eight segments, so each segment lasts 2000 / 8 = 250 ms.
     */
    private static final long frameDuration = (2000 / (keyframePositions.length - 1));

    private int[] colors = new int[4];
    private Paint paint;
    private final Bitmap[] bitmaps = new Bitmap[4];
    private final float[] scaledPositions = new float[keyframePositions.length];
    private float dotRadius;
    private float yOffset;
    private long lastFrameTime = System.currentTimeMillis();
    private long elapsedTime = 0;

    public ProgressSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }

    /**
     * Rounds the interpolated value to an int; onDraw uses it for alpha values in the range 0 to
     * 255.
     */
    private static int lerpColor(int start, int stop, float amount) {
        return Math.round(start + (stop - start) * amount);
    }

    private void initColors() {
        int color = ThemeUtils.resolveColor(getContext(), defaultColor);
        colors[1] = color;
        // A pure black accent makes the other three shades come from fallbackColor, while
        // colors[1] still holds the resolved accent.
        if (color == Color.BLACK) {
            final int dimmedColor = ThemeUtils.resolveColor(getContext(), R.color.fallbackColor);
            colors[0] = UiUtils.lightenColor(dimmedColor, 0.2f);
            colors[2] = UiUtils.darkenColor(dimmedColor, 0.2f);
            colors[3] = UiUtils.darkenColor(dimmedColor, 0.4f);
        } else {
            colors[0] = UiUtils.lightenColor(color, 0.2f);
            colors[2] = UiUtils.darkenColor(color, 0.2f);
            colors[3] = UiUtils.darkenColor(color, 0.4f);
        }
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long currentTime = System.currentTimeMillis();
        // Time advances by the wall-clock gap since the last frame and wraps at 2000 ms. fraction
        // is the progress inside the current 250 ms segment, and all dots share it because their
        // 500 ms offsets are whole segments.
        long dt = currentTime - lastFrameTime;
        lastFrameTime += dt;
        elapsedTime = (elapsedTime + dt) % 2000;
        final long t = elapsedTime % frameDuration;
        float fraction = (float) t / frameDuration;
        for (int i = 0; i < colors.length; i++) {
            double a = ((elapsedTime + i * 500) % 2000) * 1d / 2000;
            // a lies in [0, 1), so the segment index is 0 to 7 and kfPosition + 1 never passes the
            // last keyframe; for example, elapsed 1300 ms for dot 1 gives a = 0.9, segment 7 and
            // fraction 0.2.
            int kfPosition = (int) (a * (scaledPositions.length - 1));
            if (kfPosition < 0) kfPosition = 0;
            int alpha = lerpColor(keyframeAlphas[kfPosition], keyframeAlphas[kfPosition + 1], fraction);
            paint.setAlpha(alpha);
            float left = lerp(scaledPositions[kfPosition], scaledPositions[kfPosition + 1], fraction);
            canvas.drawBitmap(bitmaps[i], left, yOffset, paint);
        }
        // Requesting another draw from inside onDraw keeps the animation running only while the
        // view is VISIBLE.
        if (getVisibility() == VISIBLE) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmaps and scaled positions depend only on width, so they are rebuilt only when the
        // width changes; each circle is inset 2px from the bitmap edge.
        if (w != oldw) {
            float size = w * 0.18571429f;
            yOffset = h / 2f - (dotRadius = size / 2f);
            for (int i = 0; i < colors.length; i++) {
                bitmaps[i] = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
                paint.setColor(colors[i]);
                Canvas canvas = new Canvas(bitmaps[i]);
                canvas.drawCircle(dotRadius, dotRadius, dotRadius - 2f, paint);
            }
            for (int i = 0; i < keyframePositions.length; i++) {
                scaledPositions[i] = w * keyframePositions[i];
            }
        }
        // yOffset is recomputed on every size change, so a change in height alone still centres
        // the dots vertically.
        yOffset = h / 2f - dotRadius;
    }
}
