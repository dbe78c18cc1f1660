package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

/**
 * Contract for the meeting control bar: button states, call duration, prompts, audio level and
 * chat items.
 */
public class ControllerContract {


    public interface View extends BaseView<Presenter> {

        void updateUIInfo(BMConstants.TypeControllerUI type, String info);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState state);

        void initPrompt();

        /**
         * The duration arrives already split into hours, minutes and seconds.
         */
        void setDuration(long h , long m, long s);

        void updateAVUIEnable(BMConstants.UIAVEnable uiAVEnable);

        void prompt(PromptInfo info);

        /**
         * The empty flag and the lock flag always arrive together.
         */
        void updateRoomLockState(boolean empty, boolean lock);

        void updateAudioLevel(int level);

        void updateChatItem(BMMessageInfo info);

    }

    public interface Presenter extends BasePresenter {

        void setBMRoom(MeetingContract.Presenter bmRoom);

        BMRoomInterface getBMRoom();

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        boolean switchUIState(BMConstants.TypeControllerUI type,BMConstants.UICheckState uiCheckState);

        void updateUIInfo(BMConstants.TypeControllerUI type, String info);

        void updateUIState(BMConstants.TypeControllerUI type,BMConstants.UICheckState uiCheckState);

        /**
         * Video comes first here. MeetingContract.View.applyAVPermission takes audio first.
         */
        void applyAVPermission(boolean video, boolean audio);

        BCConstant.BCUserPermission getLocalPermission();

        boolean getLockEnable();

        void prompt();

        void updateVMState();

        boolean getScreenEnable();

        boolean isVip();

        boolean isCreator();
    }
}
