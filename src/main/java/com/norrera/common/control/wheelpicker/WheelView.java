package com.norrera.common.control.wheelpicker;

import android.content.Context;
import android.view.View;

/**
 * A wheel of items from a WheelAdapter; it redraws when its data changes.
 */
public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }

    public void invalidateWheel(boolean clearCaches) {
        invalidate();
    }
}
