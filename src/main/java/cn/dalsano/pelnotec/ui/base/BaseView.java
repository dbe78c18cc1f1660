/*
 * Marker interface binding a view to its presenter type; declares no methods.
 */
package cn.dalsano.pelnotec.ui.base;

public interface BaseView<T extends BasePresenter> {

}
