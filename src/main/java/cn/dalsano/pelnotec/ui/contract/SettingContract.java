/*
 * Binds the settings view and presenter; the presenter adds only close, and the view adds nothing.
 */
package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

public class SettingContract {

    public interface View extends BaseView<Presenter> {


    }

    public interface Presenter extends BasePresenter {
        void close();

    }
}
