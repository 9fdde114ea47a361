/*
 * Shows an image that starts scaled to fit and centered in the view, and lets the user pinch to
 * zoom and drag to pan. Touch events go first to a scale detector and, only when no scale step ran
 * for that event, to a gesture detector that handles panning and single taps. The displayed matrix
 * is always the fit matrix followed by a supplementary matrix of accumulated zoom and pan. After
 * each scale step the translation is corrected, and each pan is clamped, so the image is centered
 * when smaller than the view and shows no empty edge when larger.
 */
package com.britezo.ovia.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomableImageView extends android.widget.ImageView {

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    /**
     * Scale-to-fit plus centering offset, rebuilt by fitImage whenever the drawable or the layout
     * changes.
     */
    private Matrix fitMatrix = new Matrix();

    /**
     * Accumulated user zoom and pan, applied after the fit in view coordinates; fitImage leaves it
     * untouched, so it carries over when the fit is rebuilt.
     */
    private Matrix supplementMatrix = new Matrix();

    /**
     * Reused output of getImageViewMatrix, so each call overwrites what the previous call
     * returned.
     */
    private Matrix drawMatrix = new Matrix();

    /**
     * Total zoom carried by supplementMatrix, kept by onScale between 1 (fitted size) and 3.
     */
    private float currentScale = 1.0f;

    /**
     * Set by onScale during the current event so onTouchEvent can skip panning for that event.
     */
    private boolean scaleHandled;

    public ZoomableImageView(Context context) {
        this(context, null, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new MyScaleListener());
        gestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Cleared before every event so only a scale step on this same event suppresses the
        // gesture detector; returning true keeps the rest of the touch stream coming to this view.
        scaleHandled = false;
        scaleDetector.onTouchEvent(event);
        if (!scaleHandled) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            fitImage();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    private void fitImage() {
        if (getDrawable() != null) {
            int dwidth = getDrawable().getIntrinsicWidth();
            int dheight = getDrawable().getIntrinsicHeight();

            // Chooses the smaller axis ratio so the whole image fits; e.g. a 2000x1000 image in a
            // 1080x1920 view gives 0.54 and 1.92, so fitScale is 0.54 and the image becomes
            // 1080x540.
            float fitHorizontalScale = getWidth() / (float) dwidth;
            float fitVerticalScale = getHeight() / (float) dheight;
            float fitScale = Math.min(fitHorizontalScale, fitVerticalScale);
            fitMatrix.reset();
            fitMatrix.postScale(fitScale, fitScale);

            int scaledWidth = (int) (getDrawable().getIntrinsicWidth() * fitScale);
            int scaledHeight = (int) (getDrawable().getIntrinsicHeight() * fitScale);

            int dx = getWidth() - scaledWidth;
            int dy = getHeight() - scaledHeight;

            // Half the leftover space centers the image; for the example above dx = 0 and dy =
            // (1920 - 540) / 2 = 690.
            dx /= 2;
            dy /= 2;

            fitMatrix.postTranslate(dx, dy);
            // ImageView only applies setImageMatrix when its scale type is MATRIX.
            setScaleType(ImageView.ScaleType.MATRIX);
            setImageMatrix(getImageViewMatrix());
        }
    }

    private Matrix getImageViewMatrix() {
        // Fit first, then the user transform, so zoom focus points and pan distances are in view
        // pixels.
        drawMatrix.set(fitMatrix);
        drawMatrix.postConcat(supplementMatrix);
        return drawMatrix;
    }

    // Centers the image if it is smaller than the view, otherwise removes gaps at the edges
    private void fixTranslation() {
        Matrix matrix = getImageViewMatrix();
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // Maps the drawable's bounds through the current matrix to get where the image lies on
        // screen.
        matrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        final int viewWidth = getWidth();
        if (width < viewWidth) {
            // A too-narrow image is centered; e.g. width 800 in a 1080 view with left 100 gives
            // deltaX = 140 - 100 = 40.
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        final int viewHeight = getHeight();
        if (height < viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = getHeight() - rect.bottom;
        }
        supplementMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            performClick();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ignore drags while a pinch is running so the two gestures do not fight over the
            // translation.
            if (scaleDetector.isInProgress()) {
                return false;
            }

            if (getDrawable() == null) {
                return false;
            }

            Matrix matrix = getImageViewMatrix();

            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight());
            matrix.mapRect(rect);

            // GestureDetector reports distance as previous minus current position, so the image
            // moves by its negation to follow the finger.
            float deltaX = -distanceX;
            float deltaY = -distanceY;

            // Each axis is locked when the image fits on it, otherwise the move is clipped at the
            // edge; e.g. left -50 with deltaX 80 would give 30, so deltaX becomes 50 and the left
            // edge lands on 0.
            if (rect.width() < getWidth() + 1) {  // 1 pixel tolerance
                deltaX = 0;
            } else if (rect.left + deltaX > 0) {
                deltaX = -rect.left;
            } else if (rect.right + deltaX < getWidth()) {
                deltaX = getWidth() - rect.right;
            }

            if (rect.height() < getHeight() + 1) { // 1 pixel tolerance
                deltaY = 0;
            } else if (rect.top + deltaY > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom + deltaY < getHeight()) {
                deltaY = getHeight() - rect.bottom;
            }

            supplementMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());

            return true;
        }
    }

    class MyScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private float focusPoint[] = new float[2];

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // The focus is captured once per pinch, so the whole pinch pivots on where the fingers
            // first met.
            focusPoint[0] = detector.getFocusX();
            focusPoint[1] = detector.getFocusY();
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float nextScale = currentScale * scaleFactor;

            // Clamps zoom to 1..3 by shrinking the step; e.g. currentScale 2.5 with factor 1.4
            // would reach 3.5, so the factor becomes 3 / 2.5 = 1.2 and currentScale 3.
            if (nextScale > 3.0f) {
                scaleFactor = 3.0f / currentScale;
                currentScale = 3.0f;
            } else if (nextScale < 1.0f) {
                scaleFactor = 1.0f / currentScale;
                currentScale = 1.0f;
            } else {
                currentScale = nextScale;
            }
            supplementMatrix.postScale(scaleFactor, scaleFactor, focusPoint[0], focusPoint[1]);
            setImageMatrix(getImageViewMatrix());
            // Scaling around the focus can leave gaps or an off-center image, which fixTranslation
            // corrects.
            fixTranslation();
            scaleHandled = true;
            return true;
        }
    }

}
