package app.ui.layout;

import android.graphics.Rect;
import android.view.View;

import b.g.h.J;
import b.g.h.r;
import b.g.h.z;

/**
 * Applies the window insets to each child view of an {@link InsetsHost}
 * and returns the insets reduced to the smallest value on each side.
 */
class ChildInsetsListener implements r {

    final InsetsHost host;
    private final Rect insets;

    ChildInsetsListener(InsetsHost host_) {
        host = host_;
        insets = new Rect();
    }

    @Override
    public J a(View view, J insets_) {
        J insets = z.b(view, insets_);

        // When i() is true the incoming value is returned as is and no child is visited.
        if (insets.i()) {
            return insets;
        }
        Rect myInsets = this.insets;
        myInsets.left = insets.e();
        myInsets.top = insets.g();
        myInsets.right = insets.f();
        myInsets.bottom = insets.d();
        // Each side ends as the smallest value among the incoming insets and every child's result.
        // With no children, the incoming values are returned.
        for(int i=0, l=host.getChildCount(); i<l; ++i) {
            J childInsets = z.a(host.getChildAt(i), insets);
            myInsets.left = Math.min(childInsets.e(), myInsets.left);
            myInsets.top = Math.min(childInsets.g(), myInsets.top);
            myInsets.right = Math.min(childInsets.f(), myInsets.right);
            myInsets.bottom = Math.min(childInsets.d(), myInsets.bottom);
        }
        return insets.b(myInsets.left, myInsets.top,
                myInsets.right, myInsets.bottom);
    }
}
