/*
 * Binds the participant list view and presenter. The view receives whole lists of BMUserDiff rows,
 * whose equals decides which rows count as changed. It also gets enable flags for the audio-off
 * and room-lock controls and the local permission.
 */
package cn.dalsano.pelnotec.ui.contract;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.ui.base.BasePresenter;
import cn.dalsano.pelnotec.ui.base.BaseView;
import cn.dalsano.pelnotec.ui.bean.BMUserDiff;

import java.util.List;

public class UserListContract {


    public interface View extends BaseView<Presenter> {

        void updateAudioOffEnable(boolean enable);

        void updateRoomLockEnable(boolean enable);

        void submitList(List<BMUserDiff> bmUserDiffs);

        void updateLocalPermission(BCConstant.BCUserPermission permission);

    }

    public interface Presenter extends BasePresenter {

        void close();

        void switchAllMic(boolean isOpen,boolean notify);

        /**
         * Whether the local user created the meeting.
         */
        boolean isCreator();

        /**
         * Takes the same arguments as MeetingContract.Presenter.menuClick: a control key, the
         * target user id and a flag.
         */
        void menuClick(BMConstants.TypeControllerUI type, String userId, boolean isOpen);

    }

}
