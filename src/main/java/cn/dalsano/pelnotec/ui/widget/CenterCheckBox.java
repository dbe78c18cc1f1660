package cn.dalsano.pelnotec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import androidx.core.widget.CompoundButtonCompat;

/**
 * An icon-only check box: its button drawable (android:button, in the state of the box) is drawn
 * in the middle of the view instead of at the start, and no text is drawn.
 */
@SuppressLint("AppCompatCustomView")
public class CenterCheckBox extends CheckBox {
    public CenterCheckBox(Context context) {
        super(context);
    }

    public CenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = CompoundButtonCompat.getButtonDrawable(this);
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        drawable.setBounds(left, top, left + width, top + height);
        drawable.draw(canvas);
    }
}
