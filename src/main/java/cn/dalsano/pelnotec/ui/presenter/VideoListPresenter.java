/*
 * Connects the meeting's stream-model and room-state view models to a video-list view. The meeting
 * presenter is not passed to the constructor; it arrives later through setBMRoom. Most methods
 * drop the call if that presenter, its room or its stream view model is missing, but updateVMState
 * needs all three to be set. updateVMState observes stream lists, room state and the horizontal
 * sub-video flag on the main thread and forwards each to the view. When the room state becomes
 * Joined, it also watches the local user's screen-share video flag. unSubscribe is empty, so these
 * subscriptions last until destroy disposes them.
 */
package cn.dalsano.pelnotec.ui.presenter;

import android.util.Log;

import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;
import cn.dalsano.pelnotec.ui.contract.MeetingContract;
import cn.dalsano.pelnotec.ui.contract.VideoListContract;
import cn.dalsano.pelnotec.util.DisposableUtil;

import io.reactivex.disposables.Disposable;

public class VideoListPresenter implements VideoListContract.Presenter {
    /**
     * Tag for the debug log that records the size of each emitted stream list.
     */
    private final String TAG = "BM-VideoListPresenter";
    private VideoListContract.View mView;
    private MeetingContract.Presenter mMcPresenter;
    private Disposable mRoomStateDisposable;
    private Disposable mBMStreamModelDisposable;
    private Disposable mLocalScreenShareDisposable;
    /**
     * Created in updateVMState, and for the screen-share field in initRoom. Only destroy disposes
     * all four.
     */
    private Disposable mHorizontalSubVideoDisposable;

    /**
     * Only the view is set here; setBMRoom must be called before subscribe or updateVMState can do
     * anything.
     */
    public VideoListPresenter(VideoListContract.View view) {
        mView = view;
    }

    @Override
    public void destroy() {
        DisposableUtil.dispose(mRoomStateDisposable);
        DisposableUtil.dispose(mBMStreamModelDisposable);
        DisposableUtil.dispose(mLocalScreenShareDisposable);
        DisposableUtil.dispose(mHorizontalSubVideoDisposable);
        mRoomStateDisposable = null;
        mBMStreamModelDisposable = null;
        mLocalScreenShareDisposable = null;
        mHorizontalSubVideoDisposable = null;
        mView = null;
        mMcPresenter = null;
    }

    @Override
    public void onSelectSwitchMainSub(BMStreamDiff diff) {
        // The whole chain is checked here, and the selection is silently ignored if any link is
        // null.
        if (mMcPresenter == null ||
                mMcPresenter.getBMRoom() == null ||
                mMcPresenter.getBMRoom().getBMStreamModelVM() == null
        )
            return;
        mMcPresenter.getBMRoom().getBMStreamModelVM().onSelectSwitchMainSub(diff);
    }

    @Override
    public void onStreamSwitchMain(BMStreamModel streamModel, boolean isMain) {
        if (mMcPresenter == null ||
                mMcPresenter.getBMRoom() == null ||
                mMcPresenter.getBMRoom().getBMStreamModelVM() == null
        )
            return;
        mMcPresenter.getBMRoom().getBMStreamModelVM().streamSwitchMain(streamModel, isMain);
    }

    @Override
    public void setBMRoom(MeetingContract.Presenter presenter) {
        mMcPresenter = presenter;
    }

    @Override
    public void setVideoPage(int page) {
        if (mView == null) return;
        mView.setVideoPage(page);
    }

    @Override
    public void subscribe() {
        if (mMcPresenter == null ||
                mMcPresenter.getBMRoom() == null ||
                mMcPresenter.getBMRoom().getBMStreamModelVM() == null
        ) {
            return;
        }
        // Asks the stream view model to rebuild all models, passing null. No observers are
        // attached here; that happens in updateVMState.
        mMcPresenter.getBMRoom().getBMStreamModelVM().updateAllModels(null);
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void switchController() {
        if (mMcPresenter == null) return;
        // When isRemoveExtend is true, the controller toggle is suppressed.
        if (mMcPresenter.isRemoveExtend()) return;
        mMcPresenter.switchController();
    }

    @Override
    public void switchScreenOrientation(BMConstants.TypeScreenOrientation orientation) {
        if (mView == null) return;
        mView.switchScreenOrientation(orientation);
    }

    @Override
    public void switchUIState(BMConstants.TypeControllerUI uiType, BMConstants.UICheckState checkState) {
        if (mMcPresenter == null || mMcPresenter.getBMRoom() == null) return;
        //只处理分享屏幕
        if (uiType == BMConstants.TypeControllerUI.TypeControllerUIScreen) {
            // switchScreenShare is called with false, null and 0 whatever checkState holds.
            mMcPresenter.getBMRoom().switchScreenShare(false, null, 0);
        }
    }

    public void updateHSVState(boolean isHorizontalSubVideo) {
        // The mapping is inverted: true is reported as FALSE and false as TRUE under
        // TypeControllerHSV.
        BMConstants.UICheckState uiCheckState = isHorizontalSubVideo ? BMConstants.UICheckState.FALSE : BMConstants.UICheckState.TRUE;
        updateUIState(BMConstants.TypeControllerUI.TypeControllerHSV, uiCheckState);
    }

    @Override
    public void updateStreamShowState(BMStreamDiff streamDiff, boolean isShow) {
        if (mMcPresenter == null ||
                mMcPresenter.getBMRoom() == null ||
                mMcPresenter.getBMRoom().getBMStreamModelVM() == null)
            return;
        mMcPresenter.getBMRoom().getBMStreamModelVM().updateStreamShowState(streamDiff, isShow);
    }

    @Override
    public void updateUIState(BMConstants.TypeControllerUI type, BMConstants.UICheckState uiCheckState) {
        if (mView == null) return;
        mView.updateUIState(type, uiCheckState);
    }

    @Override
    public void updateVMState() {

        DisposableUtil.dispose(mBMStreamModelDisposable);
        // Each emitted list is logged by size and passed to updateStreamDiffs. Emissions that
        // arrive after destroy are dropped by the null-view check.
        mBMStreamModelDisposable = mMcPresenter.getBMRoom().getBMStreamModelVM().getBMStreamModelObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(streamModels -> {
                    Log.d(TAG, "setBMStreamModelVN.getBMStreamModelObservable : " + streamModels.size());
                    if (null == mView) {
                        return;
                    }
                    mView.updateStreamDiffs(streamModels);
                });
        // updateSort runs after the stream subscription is attached, so any list it emits reaches
        // the view.
        mMcPresenter.getBMRoom().getBMStreamModelVM().updateSort();

        //初始化房间屏幕自己的分享状态
        initRoom(mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomState());
        // initRoom runs again on each room-state emission, which may dispose or replace the
        // screen-share subscription.
        DisposableUtil.dispose(mRoomStateDisposable);
        mRoomStateDisposable = mMcPresenter.getBMRoom().getBMRoomStateVM().getRoomSTateObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(state -> initRoom(state));

        // The current horizontal sub-video value is applied before subscribing, so the view starts
        // in sync.
        updateHSVState(mMcPresenter.getBMRoom().getBMStreamModelVM().getHorizontalSubVideo());
        DisposableUtil.dispose(mHorizontalSubVideoDisposable);
        mHorizontalSubVideoDisposable = mMcPresenter.getBMRoom().getBMStreamModelVM().getHorizontalSubVideoObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateHSVState);
    }

    private void initRoom(BMConstants.TypeRoomState roomState) {
        // Only Joined attaches the screen-share observer. Any other state disposes it, and the
        // screen entry then keeps its last check state.
        if (roomState == BMConstants.TypeRoomState.Joined) {
            BMUser bmUser = mMcPresenter.getBMRoom().getBMParticipantVM().getLocalBMUser();
            // the local screen-share stream is keyed by the user id with a "_screen" suffix
            BMConstants.UICheckState bmCheckState = bmUser.getVideoEnable(bmUser.getUserId() + "_screen") ?
                    BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
            updateUIState(BMConstants.TypeControllerUI.TypeControllerUIScreen, bmCheckState);

            // The previous observer is disposed first, so that Joined arriving again does not
            // leave two observers updating the same entry.
            DisposableUtil.dispose(mLocalScreenShareDisposable);
            mLocalScreenShareDisposable = bmUser.getVideoEnableObservable(bmUser.getUserId() + "_screen")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(video -> {
                        BMConstants.UICheckState checkState = video ?
                                BMConstants.UICheckState.TRUE : BMConstants.UICheckState.FALSE;
                        updateUIState(BMConstants.TypeControllerUI.TypeControllerUIScreen, checkState);
                    });
        } else {
            // The field is not set to null here; destroy disposes it again later.
            DisposableUtil.dispose(mLocalScreenShareDisposable);
        }
    }
}
