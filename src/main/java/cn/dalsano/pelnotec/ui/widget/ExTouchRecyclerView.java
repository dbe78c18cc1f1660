/*
 * A RecyclerView that also acts as its own GestureDetector listener, with the detector built in
 * every constructor through init. onScroll turns the distance between the gesture's first and
 * latest touch points into one of four directions and stores it in currOrientation. The other
 * gesture callbacks either do nothing or just return true. A layout orientation value, VERTICAL by
 * default, can be set from outside and is only stored.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class ExTouchRecyclerView extends RecyclerView implements GestureDetector.OnGestureListener {
    private GestureDetector detector;
    private int recyerManagerOrientation = RecyclerView.VERTICAL;

    public ExTouchRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public ExTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The detector reports to this view's own OnGestureListener methods below.
        detector = new GestureDetector(context, this);
    }

    private enum Orientation {
        Left, Top, Right, Bottom
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Either event may be null, in which case no direction is recorded.
        if (e1 == null || e2 == null) {
            return false;
        }
        float startX = e1.getX();
        float endX = e2.getX();
        float startY = e1.getY();
        float endY = e2.getY();
        // Horizontal checks come first, so a diagonal drag past 90 pixels on both axes counts as
        // Left or Right. For example, a start x of 300 and a current x of 150 gives 150 > 90, so
        // Left. If no branch matches, the previous direction is kept.
        if (startX - endX > 90 && Math.abs(distanceX) > 0) {
            currOrientation = Orientation.Left;
        } else if (endX - startX > 90 && Math.abs(distanceX) > 0) {
            currOrientation = Orientation.Right;
        } else if (startY - endY > 90 && Math.abs(distanceY) > 0) {
            currOrientation = Orientation.Top;
        } else if (endY - startY > 90 && Math.abs(distanceY) > 0) {
            currOrientation = Orientation.Bottom;
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public void setRecyerManagerOrientation(int recyerManagerOrientation) {
        this.recyerManagerOrientation = recyerManagerOrientation;
    }

    /**
     * Last swipe direction from onScroll; null until a drag first passes 90 pixels.
     */
    private Orientation currOrientation;
}
