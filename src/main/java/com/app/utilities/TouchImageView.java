package com.app.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch (up to 4x) and pans with one finger while zoomed. A tap
 * that does not zoom or pan still reaches the click listener. A new image resets the zoom.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private ScaleType baseScaleType;
    private float zoom = 1f;
    private boolean moved;
    private int touchSlop;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                if (baseScaleType == null) {
                    // Start from what the layout's scale type shows now.
                    matrix.set(getImageMatrix());
                    baseScaleType = getScaleType();
                    TouchImageView.super.setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fitTranslation();
                setImageMatrix(matrix);
                moved = true;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoom <= 1f) {
                    resetZoom();
                }
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Also called from ImageView's constructor, before this class's fields are set.
        resetZoom();
        super.setImageDrawable(drawable);
    }

    private void resetZoom() {
        if (baseScaleType != null) {
            super.setScaleType(baseScaleType);
            baseScaleType = null;
        }
        zoom = 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carry on panning from the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(keep), event.getY(keep));
                break;
            case MotionEvent.ACTION_MOVE:
                if (baseScaleType != null && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    float dx = event.getX() - last.x;
                    float dy = event.getY() - last.y;
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        matrix.postTranslate(dx, dy);
                        fitTranslation();
                        setImageMatrix(matrix);
                        last.set(event.getX(), event.getY());
                        moved = true;
                    }
                }
                break;
            default:
                break;
        }
        if (moved || scaleDetector.isInProgress()) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A zoom or pan gesture must not end in a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }

    /** Keeps the zoomed image over the view: centred when smaller, edge to edge when larger. */
    private void fitTranslation() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = r.width() <= w ? (w - r.width()) / 2 - r.left
                : r.left > 0 ? -r.left : r.right < w ? w - r.right : 0;
        float dy = r.height() <= h ? (h - r.height()) / 2 - r.top
                : r.top > 0 ? -r.top : r.bottom < h ? h - r.bottom : 0;
        matrix.postTranslate(dx, dy);
    }
}
