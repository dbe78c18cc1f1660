/*
 * Draws one white round dot per page in a centred horizontal row. The current page's dot animates
 * to full size and opacity, while every other dot shrinks to 0.7 scale and half opacity.
 * createIndicators rebuilds all the dots and records the current page in mLastPosition.
 * animatePageSelected then uses that position to dim the old dot before it highlights the new one.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.dalsano.pelnotec.util.DisplayUtil;

/**
 * A row of page dots: createIndicators lays out one dot a page, and animatePageSelected moves the
 * highlight (a full white, larger dot) to the given page.
 */
public class BaseCircleIndicator extends LinearLayout {
    private static final float UNSELECTED_SCALE = 0.7f;
    /**
     * A value of -1 means no dots have been made yet. getChildAt(-1) returns null, so the first
     * animatePageSelected only highlights.
     */
    protected int mLastPosition = -1;

    public BaseCircleIndicator(Context context) {
        this(context, null);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseCircleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void createIndicators(int count, int currentPosition) {
        removeAllViews();
        // Dots are 6dp with 4dp on each side, so each dot takes 14dp of the row's width.
        int size = DisplayUtil.dip2px(getContext(), 6);
        int margin = DisplayUtil.dip2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(view, params);
            // A currentPosition outside 0..count-1 leaves every dot dimmed.
            highlight(view, i == currentPosition);
        }
        mLastPosition = currentPosition;
    }

    public void animatePageSelected(int position) {
        // Selecting the page that is already current does nothing, so its animation is not
        // restarted.
        if (mLastPosition == position) {
            return;
        }
        View last = getChildAt(mLastPosition);
        if (last != null) {
            highlight(last, false);
        }
        View current = getChildAt(position);
        if (current != null) {
            highlight(current, true);
        }
        mLastPosition = position;
    }

    private static void highlight(View dot, boolean selected) {
        float scale = selected ? 1f : UNSELECTED_SCALE;
        dot.animate().scaleX(scale).scaleY(scale).alpha(selected ? 1f : 0.5f).setDuration(150).start();
    }
}
