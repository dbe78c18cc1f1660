/*
 * Binds the meeting control bar's view and presenter. setBMRoom links the presenter to the meeting
 * presenter, and getBMRoom exposes the room. The presenter forwards control changes keyed by
 * TypeControllerUI through updateUIInfo and updateUIState, and it reports local state such as
 * permission, lock, screen share, VIP and creator status. The view receives text and check-state
 * updates for the same control keys, plus duration, prompts, lock state, audio level and chat
 * items.
 */
package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMMessageInfo;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

public class ControllerContract {


    public interface View extends BaseView<Presenter> {

        void updateUIInfo(BMConstants.TypeControllerUI type, String info);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState state);

        void initPrompt();

        /**
         * All in seconds. The meeting may last duration plus canDuration from enterRoomTime; a
         * canDuration of -1 shows no countdown.
         */
        void setDuration(long enterRoomTime, long duration, long canDuration);

        void updateAVUIEnable(BMConstants.UIAVEnable uiAVEnable);

        void prompt(PromptInfo info);

        /**
         * The lock icon always follows isLock; showToast also announces the change.
         */
        void updateRoomLockState(boolean isLock, boolean showToast);

        void updateAudioLevel(int level);

        void updateChatItem(BMMessageInfo info);

    }

    public interface Presenter extends BasePresenter {

        /**
         * Takes the meeting presenter, which has its own getBMRoom returning the same
         * BMRoomInterface type that this interface's getBMRoom returns.
         */
        void setBMRoom(MeetingContract.Presenter bmRoom);

        BMRoomInterface getBMRoom();

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        /**
         * Takes the same arguments as updateUIState but hands a boolean result back to the caller.
         */
        boolean switchUIState(BMConstants.TypeControllerUI type,BMConstants.UICheckState uiCheckState);

        void updateUIInfo(BMConstants.TypeControllerUI type, String info);

        void updateUIState(BMConstants.TypeControllerUI type,BMConstants.UICheckState uiCheckState);

        /**
         * Audio comes first, as in MeetingContract.
         */
        void applyAVPermission(boolean audioEnable, boolean videoEnable);

        BCConstant.BCUserPermission getLocalPermission();

        boolean getLockEnable();

        void prompt();

        void updateVMState();

        boolean getScreenEnable();

        boolean isVip();

        boolean isCreator();
    }
}
