/*
 * Handles the settings panel: it holds the settings view and the meeting presenter, and closing
 * asks the meeting presenter to uncheck the settings control; after destroy both references are
 * null and close does nothing.
 */
package cn.dalsano.pelnotec.ui.presenter;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.contract.SettingContract;

/**
 * 设置中心Presenter
 */
public class SettingPresenter implements SettingContract.Presenter {

    private SettingContract.View mView;
    private MeetingContract.Presenter mMcPresenter;

    public SettingPresenter(SettingContract.View view, MeetingContract.Presenter presenter) {
        this.mView = view;
        this.mMcPresenter = presenter;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void destroy() {
        // 销毁
        mView = null;
        mMcPresenter = null;
    }

    @Override
    public void close() {
        if (mMcPresenter == null) {
            return;
        }
        // Closing unchecks the settings button through the meeting presenter rather than by
        // changing the view directly.
        mMcPresenter.updateUIState(BMConstants.TypeControllerUI.TypeControllerUISetting, BMConstants.UICheckState.FALSE);
    }
}
