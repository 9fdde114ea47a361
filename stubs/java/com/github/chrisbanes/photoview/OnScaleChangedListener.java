package com.github.chrisbanes.photoview;

/**
 * Stand-in for PhotoView's scale listener (com.github.chrisbanes:PhotoView, served only by
 * JitPack): told of each change of the zoom scale.
 */
public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
