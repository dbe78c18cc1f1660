/*
 * Drives one meeting screen. The constructor builds a BMRoom that reports back to this presenter,
 * seeds it with defaults from shared preferences and starts a LooperExecutor worker. init
 * validates the config on that worker, sets the room up, picks the system volume type, refreshes
 * the two sibling presenters and joins. Room callbacks such as onJoinedRoom and onLeaveRoom return
 * here and are forwarded to the view, the state listener and a follow-up HTTP request.
 * setOtherPresenter must run before init, and init before destroy, which queues teardown behind
 * any pending init and stops the worker.
 */
package cn.dalsano.pelnotec.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCUpdateUserInfo;
import cn.dalsano.boomcore.model.input.BCConfig;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.pelnotec.BMMeetingStateListener;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.net.CommonOkHttpClient;
import cn.dalsano.pelnotec.net.CommonRequest;
import cn.dalsano.pelnotec.net.DisposeDataHandle;
import cn.dalsano.pelnotec.net.DisposeDataListener;
import cn.dalsano.pelnotec.net.bean.BMMeetingAppInfoResult;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BMMeetingConfig;
import cn.dalsano.pelnotec.sdk.BMRoom;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.base.IViewUpdateListener;
import cn.dalsano.pelnotec.ui.contract.ControllerContract;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.contract.VideoListContract;
import cn.dalsano.pelnotec.util.GsonUtils;
import cn.dalsano.pelnotec.util.SPUtil;

public class MeetingPresenter implements MeetingContract.Presenter, IViewUpdateListener {
    private final String TAG = "BM-MeetingPresenter";

    /**
     * Set to null by destroy, so each method that reaches the view checks it first.
     */
    private MeetingContract.View mView;
    private Context mContext;
    private ControllerContract.Presenter mCPresenter;
    private VideoListContract.Presenter mVLPresenter;

    /**
     * Created once in the constructor with this presenter as its listener; destroy sets it to null
     * from the worker thread.
     */
    private BMRoom mBMRoom;
    /**
     * Single worker that runs init's setup and destroy's teardown in submission order.
     */
    private LooperExecutor mExecutor;
    /**
     * Starts at Orientation_Top; only switchScreenOrientation changes it, and getOrientation reads
     * it.
     */
    private BMConstants.TypeScreenOrientation mOrientation = BMConstants.TypeScreenOrientation.Orientation_Top;
    /**
     * Assigned only after init's checks pass, so a non-null value means the room was initialised;
     * destroy and onJoinedRoom rely on that.
     */
    private BMMeetingConfig mBMMeetingConfig;
    /**
     * 1 means switchLocalVideoState turned the camera off itself, so only then may it turn the
     * camera back on.
     */
    private int mProVideoState = 0;

    public MeetingPresenter(MeetingContract.View view, Context context) {
        this.mView = view;
        this.mContext = context;
        this.mBMRoom = new BMRoom(this);

        // Keys as they stand; with nothing stored, audio and front camera default to true and
        // horizontal sub-video to false.
        boolean isAudioDefaultEnable =  SPUtil.getBoolean(context,"type_notive",true);
        boolean isEnableFrontCamera =  SPUtil.getBoolean(context,"type_videomir",true);;
        boolean isHorizontalSubVideo =  SPUtil.getBoolean(context,"type_horizontalSubVideo",false);
        mBMRoom.setDefaultMeetingSetting(isAudioDefaultEnable,isEnableFrontCamera,isHorizontalSubVideo);
        // Started here, so tasks queued by init have a running looper.
        this.mExecutor = new LooperExecutor(MeetingPresenter.class.getName(), 0);
        this.mExecutor.requestStart();
    }

    @Override
    public void applyAVPermission(boolean audioEnable, boolean videoEnable) {
        if (this.mView == null) {
            return;
        }

        this.mView.applyAVPermission(audioEnable,videoEnable);
    }

    @Override
    public void changeNickName(String userId, String nickName) {
        if (this.mBMRoom == null) {
            return;
        }
        // The update is keyed by userId and carries only the new nickname.
        BCUpdateUserInfo bcUpdateUserInfo = new BCUpdateUserInfo(userId);
        bcUpdateUserInfo.setNickName(nickName);
        mBMRoom.updateUser(bcUpdateUserInfo);
    }

    @Override
    public void destroy() {
        // The leave state is reported even when the room is already gone.
        if(BoomCoreAPI.getInstance().getBMMeetingStateListener() != null){
            BoomCoreAPI.getInstance().getBMMeetingStateListener().onMeetingState(BMMeetingStateListener.TypeMeetingState.TypeLeave);
        }

        if (this.mBMRoom != null) {
            // Leave before unInit, on the worker looper after an init task still queued or running
            // there, and only if that task set the room up. Afterwards every field is null, so
            // later calls on this presenter return early.
            BMRoom room = this.mBMRoom;
            this.mExecutor.execute(() -> {
                if (mBMMeetingConfig != null) {
                    room.leaveRoom();
                    room.unInit();
                }
                this.mBMRoom = null;
            });
        }

        if (this.mExecutor != null) {
            // init uses mExecutor without a null check, so it must not be called after this.
            this.mExecutor.requestStop();
            this.mExecutor = null;
        }
        mView = null;
    }

    @Override
    public BCConstant.BCUserPermission getLocalPermission () {
        if (this.mBMRoom == null || this.mBMRoom.getBMParticipantVM() == null) {
            return BCConstant.BCUserPermission.Manager;
        }
        BMUser user = this.mBMRoom.getBMParticipantVM().getLocalBMUser();
        if (user == null) {
            return BCConstant.BCUserPermission.Manager;
        }
        return user.getPermission();
    }

    @Override
    public BMConstants.TypeScreenOrientation getOrientation() {
        return this.mOrientation;
    }

    @Override
    public boolean getScreenShareEnable() {
        if (this.mBMRoom == null) {
            return false;
        }

        BMUser localUser = this.mBMRoom.getBMParticipantVM().getLocalBMUser();
        if (localUser == null) {
            return false;
        }

        // The screen-share track is keyed by the user id plus "_screen", so user "42" is checked
        // under "42_screen".
        return localUser.getVideoEnable(localUser.getUserId() + "_screen");
    }

    @Override
    public void init(BMMeetingConfig bmMeetingConfig) {
        // All setup runs on the worker. The checks run in order: a destroyed view stops silently,
        // a null config or an empty media URL reports a localized error, and nothing is stored or
        // joined in those cases.
        mExecutor.execute(() -> {

            if (MeetingPresenter.this.mView == null) {
                return;
            }

            if (bmMeetingConfig == null) {
                String errorText = mContext.getString(R.string.string_loading_config_null);
                MeetingPresenter.this.mView.loadingError(errorText);
                return;
            }

            if (TextUtils.isEmpty(bmMeetingConfig.getMediaUrl())) {
                String errorText = mContext.getString(R.string.string_loading_config_media_null);
                MeetingPresenter.this.mView.loadingError(errorText);
                return;
            }

            MeetingPresenter.this.mBMMeetingConfig = bmMeetingConfig;

            // The core config gets a fixed "test" name; the media URL and both audio redundancy
            // flags are copied from the meeting config.
            BCConfig config = new BCConfig("test",mContext);
            config.setUri(mBMMeetingConfig.getMediaUrl());
            config.setAudioPushRedundancyEnable(mBMMeetingConfig.isAudioPushRedundancyEnable());
            config.setAudioPullRedundancyEnable(mBMMeetingConfig.isAudioPullRedundancyEnable());
            mBMRoom.init(config, mBMMeetingConfig);

            // A missing "type_audioOutputMode" preference counts as true and selects the VOIP
            // volume type; false selects the media type.
            boolean isSimpleSetting =  SPUtil.getBoolean(mContext,"type_audioOutputMode",true);
            if(isSimpleSetting){
                BoomCoreAPI.getInstance().setSystemVolumeType(BCConstant.BRTCSystemVolumeType.BRTCSystemVolumeTypeVOIP);
            }else{
                BoomCoreAPI.getInstance().setSystemVolumeType(BCConstant.BRTCSystemVolumeType.BRTCSystemVolumeTypeMedia);
            }
            // The sibling presenters are refreshed before joining; both must have been supplied
            // through setOtherPresenter, as they are not null-checked here.
            mVLPresenter.updateVMState();
            mCPresenter.updateVMState();

            // Success comes back asynchronously through onJoinedRoom.
            mBMRoom.joinRoom();
        });
    }

    @Override
    public void initPublish(boolean isAudioPublish, boolean isVideoPublish) {
        if (mBMRoom == null) {
            return;
        }
        mBMRoom.initPublish(isAudioPublish,isVideoPublish);
    }

    @Override
    public boolean isRemoveExtend() {
        if (mView == null) {
            return false;
        }
        return this.mView.isRemoveExtend();
    }

    @Override
    public void menuClick(BMConstants.TypeControllerUI type, String id, boolean isCheck) {
        if (mBMRoom == null) {
            return;
        }
        Log.d(TAG, "menuClick : " + type + " : " + id + " :" + isCheck);
        switch (type) {
            case TypeControllerUIMic://禁止自己或下麦
                mBMRoom.setRemoteAudioEnable(id, isCheck);
                break;
            case TypeControllerUICamera://禁止自己或关闭摄像头
                mBMRoom.setRemoteVideoEnable(id, isCheck);
                break;
            case TypeControllerUIMain://设置为主画面
                mBMRoom.updateMain(id);
                break;
            case TypeControllerUIChangeName://修改昵称
                // Opens the view's rename flow prefilled with the current nickname, and only for a
                // participant the view model knows.
                if (mView != null) {
                    BMUser user = this.mBMRoom.getBMParticipantVM().getUser(id);
                    if (user != null) {
                        this.mView.changeNickName(id,user.getNickName());
                    }
                }
                break;
            case TypeControllerUIChangeManager://改变管理员身份
            {
                BCUpdateUserInfo bcUpdateUserInfo = new BCUpdateUserInfo(id);
                // isCheck true grants Manager; false drops the user to Other.
                if (isCheck) {
                    bcUpdateUserInfo.setPermission(BCConstant.BCUserPermission.Manager);
                } else {
                    bcUpdateUserInfo.setPermission(BCConstant.BCUserPermission.Other);
                }
                mBMRoom.updateUser(bcUpdateUserInfo);
            }
                break;
            case TypeControllerUIChangeMaster://改变主持人身份
            {
                BCUpdateUserInfo bcUpdateUserInfo = new BCUpdateUserInfo(id);
                // 收回主持人直接剥夺自己.
                if(!isCheck) {
                    bcUpdateUserInfo.setUserId(mBMRoom.getBMParticipantVM().getLocalBMUser().getUserId());
                }
                // The permission sent is always Master. With isCheck true it goes to the chosen
                // user; with false the update is re-keyed to the local user.
                bcUpdateUserInfo.setPermission(BCConstant.BCUserPermission.Master);
                mBMRoom.updateUser(bcUpdateUserInfo);
            }
                break;
            case TypeControllerUIEvicted://踢出房间
                mBMRoom.evictedUser(id);
                break;
            default:
        }
    }

    @Override
    public void onJoinedRoom() {
        if (MeetingPresenter.this.mView != null) {
            MeetingPresenter.this.mView.loadingSuccess();
            MeetingPresenter.this.mView.applyAVPermission(mBMMeetingConfig.isAudioEnable(),mBMMeetingConfig.isVideoEnable());
        }
        // Builds the request from the host URL, a fixed meeting-app-info path and the room id as a
        // query parameter (room 123 gives "?room_id=123"), using the room's headers.
        CommonOkHttpClient.get(CommonRequest.createGetRequest(mBMMeetingConfig.getHostUrl()+"/api/app/conference/v1/meetingAppInfo?room_id="+mBMMeetingConfig.getRoomId(), null,mBMRoom.getHeader()),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onFailure(Object reasonObj) {
                        // A failed request is only logged; the join is not affected.
                        Log.d(TAG, "onJoinedRoom.onFailure : " + reasonObj.toString());
                    }

                    @Override
                    public void onSuccess(Object responseObj) {
                        Log.d(TAG, "onJoinedRoom.onSuccess : " + responseObj.toString());
                        // The body is parsed with Gson into BMMeetingAppInfoResult.
                        BMMeetingAppInfoResult result = GsonUtils.getInstance().
                                    fromJson(responseObj.toString(), BMMeetingAppInfoResult.class);
                        // The room state is updated only when the response carries data and the
                        // room has not been destroyed; a failure is only logged.
                        BMRoom room = mBMRoom;
                        if(result.getData() != null && room != null){
                            room.getBMRoomStateVM().setMeetingAppInfo(result);
                        }
                    }
                }));

        // Joined is reported without waiting for the HTTP reply.
        if(BoomCoreAPI.getInstance().getBMMeetingStateListener() != null){
            BoomCoreAPI.getInstance().getBMMeetingStateListener().onMeetingState(BMMeetingStateListener.TypeMeetingState.TypeJoined);
        }
    }

    @Override
    public void onLeaveRoom() {
        if (MeetingPresenter.this.mView != null) {
            MeetingPresenter.this.mView.leaveRoom();
        }
    }

    @Override
    public void releaseRoom() {
        if (mBMRoom == null) {
            return;
        }
        mBMRoom.releaseRoom();
    }

    @Override
    public void setAudioEnable(boolean enable,boolean publish) {
        if(mBMRoom == null){
            return;
        }
        mBMRoom.setAudioEnable(enable,publish,true);
    }

    @Override
    public void setOtherPresenter(VideoListContract.Presenter videoListPresenter, ControllerContract.Presenter controllerPresenter) {
        this.mVLPresenter = videoListPresenter;
        this.mCPresenter = controllerPresenter;

        this.mVLPresenter.setBMRoom(this);
        this.mCPresenter.setBMRoom(this);
    }

    @Override
    public void setVideoEnable(boolean enable) {
        if(mBMRoom == null){
            return;
        }
        mBMRoom.setVideoEnable(enable,true);
    }

    @Override
    public void setVideoPage(int page) {
        // Ignored until setOtherPresenter has supplied the video list presenter.
        if (mVLPresenter == null) {
            return;
        }
        this.mVLPresenter.setVideoPage(page);
    }

    @Override
    public void showMessage(BMConstants.MessageCode code) {
        if (mView == null) {
            return;
        }
        mView.showMessage(code);
    }

    @Override
    public void showMessage(BMConstants.MessageCode code, String text) {
        if (mView == null) {
            return;
        }
        mView.showMessage(code,text);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void switchController() {
        if (this.mCPresenter != null) {
            this.mCPresenter.updateUIState(BMConstants.TypeControllerUI.TypeController,null);
        }
    }

    @Override
    public void switchLocalVideoState(boolean enable) {
        if (this.mBMRoom == null || this.mBMRoom.getBMParticipantVM() == null) {
            return;
        }

        BMUser localUser = this.mBMRoom.getBMParticipantVM().getLocalBMUser();
        if(localUser == null){
            return;
        }
        boolean isVideoNowCamera =   localUser.getVideoEnable(localUser.getUserId());
        if (isVideoNowCamera && !enable) {//当前视频是开着且不可视通话引导开启
            mProVideoState = 1;
            mBMRoom.setVideoEnable(false, true);
        }else if(!isVideoNowCamera && enable){//当前视频是关着且可视通话
            if(mProVideoState == 1){//之前是视频引导开关的打开此视频
                mProVideoState = 0;
                mBMRoom.setVideoEnable(true, true);
            }
        }
    }

    @Override
    public void switchScreenOrientation(BMConstants.TypeScreenOrientation orientation) {
        if (mView == null || mCPresenter == null) {
            return;
        }
        this.mOrientation = orientation;
        this.mView.switchScreenOrientation(orientation);
    }

    @Override
    public void switchScreenShare(boolean enable, Intent data, int orientation) {
        if (this.mBMRoom == null) {
            return;
        }
        this.mBMRoom.switchScreenShare(enable,data,orientation);
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void updateScreenOrientation(BMConstants.TypeScreenOrientation orientation) {
        if (mView == null) {
            return;
        }
        if (mVLPresenter != null) {
            mVLPresenter.switchScreenOrientation(orientation);
        }
    }

    @Override
    public void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState state) {
        if (MeetingPresenter.this.mView == null) {
            return;
        }

        // A null state is sent to the view as UNCHANGE.
        if (state == null) {
            state = BMConstants.UICheckState.UNCHANGE;
        }
        mView.updateUIState(type, state);
    }

    @Override
    public BMRoom getBMRoom() {
        return mBMRoom;
    }
}
