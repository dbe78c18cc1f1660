/*
 * Base fragment that inflates the layout id from getLayout into mView and then hands that view to
 * init. It brackets onCreate, onCreateView, onStart, onResume and onPause with NBS session and
 * trace calls, keyed by the concrete class name. Subclasses supply getLayout and may override
 * init. mView is set from onCreateView onward.
 */
package cn.dalsano.pelnotec.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public abstract class BaseFragment extends Fragment {
    public NBSTraceUnit _nbs_trace;
    protected View mView;

    /**
     * Inflated without attaching to the container, though the container still supplies layout
     * params.
     */
    protected abstract int getLayout();

    /**
     * Runs once per onCreateView, right after inflation, with the new view; by default it does
     * nothing.
     */
    protected void init(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end calls enclose inflation and init, so their time counts as view
        // creation.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "cn.dalsano.pelnotec.ui.base.BaseFragment", container);
        mView = inflater.inflate(getLayout(), container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        init(mView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "cn.dalsano.pelnotec.ui.base.BaseFragment");
        return mView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the superclass work falls inside it.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // Passes whether the fragment is visible at the moment it pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "cn.dalsano.pelnotec.ui.base.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "cn.dalsano.pelnotec.ui.base.BaseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "cn.dalsano.pelnotec.ui.base.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "cn.dalsano.pelnotec.ui.base.BaseFragment");
    }
}
