/*
 * Stores the loading view and implements the presenter lifecycle calls as empty methods, so
 * subscribing, unsubscribing or destroying it changes nothing.
 */
package cn.dalsano.pelnotec.ui.presenter;

import cn.dalsano.pelnotec.ui.contract.LoadingContract;

public class LoadingPresenter implements LoadingContract.Presenter {

    private LoadingContract.View mView;

    public LoadingPresenter(LoadingContract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void destroy() {
    }

    @Override
    public void unSubscribe() {
    }

}
