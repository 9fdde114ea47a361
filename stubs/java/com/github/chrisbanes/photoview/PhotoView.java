package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack): a plain image
 * view that shows the image fitted to the screen; it has no pinch-zoom.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
    }

    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private boolean zoomable = true;
    private OnScaleChangedListener onScaleChangeListener;

    public float getMinimumScale() { return minimumScale; }
    public float getMediumScale() { return mediumScale; }
    public float getMaximumScale() { return maximumScale; }
    public void setMaximumScale(float maximumScale) { this.maximumScale = maximumScale; }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        this.minimumScale = minimumScale;
        this.mediumScale = mediumScale;
        this.maximumScale = maximumScale;
    }

    public boolean isZoomable() { return zoomable; }
    public void setZoomable(boolean zoomable) { this.zoomable = zoomable; }

    /** Kept for the caller; with no pinch-zoom here the scale never changes, so it is never told. */
    public void setOnScaleChangeListener(OnScaleChangedListener listener) { onScaleChangeListener = listener; }
}
