/*
 * Binds a screen-sharing view and presenter, set up from a BMMeetingConfig through init. Unlike
 * the other contracts, it keys control states with UIEnableState rather than UICheckState. Its
 * view also gets prompts, a disconnect callback and message codes tagged with a user id.
 */
package cn.dalsano.pelnotec.ui.contract;

import android.content.Intent;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

public class ScreenContract {


    public interface View extends BaseView<Presenter> {

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UIEnableState uiCheckState);

        void prompt(PromptInfo info);

        void disconnected();

        void onMessage(BMConstants.MessageCode code, String userId);
    }

    public interface Presenter extends BasePresenter {
        void init(BMMeetingConfig meetingConfig);

        void prompt(BMMeetingConfig meetingConfig);

        void switchUIState(BMConstants.TypeControllerUI type, BMConstants.UIEnableState uiCheckState);

        void switchScreenShare(boolean enable, Intent data);
    }
}
