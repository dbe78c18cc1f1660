/*
 * Binds the meeting screen's view and presenter, the hub that the other screen contracts link to.
 * init sets up the presenter from a BMMeetingConfig, and setOtherPresenter gives it the video list
 * and controller presenters. The presenter covers the room, publishing, screen sharing and
 * orientation, while the controller and video list presenters each take it through setBMRoom. The
 * view handles leaving, messages, permission requests, nickname and orientation changes, and
 * reports loading success or failure.
 */
package cn.dalsano.pelnotec.ui.contract;

import android.content.Intent;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;

public class MeetingContract {

    public interface View extends BaseView<Presenter> {


        void leaveRoom();

        void showMessage(BMConstants.MessageCode errorCode);

        void showMessage(BMConstants.MessageCode errorCode, String msg);

        /**
         * Publishes with these flags once camera and mic are allowed, asking for them first if
         * needed.
         */
        void applyAVPermission(boolean audio, boolean video);

        boolean isRemoveExtend();

        void changeNickName(String userId, String nickName);

        void switchScreenOrientation(BMConstants.TypeScreenOrientation typeScreenOrientation);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        void loadingError(String msg);

        void loadingSuccess();
    }


    public interface Presenter extends BasePresenter {


        void init(BMMeetingConfig meetingConfig);

        BMRoomInterface getBMRoom();

        void switchController();

        void setVideoEnable(boolean enable);

        void setAudioEnable(boolean enable, boolean publish);

        void switchScreenShare(boolean enable, Intent data, int orientation);

        /**
         * Links the video list and controller presenters to this one. Their setBMRoom methods take
         * this presenter type, so the link runs both ways.
         */
        void setOtherPresenter(VideoListContract.Presenter videolistPresenter,ControllerContract.Presenter controllerPresenter);

        void menuClick(BMConstants.TypeControllerUI type, String userId, boolean isCheck);

        void initPublish(boolean audioEnable, boolean videoEnable);

        void releaseRoom();

        void switchLocalVideoState(boolean enable);

        void switchScreenOrientation(BMConstants.TypeScreenOrientation type);

        void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState);

        boolean getScreenShareEnable();

        BCConstant.BCUserPermission getLocalPermission();

        boolean isRemoveExtend();

        void changeNickName(String userId, String nickName);
        void updateScreenOrientation(BMConstants.TypeScreenOrientation screenOrientation);

        /**
         * Audio comes first, as in View.applyAVPermission.
         */
        void applyAVPermission(boolean audioEnable, boolean videoEnable);
    }

    /**
     * Names six fragment kinds, matching by name the video list, controller, loading, user list,
     * chat and setting contracts.
     */
    public enum FragmentType{
        TypeVideoListFragment,
        TypeControllerFragment,
        TypeLoadingFragment,
        TypeUserListFragment,
        TypeChatFragment,
        TypeSetting
    }

}
