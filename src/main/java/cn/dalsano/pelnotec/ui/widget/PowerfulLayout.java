/*
 * Zooms and pans all children together, with one scale and translation, while scaling is enabled.
 * Pinches go to a ScaleGestureDetector that multiplies mScale and keeps it within 1..4. One-finger
 * moves outside a pinch shift the children. Both paths end in apply, which limits the shift so the
 * scaled content still covers the frame. Turning scaling off returns the children to 1x with no
 * offset.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content can be pinched to zoom (1x to 4x) and dragged while zoomed, when scaling is
 * enabled. setResetScale puts the content back at 1x, centred.
 */
public class PowerfulLayout extends FrameLayout {
    private static final float MAX_SCALE = 4f;
    private boolean mScaleEnable;
    private float mScale = 1f;
    private float mLastX, mLastY;
    private final ScaleGestureDetector mScaleDetector;

    public PowerfulLayout(Context context) {
        this(context, null);
    }

    public PowerfulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // At 3x, a factor of 1.5 gives 4.5, which is held to 4, and pinching in never goes
                // below 1.
                mScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                apply(0, 0);
                return true;
            }
        });
    }

    public void setScaleEnable(boolean scaleEnable) {
        mScaleEnable = scaleEnable;
        if (!scaleEnable) {
            setResetScale();
        }
    }

    public void setResetScale() {
        mScale = 1f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(1f);
            child.setScaleY(1f);
            child.setTranslationX(0);
            child.setTranslationY(0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mScaleEnable) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        // Only single-finger moves outside a pinch are treated as panning.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
            apply(event.getX() - mLastX, event.getY() - mLastY);
        }
        // The last position is updated on every event, including down, so the first move is
        // measured from the touch point.
        mLastX = event.getX();
        mLastY = event.getY();
        // Consuming every event while scaling is on keeps the following move events coming to this
        // view.
        return true;
    }

    /**
     * Scales each child and moves it by dx, dy, keeping the zoomed content over the whole frame.
     */
    private void apply(float dx, float dy) {
        // Scaling about the centre grows each side by size*(scale-1)/2. At 2x on a 1000px-wide
        // frame, the content may shift at most 500px either way, and at 1x it cannot shift at all.
        float maxX = getWidth() * (mScale - 1) / 2;
        float maxY = getHeight() * (mScale - 1) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(mScale);
            child.setScaleY(mScale);
            child.setTranslationX(Math.max(-maxX, Math.min(maxX, child.getTranslationX() + dx)));
            child.setTranslationY(Math.max(-maxY, Math.min(maxY, child.getTranslationY() + dy)));
        }
    }
}
