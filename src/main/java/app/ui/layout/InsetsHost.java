package app.ui.layout;

import android.view.View;

/**
 * A view that holds children, such as a {@link android.view.ViewGroup}: {@link ChildInsetsListener}
 * hands the window insets on to each of them.
 */
interface InsetsHost {
    int getChildCount();

    View getChildAt(int index);
}
