// Stand-in for React Native (not runnable here: its JS engine is native); only the members the app calls.
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Where the JS screens would render: here a plain view naming the JS component. */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context, String componentName) {
        super(context);
        setBackgroundColor(Color.WHITE);
        TextView label = new TextView(context);
        label.setText("React Native: " + componentName);
        label.setTextColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
