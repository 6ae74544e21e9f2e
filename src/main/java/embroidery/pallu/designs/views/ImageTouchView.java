/*
 * Drives an image view through one Matrix. Setting a bitmap or resizing the view resets the matrix
 * so the image fits, centred. A ScaleGestureDetector multiplies the scale about the pinch focus,
 * and single-finger moves translate the image. The field zoom tracks the scale relative to the
 * fitted image, and panning runs only while that value is above 1.
 */
package embroidery.pallu.designs.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The full-screen preview: the image fits the view, two fingers zoom it (1x to 5x) and one finger
 * pans it while zoomed.
 */
public class ImageTouchView extends AppCompatImageView {
    private static final float MAX_ZOOM = 5f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The scale relative to the fitted image, from 1 to MAX_ZOOM. The matrix is only ever
     * multiplied by ratios of this value, so zoom and matrix must always change together.
     */
    private float zoom = 1f;
    private float lastX, lastY;

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom, then applies only the ratio. For example, at zoom 4
                // with a factor of 1.5 the target is 5 and the matrix scales by 1.25. Repeated
                // pinches therefore never pass 5x or shrink the image below the fit.
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                matrix.postScale(target / zoom, target / zoom, detector.getFocusX(), detector.getFocusY());
                zoom = target;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so a pinch is tracked even through events the
        // switch ignores.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, with more than one finger down, or at the
                // fitted scale, so the fitted image cannot be dragged out of place.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last point is updated on every move, including unpanned ones, so a pan that
                // starts later does not jump by the distance moved in between.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so MOVE events keep arriving.
        return true;
    }

    /** Back to the whole image fitted in the view. */
    public void resetZoom() {
        zoom = 1f;
        matrix.reset();
        // Before layout the width is 0 and there may be no drawable, so the matrix stays the
        // identity. onSizeChanged runs this again once the size is known.
        if (getDrawable() != null && getWidth() > 0) {
            matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }
}
