/*
 * A LinearLayoutManager whose layout pass swallows IndexOutOfBoundsException instead of letting it
 * propagate. When that exception is caught it prints the stack trace and, if a listener was
 * registered through the setter, calls onException so the owner can react, for example by
 * reloading its data. Every other behavior is the stock LinearLayoutManager.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExLinearLayoutManager extends LinearLayoutManager {
    /**
     * Optional callback; null until setIAdapterNotifyListener is called, and then failures are
     * only printed.
     */
    private IAdapterNotifyListener mListener;

    public interface IAdapterNotifyListener {
        void onException();
    }

    public ExLinearLayoutManager(Context context) {
        super(context);
    }

    public ExLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ExLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            if (mListener != null) mListener.onException();
        }
    }

    public void setIAdapterNotifyListener(IAdapterNotifyListener listener) {
        this.mListener = listener;
    }
}
