/*
 * Drives the meeting control bar: it mirrors room and local-user state into the controller view
 * and turns button presses into room or meeting-presenter calls. The meeting presenter arrives
 * through setBMRoom after construction and must be set before updateVMState, which pushes the
 * current room state and subscribes to state, chat-item and enhance changes. Each room state
 * emission re-runs initControllerDisposable; once the room is Joined, that method pushes current
 * mic, camera, screen, user count, lock, AV and duration values and subscribes to their changes.
 * All subscriptions deliver on the Android main thread and are disposed in destroy.
 */
package cn.dalsano.pelnotec.ui.presenter;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.BMMeetingUISDK;
import cn.dalsano.pelnotec.EnhanceSDK;
import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.RequestParams;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.BMRoomStateVM;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.sdk.bean.PromptInfo;
import cn.dalsano.pelnotec.ui.contract.ControllerContract;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.util.DisposableUtil;
import cn.dalsano.pelnotec.util.GsonUtils;
import cn.dalsano.pelnotec.util.log.LogCat;

import io.reactivex.disposables.Disposable;

public class ControllerPresenter implements ControllerContract.Presenter {
    private ControllerContract.View mView;
    private MeetingContract.Presenter mMcPresenter;

    /**
     * One handle per live subscription. Each is disposed before being replaced, so re-entering the
     * Joined state swaps the old listener for a new one instead of stacking them.
     */
    private Disposable mRoomStateDisposable;
    private Disposable mLocalMicDisposable;
    private Disposable mLocalCameraDisposable;
    private Disposable mLocalScreenShareDisposable;
    private Disposable mUserNumberDisposable;
    private Disposable mRoomLockDisposable;
    private Disposable mAVEnableDisposable;
    private Disposable mAudioLevelDisposable;
    private Disposable mChatItemDisposable;
    private Disposable mEnhanceDisposable;


    /**
     * Only the view is known here; the meeting presenter stays null until setBMRoom, and the null
     * checks below depend on that.
     */
    public ControllerPresenter(ControllerContract.View view) {
        this.mView = view;
    }


    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void updateVMState() {
        // Applies the room state once before subscribing, so a room that is already Joined fills
        // the controls immediately.
        initControllerDisposable(mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomState());
        DisposableUtil.dispose(mRoomStateDisposable);
        mRoomStateDisposable = mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomSTateObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(state -> initControllerDisposable(state));
        DisposableUtil.dispose(mChatItemDisposable);
        mChatItemDisposable = mMcPresenter.getBMRoom().getBMRoomStateVM().getChatItemMessageObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(item -> {
            if (mView != null) {
                mView.updateChatItem(item);
            }
        });
        DisposableUtil.dispose(mEnhanceDisposable);
        updateEnhanceState(EnhanceSDK.getInstance().getEnhanceState());
        // The enhance observable's item is cast to boolean before it reaches updateEnhanceState;
        // the current value is applied just before subscribing.
        mEnhanceDisposable = EnhanceSDK.getInstance().getEnhamceObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(state -> updateEnhanceState((boolean) state));
    }

    /**
     * The view and presenter references are cleared before disposing, so any callback still
     * running sees a null view and its guards return.
     */
    @Override
    public void destroy() {
        mView = null;
        mMcPresenter = null;
        DisposableUtil.dispose(mRoomStateDisposable);
        DisposableUtil.dispose(mLocalMicDisposable);
        DisposableUtil.dispose(mLocalCameraDisposable);
        DisposableUtil.dispose(mLocalScreenShareDisposable);
        DisposableUtil.dispose(mUserNumberDisposable);
        DisposableUtil.dispose(mRoomLockDisposable);
        DisposableUtil.dispose(mAVEnableDisposable);
        DisposableUtil.dispose(mAudioLevelDisposable);
        DisposableUtil.dispose(mChatItemDisposable);
        DisposableUtil.dispose(mEnhanceDisposable);
        mRoomStateDisposable = null;
        mLocalMicDisposable = null;
        mLocalCameraDisposable = null;
        mLocalScreenShareDisposable = null;
        mUserNumberDisposable = null;
        mRoomLockDisposable = null;
        mAVEnableDisposable = null;
        mAudioLevelDisposable = null;
        mChatItemDisposable = null;
        mEnhanceDisposable = null;

    }

    @Override
    public BMRoomInterface getBMRoom() {
        if (mMcPresenter == null) return null;
        return mMcPresenter.getBMRoom();
    }

    @Override
    public BCConstant.BCUserPermission getLocalPermission() {
        // With no meeting presenter, the permission falls back to Other.
        if (mMcPresenter == null) return BCConstant.BCUserPermission.Other;
        return mMcPresenter.getLocalPermission();
    }

    /**
     * Setting the meeting presenter also asks the view to set up its prompt, which can then call
     * prompt() now that a room is reachable.
     */
    @Override
    public void setBMRoom(MeetingContract.Presenter mcPresenter) {
        this.mMcPresenter = mcPresenter;
        if (mView != null) {
            mView.initPrompt();
        }
    }

    @Override
    public boolean isCreator() {
        BMRoomInterface bmRoom = getBMRoom();
        if (bmRoom != null) {
            return bmRoom.getBMRoomStateVM().isCreate();
        }
        return false;
    }

    /**
     * Reads the VIP flag from the room's meeting config; this needs a room, because getBMRoom
     * returns null without a meeting presenter.
     */
    @Override
    public boolean isVip() {
        return getBMRoom().getBMMeetingConfig().isVip;
    }

    /**
     * Sends a POST with a null body to the host URL joined directly with "/api/v1/system/prompt".
     * The "lan" header is set only for English ("en") or Chinese ("zh"), so other languages send
     * no language header. The bearer token comes from the meeting config, and the log line masks
     * it. On success, the response text is parsed into PromptInfo and passed to the view only when
     * the code is 200 and the view is still attached. Failure is only logged.
     */
    @Override
    public void prompt() {
        BMMeetingConfig meetingConfig = getBMRoom().getBMMeetingConfig();
        RequestParams headers = new RequestParams();
        if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeEnglish) {
            headers.put("lan", "en");//语言
        } else if (BMMeetingUISDK.getLanguage() == BMConstants.TypeLanguage.TypeChina) {
            headers.put("lan", "zh");//语言
        }
        headers.put("Authorization", "Bearer " + meetingConfig.getCustomToken());//请求的token
        RequestParams params = new RequestParams();
        String url = meetingConfig.getHostUrl() + "/api/v1/system/prompt";

        LogCat.debug("请求头：lan:" + "Android" + "," + "Authorization" + " " + "Bearer ***");
        LogCat.debug("请求地址：" + url);

        CommonOkHttpClient.post(CommonRequest.createPostRequest(url, null, headers), new DisposeDataHandle(true, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                PromptInfo promptInfo = GsonUtils.getInstance().fromJson(responseObj.toString(), PromptInfo.class);
                if (200 == promptInfo.getCode() && mView != null) {
                    mView.prompt(promptInfo);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                LogCat.debug("请求失败");
            }
        }));
    }

    /**
     * Returns false when there is no meeting presenter or room. In the mic case it returns the
     * room's own result; every other case returns true.
     */
    @Override
    public boolean switchUIState(BMConstants.TypeControllerUI typeUI, BMConstants.UICheckState typeUIState) {
        if (mMcPresenter == null || mMcPresenter.getBMRoom() == null) {
            return false;
        }
        // Panel-style entries (user list, chat, setting, invitation, meeting end) go to the
        // meeting presenter as UI state changes. Device entries (camera switch, camera, speaker,
        // lock) call the room directly with the check state mapped to a boolean.
        switch (typeUI) {
            case TypeControllerUIUser:
                mMcPresenter.updateUIState(typeUI, typeUIState);
                break;
            case TypeControllerUISwitchCamera:
                mMcPresenter.getBMRoom().switchCamera();
                break;
            case TypeControllerUIMic:
                return mMcPresenter.getBMRoom().setAudioEnable(typeUIState == BMConstants.UICheckState.TRUE, false, true);
            case TypeControllerUICamera:
                mMcPresenter.getBMRoom().setVideoEnable(typeUIState == BMConstants.UICheckState.TRUE, true);
                break;
            case TypeControllerUIScreen:
                // Turning screen share on goes through the meeting presenter's UI flow, while
                // turning it off stops sharing on the room directly.
                if (typeUIState == BMConstants.UICheckState.TRUE) {
                    mMcPresenter.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIScreen, typeUIState);
                } else {
                    mMcPresenter.getBMRoom().switchScreenShare(false, null, 0);
                }

                break;
            case TypeControllerUISwitchSpeak:
                mMcPresenter.getBMRoom().setSpeakerEnable(typeUIState == BMConstants.UICheckState.TRUE);
                break;
            case TypeControllerUILock:
                mMcPresenter.getBMRoom().setLockEnable(typeUIState == BMConstants.UICheckState.TRUE);
                break;
            case TypeControllerUIInvitation:
                mMcPresenter.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIInvitation, typeUIState);
                break;
            case TypeControllerUIChat:
                mMcPresenter.updateUIState(typeUI, typeUIState);
                break;
            case TypeControllerUISetting:
                mMcPresenter.updateUIState(typeUI, typeUIState);
                break;
            case TypeControllerUIMeetingEnd:
                mMcPresenter.updateUIState(BMConstants.TypeControllerUI.TypeControllerUIMeetingEnd, typeUIState);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void updateUIState(BMConstants.TypeControllerUI typeUI, BMConstants.UICheckState typeUIState) {
        if (mView != null) {
            mView.updateUIState(typeUI, typeUIState);
        }
    }

    @Override
    public void updateUIInfo(BMConstants.TypeControllerUI typeUI, String UIInfo) {
        if (mView != null) {
            mView.updateUIInfo(typeUI, UIInfo);
        }
    }

    @Override
    public void applyAVPermission(boolean audioEnable, boolean videoEnable) {
        if (mMcPresenter == null) {
            return;
        }
        mMcPresenter.applyAVPermission(audioEnable, videoEnable);
    }

    @Override
    public boolean getScreenEnable() {

        if (mMcPresenter != null && mMcPresenter.getBMRoom() != null) {
            // Screen share is tracked as a separate video stream keyed by the user id plus
            // "_screen", so user "42" is checked under "42_screen".
            BMUser localUser = mMcPresenter.getBMRoom().getBMParticipantVM().getLocalBMUser();
            return localUser.getVideoEnable(localUser.getUserId() + "_screen");
        } else {
            return false;
        }
    }

    @Override
    public void switchScreenOrientation(BMConstants.TypeScreenOrientation screenOrientation) {
        if (mMcPresenter == null) {
            return;
        }
        mMcPresenter.switchScreenOrientation(screenOrientation);
    }

    /**
     * Does nothing for any state other than Joined. For each control it pushes the current value
     * first and then disposes and replaces the matching subscription, so the view is correct at
     * once and later changes keep it in step.
     */
    private void initControllerDisposable(BMConstants.TypeRoomState roomState) {
        if (roomState == BMConstants.TypeRoomState.Joined) {
            updateUIInfo(BMConstants.TypeControllerUI.TypeControllerUICFRoomId, mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomId());
            BMUser localBMUser = mMcPresenter.getBMRoom().getBMParticipantVM().getLocalBMUser();
            BMConstants.UICheckState micCheckstate = localBMUser.getAudioEnable(localBMUser.getUserId()) ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUIMic, micCheckstate);
            DisposableUtil.dispose(mLocalMicDisposable);
            mLocalMicDisposable = localBMUser.getAudioEnableObservable(localBMUser.getUserId()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(enable -> {
                BMConstants.UICheckState checkState = enable ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
                updateUIState(BMConstants.TypeControllerUI.TypeControllerUIMic, checkState);
            });
            BMConstants.UICheckState cameraCheckState = localBMUser.getVideoEnable(localBMUser.getUserId()) ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUICamera, cameraCheckState);
            DisposableUtil.dispose(mLocalCameraDisposable);
            mLocalCameraDisposable = localBMUser.getVideoEnableObservable(localBMUser.getUserId()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(enable -> {
                BMConstants.UICheckState checkState = enable ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
                updateUIState(BMConstants.TypeControllerUI.TypeControllerUICamera, checkState);
            });
            BMConstants.UICheckState screenCheckState = localBMUser.getVideoEnable(localBMUser.getUserId() + "_screen") ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUIScreen, screenCheckState);
            DisposableUtil.dispose(mLocalScreenShareDisposable);
            mLocalScreenShareDisposable = localBMUser.getVideoEnableObservable(localBMUser.getUserId() + "_screen").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(enable -> {
                BMConstants.UICheckState checkState = enable ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
                updateUIState(BMConstants.TypeControllerUI.TypeControllerUIScreen, checkState);
            });
            // The first count comes from getUserCount, and later counts come from the size of each
            // emitted user list, both sent to the view as text.
            updateUIInfo(BMConstants.TypeControllerUI.TypeControllerUserNumber, mMcPresenter.getBMRoom().getBMParticipantVM().getUserCount() + "");
            DisposableUtil.dispose(mUserNumberDisposable);
            mUserNumberDisposable = mMcPresenter.getBMRoom().getBMParticipantVM().getBMUserObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(list -> updateUIInfo(BMConstants.TypeControllerUI.TypeControllerUserNumber, list.size() + ""));
            // The first lock update is sent with isUpdate false, and later ones with true. The
            // emitted value is ignored, and the lock flag is re-read from the room state each
            // time.
            updateRoomLockState(mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomLockEnable(), false);
            DisposableUtil.dispose(mRoomLockDisposable);
            mRoomLockDisposable = mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomLockObservableOf().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(enable -> updateRoomLockState(mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomLockEnable(), true));
            mView.updateAVUIEnable(localBMUser.getAVEnable());
            DisposableUtil.dispose(mAVEnableDisposable);
            mAVEnableDisposable = localBMUser.getAVEnableObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(enable -> {
                if (mView != null) {
                    mView.updateAVUIEnable(enable);
                }
            });
            DisposableUtil.dispose(mAudioLevelDisposable);
            // The method reference captures the view instance held at this moment, and every audio
            // level emission goes to that instance.
            mAudioLevelDisposable = localBMUser.getAudioLevelObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(mView::updateAudioLevel);
            BMRoomStateVM bmRoomStateVM = mMcPresenter.getBMRoom().getBMRoomStateVM();
            // Passes the room's startup, duration and last-time values unchanged for the view to
            // set up its duration display.
            mView.setDuration(bmRoomStateVM.getStartup(), bmRoomStateVM.getDuration(), bmRoomStateVM.getLastTime());
        }
    }

    @Override
    public boolean getLockEnable() {
        // Returns false unless the meeting presenter, room and room state are all present.
        if (mMcPresenter == null || mMcPresenter.getBMRoom() == null || mMcPresenter.getBMRoom().getBMRoomStateVM() == null) {
            return false;
        }
        return mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomLockEnable();
    }

    private void updateRoomLockState(boolean enable, boolean isUpdate) {
        if (mView == null) {
            return;
        }
        mView.updateRoomLockState(enable, isUpdate);
    }

    /**
     * Maps the enhance flag to the Enhance control's check state; nothing is sent once the view
     * has been dropped.
     */
    private void updateEnhanceState(boolean enable) {
        if (mView == null) {
            return;
        }
        mView.updateUIState(BMConstants.TypeControllerUI.TypeControllerEnhance, enable ? BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE);
    }
}
