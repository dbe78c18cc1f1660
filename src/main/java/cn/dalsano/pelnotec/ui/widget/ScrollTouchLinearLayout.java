/*
 * Turns drags on this layout into a live offset along one axis and reports it, plus a final
 * open-or-closed decision, to one listener. Every touch event goes first to a GestureDetector and
 * then through onTouchEvent. That method records the raw screen point at ACTION_DOWN, then passes
 * each event's raw offset from that point to updateTranslation, where limitType may clamp it to
 * zero. On up or cancel, the travel is compared with half the measured size to decide the closed
 * flag. onFling can instead end the gesture early with onEnd(false), and then the up event's own
 * onEnd is skipped.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScrollTouchLinearLayout extends LinearLayout implements GestureDetector.OnGestureListener {

    public enum TypeLimit {
        None,
        Left,
        Top,
        Right,
        Bottom
    }

    public static final int OrientationTopOrBottom = 0;
    public static final int OrientationLeftOrRight = 1;

    private int currOrientation = OrientationTopOrBottom;
    private OnTranslationListener mOnTranslationListener;
    /**
     * Blocks one drag direction. Top and Left clamp negative offsets to 0, and Bottom and Right
     * clamp positive ones, but only the pair that matches currOrientation has any effect.
     */
    private TypeLimit limitType = TypeLimit.None;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Every later offset and the closed decision
     * are measured from here.
     */
    private float proY = 0;
    private float proX = 0;
    /**
     * Wall-clock time of the detector's onDown, which onFling uses to tell a quick flick from a
     * slow drag.
     */
    private long downTime = 0;
    private GestureDetector detector;

    public ScrollTouchLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ScrollTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    private void init(Context context) {
        detector = new GestureDetector(context,this);
    }

    /**
     * For example, with a vertical orientation and limit Top, a drag from rawY 500 to 420 gives
     * -80, which is reported as 0; with limit Bottom the -80 is passed on unchanged. With no
     * listener set, nothing is computed or sent.
     */
    private void updateTranslation(float value) {
        if (mOnTranslationListener == null) {
            return;
        }
        float finalValue = value;
        if (currOrientation == OrientationTopOrBottom) {
            if (limitType == TypeLimit.Top && value < 0) {
                finalValue = 0;
            } else if (limitType == TypeLimit.Bottom && value > 0) {
                finalValue = 0;
            }
        } else {
            if (limitType == TypeLimit.Left && value < 0) {
                finalValue = 0;
            } else if (limitType == TypeLimit.Right && value > 0) {
                finalValue = 0;
            }
        }
        mOnTranslationListener.onTranslation(currOrientation,finalValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees the event before proX and proY are reset, so onDown stamps downTime
        // for the same press. The result is true on the up event when onFling returned true, and
        // that suppresses the onEnd below.
        boolean isSwipe = detector.onTouchEvent(event);
        if (event.getAction()== MotionEvent.ACTION_DOWN) {
            proX = event.getRawX();
            proY = event.getRawY();
        }
        // This runs for every action, including ACTION_DOWN, which reports 0 because the reference
        // point was just set.
        if (currOrientation == OrientationTopOrBottom) {
            updateTranslation(event.getRawY() - proY);
        } else {
            updateTranslation(event.getRawX() - proX);
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean closed = false;
            if (currOrientation == OrientationTopOrBottom) {
                // For example, with a measured height of 600 and a release 350 px from the down
                // point, 350 > 300 gives closed = false. A release at 200 px gives closed = true.
                // The sign of the travel is ignored here.
                if(Math.abs(event.getRawY() - proY) > getMeasuredHeight()/2f){
                    closed = false;
                } else {
                    closed = true;
                }
            } else {
                if(Math.abs(event.getRawX() - proX) > getMeasuredWidth()/2f){
                    closed = false;
                } else {
                    closed = true;
                }
            }
            if (mOnTranslationListener != null && !isSwipe) {
                mOnTranslationListener.onEnd(currOrientation, closed);
            }
        }
        // Claiming every event, ACTION_DOWN included, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downTime = System.currentTimeMillis();
        return  false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("********&&","onShowPress");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x1 = e1.getRawX();
        float x2 = e2.getRawX();
        float y1 = e1.getRawY();
        float y2 = e2.getRawY();
        // A fling counts only within 200 ms of the down, and only in the direction the limit
        // leaves unclamped. For example, with Left or Right orientation and limit Right, a flick
        // from x 400 to 330 within 150 ms reports onEnd(orientation, false) and returns true.
        boolean isFast = System.currentTimeMillis() - downTime < 200;
        // The branches are checked in order, so a fling with more than 40 px of horizontal travel
        // never reaches the vertical checks. The horizontal branches also require the Left or
        // Right orientation, and the vertical ones the Top or Bottom orientation.
        if (x1-x2 > 40 && Math.abs(velocityX) > 0 ) {
            if (isFast && currOrientation != OrientationTopOrBottom && limitType == TypeLimit.Right && mOnTranslationListener != null) {
                mOnTranslationListener.onEnd(currOrientation, false);
                return true;
            }
        } else if (x2-x1 > 40 && Math.abs(velocityX) > 0 ) {
            if (isFast && currOrientation != OrientationTopOrBottom && limitType == TypeLimit.Left && mOnTranslationListener != null) {
                mOnTranslationListener.onEnd(currOrientation, false);
                return true;
            }
        } else if (y1-y2 > 40 && Math.abs(velocityY) > 0) {
            if (isFast && currOrientation == OrientationTopOrBottom && limitType == TypeLimit.Bottom && mOnTranslationListener != null) {
                mOnTranslationListener.onEnd(currOrientation, false);
                return true;
            }
        } else if (y2-y1 > 40 && Math.abs(velocityY) > 0) {
            if (isFast && currOrientation == OrientationTopOrBottom && limitType == TypeLimit.Top && mOnTranslationListener != null) {
                mOnTranslationListener.onEnd(currOrientation, false);
                return true;
            }
        }
        return false;
    }

    public interface OnTranslationListener{
        void onTranslation(int orientation,float value);
        void onEnd(int orientation,boolean isClosed);
    }

    /**
     * The orientation is set together with the listener. Any value other than
     * OrientationTopOrBottom is handled as the horizontal case throughout.
     */
    public void setOnTRanslationListener(int orientation, OnTranslationListener listener) {
        currOrientation = orientation;
        mOnTranslationListener = listener;
    }

    public void setLimitType(TypeLimit limitType) {
        this.limitType = limitType;
    }
}
