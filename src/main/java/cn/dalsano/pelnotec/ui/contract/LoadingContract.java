/*
 * Binds the loading screen's view and presenter; neither interface adds any method to its base
 * type.
 */
package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

public class LoadingContract {

    public interface View extends BaseView<Presenter> {


    }

    public interface Presenter extends BasePresenter {


    }

}
