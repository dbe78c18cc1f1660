package app.ui.layout;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Applies the window insets to each child view of an {@link InsetsHost}
 * and returns the insets reduced to the smallest value on each side.
 */
class ChildInsetsListener implements OnApplyWindowInsetsListener {

    final InsetsHost host;
    private final Rect insets;

    ChildInsetsListener(InsetsHost host) {
        this.host = host;
        insets = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat originalInsets) {
        WindowInsetsCompat insets = ViewCompat.onApplyWindowInsets(view, originalInsets);

        // When isConsumed() is true the incoming value is returned as is and no child is visited.
        if (insets.isConsumed()) {
            return insets;
        }
        Rect myInsets = this.insets;
        myInsets.left = insets.getSystemWindowInsetLeft();
        myInsets.top = insets.getSystemWindowInsetTop();
        myInsets.right = insets.getSystemWindowInsetRight();
        myInsets.bottom = insets.getSystemWindowInsetBottom();
        // Each side ends as the smallest value among the incoming insets and every child's result.
        // With no children, the incoming values are returned.
        for(int i=0, l=host.getChildCount(); i<l; ++i) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(host.getChildAt(i), insets);
            myInsets.left = Math.min(childInsets.getSystemWindowInsetLeft(), myInsets.left);
            myInsets.top = Math.min(childInsets.getSystemWindowInsetTop(), myInsets.top);
            myInsets.right = Math.min(childInsets.getSystemWindowInsetRight(), myInsets.right);
            myInsets.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), myInsets.bottom);
        }
        return insets.replaceSystemWindowInsets(myInsets.left, myInsets.top,
                myInsets.right, myInsets.bottom);
    }
}
