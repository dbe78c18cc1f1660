/*
 * Loading screen fragment: it inflates the meeting loading layout, leaves setup to the base class
 * and exposes its presenter field through getPresenter.
 */
package cn.dalsano.pelnotec.ui.fragment;

import android.view.View;

import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.ui.base.BaseFragment;
import cn.dalsano.pelnotec.ui.contract.LoadingContract;

public class LoadingFragment extends BaseFragment implements LoadingContract.View {

    private LoadingContract.Presenter mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_meeting_loading;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

    }

    public LoadingContract.Presenter getPresenter() {
        return mPresenter;
    }

}
