/*
 * Each constructor passes its arguments unchanged to the matching BaseCircleIndicator constructor,
 * so this class adds no state or drawing of its own and behaves exactly like its base.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class CircleIndicator2 extends BaseCircleIndicator {
    public CircleIndicator2(Context context) {
        super(context);
    }

    public CircleIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marked for Lollipop because the four-argument View constructor taking a default style
     * resource only exists from that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIndicator2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
