/*
 * Presenter lifecycle contract: subscribe, unSubscribe, then destroy.
 */
package cn.dalsano.pelnotec.ui.base;

public interface BasePresenter {

    void subscribe();

    void unSubscribe();

    void destroy();
}
