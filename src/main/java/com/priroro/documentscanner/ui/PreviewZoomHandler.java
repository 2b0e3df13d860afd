/*
 * Adds pinch zoom and one-finger panning to an ImageView by taking over its touch events and
 * driving its image matrix. The constructor switches the view to matrix scaling and installs
 * itself as the touch listener. Pinches change the zoom factor through the scale detector, and
 * drags change the offset. Both end in updateMatrix, which turns factor and offset into a matrix
 * and clamps the offset. Zoom stays between 1x and 5x of the fit-inside size.
 */
package com.priroro.documentscanner.ui;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PreviewZoomHandler implements View.OnTouchListener {

    private final ImageView imageView;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * User zoom applied on top of the fit-inside scale; 1 means the whole image fits in the view.
     */
    private float scale = 1.f;
    /**
     * Offset from the centered position, in view pixels; updateMatrix writes back the clamped
     * value.
     */
    private float translateX = 0f;
    private float translateY = 0f;
    private float lastTouchX = 0f;
    private float lastTouchY = 0f;
    /**
     * Set while a pinch is in progress, so pointer moves during it do not also pan.
     */
    private boolean isScaling = false;

    public PreviewZoomHandler(ImageView imageView) {
        this.imageView = imageView;
        this.scaleGestureDetector = new ScaleGestureDetector(
                imageView.getContext(), new ScaleListener());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
    }

    public void reset() {
        scale = 1.f;
        translateX = 0f;
        translateY = 0f;
        updateMatrix();
    }

    /**
     * Returns early while any size is zero, so it must be called again after layout or after a new
     * drawable is set. Example: a 1000x1000 view, a 2000x1000 image and zoom 2 give total scale 1,
     * a 2000-pixel-wide image and a centered tx of -500. tx is then kept between -1000 and 0 so no
     * empty edge shows. Along an axis where the image fits, it stays centered.
     */
    public void updateMatrix() {
        if (imageView.getDrawable() == null) return;

        int viewW = imageView.getWidth();
        int viewH = imageView.getHeight();
        int imgW = imageView.getDrawable().getIntrinsicWidth();
        int imgH = imageView.getDrawable().getIntrinsicHeight();

        if (viewW == 0 || viewH == 0 || imgW == 0 || imgH == 0) return;

        float baseScaleX = (float) viewW / imgW;
        float baseScaleY = (float) viewH / imgH;
        float baseScale = Math.min(baseScaleX, baseScaleY);

        float totalScale = baseScale * scale;
        float scaledW = imgW * totalScale;
        float scaledH = imgH * totalScale;

        float extraX = (viewW - scaledW) / 2f;
        float extraY = (viewH - scaledH) / 2f;

        float tx = extraX + translateX;
        float ty = extraY + translateY;

        if (scaledW > viewW) {
            tx = Math.min(0, Math.max(tx, viewW - scaledW));
            // Storing the clamped offset keeps drags past an edge from building up hidden
            // overshoot that would have to be undone before the image moves back.
            translateX = tx - extraX;
        } else {
            tx = extraX;
            translateX = 0;
        }

        if (scaledH > viewH) {
            ty = Math.min(0, Math.max(ty, viewH - scaledH));
            translateY = ty - extraY;
        } else {
            ty = extraY;
            translateY = 0;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(totalScale, totalScale);
        matrix.postTranslate(tx, ty);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Panning needs exactly one finger, no active pinch, and zoom above 1.
                if (!isScaling && event.getPointerCount() == 1 && scale > 1.f) {
                    float dx = event.getX() - lastTouchX;
                    float dy = event.getY() - lastTouchY;
                    translateX += dx;
                    translateY += dy;
                    updateMatrix();
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger at minimum zoom snaps the image back to the centered fit.
                if (scale <= 1.f) {
                    reset();
                }
                break;
        }
        // Every event is consumed, so the view keeps receiving whole gestures for the detector.
        return true;
    }

    public float getScale() {
        return scale;
    }

    public boolean isAtMinZoom() {
        return scale <= 1.f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            isScaling = true;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            scale *= factor;
            // The clamp is applied after multiplying: at 4.5, a factor of 1.2 gives 5.4, which is
            // held to 5.
            scale = Math.max(1.f, Math.min(scale, 5.f));
            updateMatrix();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            isScaling = false;
        }
    }
}
