package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;

import java.util.List;

/**
 * Video grid contract. Entries are BMStreamDiff objects, whose equals checks view type and child
 * streams.
 */
public class VideoListContract {

    public interface View extends BaseView<Presenter> {

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        void setVideoPage(int page);

        /**
         * Takes stream diffs, not user diffs, despite the parameter name.
         */
        void updateUserdiff(List<BMStreamDiff> bmUserDiffs);

    }

    public interface Presenter extends BasePresenter {

        void setBMRoom(MeetingContract.Presenter bmRoom);

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        void switchController();

        /**
         * Takes a single stream diff and whether it should be shown.
         */
        void updateStreamShowState(BMStreamDiff bmUserDiffs, boolean isOpen);

        void updateVMState();

        void onStreamSwitchMain(BMStreamModel bmStreamModel, boolean isScreen);

        void switchUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        /**
         * Takes the selected stream diff itself, not an id.
         */
        void onSelectSwitchMainSub(BMStreamDiff selectSwitchMainSubId);

        void setVideoPage(int page);
    }
}
