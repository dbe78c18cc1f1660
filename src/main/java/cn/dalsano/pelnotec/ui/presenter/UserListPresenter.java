/*
 * Connects a meeting presenter's room-state and participant view models to a user-list view. The
 * constructor reads the room-state view model from the meeting presenter, so that presenter must
 * already have a room. subscribe first sends the current room-lock, audio-off and local-permission
 * values to the view, then subscribes to their changes on the Android main thread. Participant
 * lists reach the view through submitList. User commands such as menu clicks, muting everyone and
 * closing the panel are passed to the meeting presenter. destroy clears every reference, and later
 * callbacks are then dropped by the null-view checks.
 */
package cn.dalsano.pelnotec.ui.presenter;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMParticipantVM;
import cn.dalsano.pelnotec.sdk.BMRoomStateVM;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.contract.UserListContract;
import cn.dalsano.pelnotec.util.DisposableUtil;

import io.reactivex.disposables.Disposable;

public class UserListPresenter implements UserListContract.Presenter {

    /**
     * Read once in the constructor and cleared by destroy.
     */
    private BMRoomStateVM mBMRoomStateVM;
    private MeetingContract.Presenter mMcPresenter;
    private UserListContract.View mView;

    /**
     * Each of these four fields holds one live subscription. subscribe disposes the old one before
     * it assigns a new one, so repeated subscribe calls do not stack observers.
     */
    private Disposable mRoomLockDisposable;
    private Disposable mAudioOffDisposable;
    private Disposable mBMUserDiffDisposable;
    private Disposable mLocalPermissionDisposable;

    public UserListPresenter(UserListContract.View view, MeetingContract.Presenter mcPresenter) {
        mView = view;
        mMcPresenter = mcPresenter;
        mBMRoomStateVM = mMcPresenter.getBMRoom().getBMRoomStateVM();
    }

    @Override
    public void close() {
        if (mMcPresenter == null) return;
        // Closing the panel reports the user controller entry as unchecked to the meeting
        // presenter, which owns the controller UI state.
        mMcPresenter.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIUser, BMConstants.UICheckState.FALSE);
    }

    @Override
    public void destroy() {
        // Once mView is null, every update callback returns early, including callbacks from
        // subscriptions that are still live.
        mMcPresenter = null;
        mView = null;
        mBMRoomStateVM = null;
    }

    @Override
    public boolean isCreator() {
        return mBMRoomStateVM.isCreate();
    }


    @Override
    public void menuClick(BMConstants.TypeControllerUI type, String userId, boolean isOpen) {
        if (mMcPresenter == null) return;
        mMcPresenter.menuClick(type, userId, isOpen);
    }


    @Override
    public void subscribe() {
        // The current value is sent before the subscription is attached, so the view is correct
        // from the start. Audio-off and local permission follow the same pattern.
        updateRoomLockState(mBMRoomStateVM.getRoomLockEnable());
        DisposableUtil.dispose(mRoomLockDisposable);
        // observeOn(mainThread) is used so that view updates run on the Android UI thread.
        mRoomLockDisposable = mBMRoomStateVM.getRoomLockObservableOf().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateRoomLockState);


        updateAudioOffState(mBMRoomStateVM.getAudioOffEnable());
        DisposableUtil.dispose(mAudioOffDisposable);
        mAudioOffDisposable = mBMRoomStateVM.getAudioOffOBservableOf().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateAudioOffState);


        BMParticipantVM participantVM = mMcPresenter.getBMRoom().getBMParticipantVM();

        DisposableUtil.dispose(mBMUserDiffDisposable);
        // No user list is pushed up front; the view only receives lists emitted by this
        // observable.
        mBMUserDiffDisposable = participantVM.getBMUserObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    if (mView == null) return;
                    mView.submitList(users);
                });

        updateLocalPermission(participantVM.getLocalBMUser().getPermission());
        DisposableUtil.dispose(mLocalPermissionDisposable);
        mLocalPermissionDisposable = participantVM.getLocalBMUser().getPermissionObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateLocalPermission);
        // updateSort is called last, after every subscription is in place, so any emission it
        // causes reaches the view.
        participantVM.updateSort();
    }

    @Override
    public void switchAllMic(boolean open, boolean select) {
        // The call is dropped silently if the presenter has been destroyed or has no room.
        if (mMcPresenter == null || mMcPresenter.getBMRoom() == null) return;
        mMcPresenter.getBMRoom().setAudioOff(open, select);
    }

    @Override
    public void unSubscribe() {
        DisposableUtil.dispose(mRoomLockDisposable);
        DisposableUtil.dispose(mBMUserDiffDisposable);
        DisposableUtil.dispose(mLocalPermissionDisposable);
        DisposableUtil.dispose(mAudioOffDisposable);
        mRoomLockDisposable = null;
        mBMUserDiffDisposable = null;
        mLocalPermissionDisposable = null;
    }

    private void updateRoomLockState(boolean enable) {
        if (mView == null) return;
        mView.updateRoomLockEnable(enable);
    }

    private void updateAudioOffState(boolean enable) {
        if (mView == null) return;
        mView.updateAudioOffEnable(enable);
    }


    private void updateLocalPermission(BCConstant.BCUserPermission userPermission) {
        if (mView == null) return;
        mView.updateLocalPermission(userPermission);
    }
}
