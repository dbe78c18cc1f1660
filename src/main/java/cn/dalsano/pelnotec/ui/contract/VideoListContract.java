/*
 * Binds the video grid view and presenter. setBMRoom links the presenter to the meeting presenter,
 * and the view receives BMStreamDiff lists through updateStreamDiffs. Both sides carry
 * setVideoPage, orientation and control-state calls.
 */
package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;

import java.util.List;

public class VideoListContract {

    public interface View extends BaseView<Presenter> {

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        void setVideoPage(int page);

        /**
         * Each item is a BMStreamDiff. Two containers that equals finds equal can still differ in
         * the fields it ignores, such as position and the stream model.
         */
        void updateStreamDiffs(List<BMStreamDiff> streamDiffs);

    }

    public interface Presenter extends BasePresenter {

        void setBMRoom(MeetingContract.Presenter bmRoom);

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        void switchController();

        /**
         * Takes one stream entry and whether it should be shown.
         */
        void updateStreamShowState(BMStreamDiff streamDiff, boolean isShow);

        void updateVMState();

        void onStreamSwitchMain(BMStreamModel bmStreamModel, boolean isScreen);

        void switchUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        void onSelectSwitchMainSub(BMStreamDiff streamDiff);

        void setVideoPage(int page);
    }
}
