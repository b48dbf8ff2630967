/*
 * Displays an image through the product of two matrices: baseMatrix fits the drawable, centred,
 * into the view, and suppMatrix holds the user's zoom and pan on top of it. Touches go to a tap
 * detector and to ScaleDragDetector, which reports pinch factors, drag steps and flings through
 * onScale, onDrag and onFling. Each of these edits suppMatrix and then calls checkAndDisplay,
 * which recentres or clamps the picture, records which horizontal edge it touches and sets the
 * image matrix. onDrag reads that edge to decide when the parent may intercept. A fling runs frame
 * by frame on an OverScroller until it stops or a new touch begins.
 */
package com.drabero.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.drabero.app.common.widgets.ImageDetail.photoview.gestures.GestureDetector;
import com.drabero.app.common.widgets.ImageDetail.photoview.gestures.OnGestureListener;

/**
 * Zoomable image: the picture is fitted into the view, then pinch zooms it (1x to 3x), a double
 * tap toggles 1x/2x at the finger, dragging and flinging move a zoomed picture. While the picture
 * still has room to move sideways the parent (a ViewPager) may not take the gesture; at an edge it
 * may. A single tap goes to the OnViewTapListener, a long press to the OnLongClickListener.
 * The URL given to setImgUrl is also kept as the view's tag.
 */
public class PhotoView extends ImageView implements OnGestureListener {

    /**
     * The limits apply to suppMatrix alone, so 3 means three times the fitted size, not three
     * times the drawable's own size.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Records which horizontal edges of the picture meet the view's sides. checkAndDisplay sets it
     * and onDrag reads it; BOTH also covers a picture no wider than the view.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private String imgUrl;
    /**
     * baseMatrix is rebuilt on each drawable or size change, and suppMatrix is the user's
     * transform. drawMatrix is scratch space for their product, reused on every call.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    /**
     * It starts at EDGE_BOTH, so before any layout the parent may take swipes.
     */
    private int scrollEdge = EDGE_BOTH;

    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    private final OverScroller flingScroller;
    /**
     * Holds the last scroller position applied, so each frame translates only by the change.
     */
    private int flingX, flingY;
    private OnViewTapListener tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with the matrix that checkAndDisplay sets.
        super.setScaleType(ScaleType.MATRIX);
        flingScroller = new OverScroller(context);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The threshold just above 1 tolerates float error. Any zoom returns to the fitted
                // size; otherwise the picture zooms to 2x about the tap point. checkAndDisplay
                // then pulls it back inside the bounds.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                checkAndDisplay();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Routes a long press to the view's OnLongClickListener.
                performLongClick();
            }
        });
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        setTag(imgUrl);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drawable, the view behaves like a plain ImageView.
        if (getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        ViewParent parent = getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running fling, so flingRunnable ends on its next frame.
            flingScroller.forceFinished(true);
            if (parent != null) {
                // The parent is barred at first; onDrag releases it when the picture is at an
                // edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming to this view, and both detectors see
        // every event.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the movement of the focal point is left to onScale.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        // The move is applied first and then clamped; checkAndDisplay also updates scrollEdge for
        // the test below.
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplay();
        // At the edge the picture cannot follow the finger, so the pager may take the swipe.
        ViewParent parent = getParent();
        // E.g. at EDGE_LEFT a finger moving right (dx of 1 or more) cannot move the picture
        // further, so the parent may page; a finger moving left keeps the swipe here.
        if (parent != null && (scrollEdge == EDGE_BOTH
                || (scrollEdge == EDGE_LEFT && dx >= 1f)
                || (scrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Scroller coordinates are the negated picture offset: a left edge at -200 gives x = 200.
        // Along an axis where the picture fits, min and max both equal the current position, so it
        // does not move.
        int x = Math.round(-rect.left);
        int y = Math.round(-rect.top);
        // maxX is how far the picture can shift, e.g. a picture 1500 wide in a 1000-wide view
        // gives a range of 0 to 500.
        int maxX = rect.width() > viewWidth ? Math.round(rect.width() - viewWidth) : x;
        int minX = rect.width() > viewWidth ? 0 : x;
        int maxY = rect.height() > viewHeight ? Math.round(rect.height() - viewHeight) : y;
        int minY = rect.height() > viewHeight ? 0 : y;
        // With nothing to scroll on either axis, no fling starts.
        if (minX == maxX && minY == maxY) {
            return;
        }
        flingX = x;
        flingY = y;
        // Velocities are negated, because scroller coordinates grow opposite to the picture's
        // movement.
        flingScroller.fling(x, y, Math.round(-velocityX), Math.round(-velocityY), minX, maxX, minY, maxY);
        // The runnable reposts itself each frame until the scroller finishes.
        ViewCompat.postOnAnimation(this, flingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed below MAX_SCALE and zooming out above 1, so spreading the fingers
        // at 3x or pinching them together at 1x does nothing.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > 1f || scaleFactor > 1f)) {
            // The step is clamped so that the scale lands exactly on a limit: at scale 2.8, a
            // factor of 1.2 targets 3 and applies 3/2.8.
            float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
            float factor = target / scale;
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplay();
        }
    }

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends when the scroller is done, including after forceFinished on a new
            // touch.
            if (flingScroller.isFinished() || !flingScroller.computeScrollOffset()) {
                return;
            }
            int newX = flingScroller.getCurrX();
            int newY = flingScroller.getCurrY();
            // The picture moves opposite to the scroller: a scroller step from 200 to 230
            // translates by -30.
            suppMatrix.postTranslate(flingX - newX, flingY - newY);
            checkAndDisplay();
            flingX = newX;
            flingY = newY;
            ViewCompat.postOnAnimation(PhotoView.this, this);
        }
    };

    private float getScale() {
        suppMatrix.getValues(values);
        // Only the x scale is read. suppMatrix only ever gets equal x and y factors, so this value
        // stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable into the view, centred and keeping its aspect ratio, and drops any zoom.
     */
    private void updateBaseMatrix() {
        if (baseMatrix == null) {
            return; // called from ImageView's constructor
        }
        Drawable d = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        // Any user zoom is dropped whenever the drawable or the view size changes.
        suppMatrix.reset();
        // If the drawable has no intrinsic size or the view is not laid out, baseMatrix stays the
        // identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales by the smaller ratio: a 2000x1000 drawable in a 1000x1000 view gets
            // 0.5 and is shifted 250 down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplay();
    }

    private Matrix getDrawMatrix() {
        // Base is applied first and then the user's transform, so suppMatrix works in view
        // coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The returned RectF is shared and is overwritten by the next call.
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /**
     * Keeps the picture on screen: centred on an axis where it is smaller than the view, with no
     * gap at the sides where it is larger. Then shows the result.
     */
    private void checkAndDisplay() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float deltaX = 0, deltaY = 0;
            // E.g. in a view 1000 tall, a picture 600 tall with its top at 100 gets deltaY = 200 -
            // 100 = 100, which centres it.
            if (rect.height() <= viewHeight) {
                deltaY = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            // scrollEdge follows the same cases: a fitting width counts as both edges, a flush
            // left or right side sets that edge, and otherwise neither.
            if (rect.width() <= viewWidth) {
                deltaX = (viewWidth - rect.width()) / 2 - rect.left;
                scrollEdge = EDGE_BOTH;
            } else if (rect.left >= 0) {
                deltaX = -rect.left;
                scrollEdge = EDGE_LEFT;
            } else if (rect.right <= viewWidth) {
                deltaX = viewWidth - rect.right;
                scrollEdge = EDGE_RIGHT;
            } else {
                scrollEdge = EDGE_NONE;
            }
            // The correction goes into suppMatrix, so later gestures start from the clamped place.
            suppMatrix.postTranslate(deltaX, deltaY);
        }
        // This runs even without a drawable, so the image matrix always shows base times supp.
        setImageMatrix(getDrawMatrix());
    }

    /**
     * Turns touches into drag steps, a fling at the end of a drag, and pinch scale steps.
     */
    private static class ScaleDragDetector implements GestureDetector {

        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private final float minimumVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        /**
         * lastX and lastY are the previous focal point. dragging turns on once movement passes
         * touchSlop and stays on until the next ACTION_DOWN.
         */
        private float lastX, lastY;
        private boolean dragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minimumVelocity = configuration.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // A NaN or infinite factor is ignored, so it never reaches suppMatrix.
                    if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                        return false;
                    }
                    // listener must be set before the first touch, which PhotoView's constructor
                    // does.
                    listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            scaleDetector.onTouchEvent(ev);
            // The drag follows the middle of all fingers (without one that is lifting), so adding
            // or lifting a finger does not make the picture jump.
            int action = ev.getActionMasked();
            // On ACTION_POINTER_UP the lifting finger is still in the event, so its index is
            // skipped; at least one other pointer remains, so count is never zero.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0, sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            float x = sumX / count;
            float y = sumY / count;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    lastX = x;
                    lastY = y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Re-basing the focal point when fingers change keeps the next MOVE delta
                    // small.
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (!dragging) {
                        // Once the slop is passed, the first step carries the whole distance moved
                        // so far: with a slop of 8, a 10 px move gives onDrag(10, 0).
                        dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                    }
                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                        if (velocityTracker != null) {
                            // Only moves made while dragging are added to the tracker, along with
                            // DOWN and UP.
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        // Velocity is in pixels per second; if either axis reaches the system's
                        // minimum fling speed, onFling is called.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                            listener.onFling(lastX, lastY, vx, vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // The tracker is released on both UP and CANCEL; each DOWN obtains a new one.
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
            return true;
        }
    }
}
