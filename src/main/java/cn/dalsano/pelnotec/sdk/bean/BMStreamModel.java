/*
 * Presents one user's media stream as a set of observable values. The constructor copies the
 * BMUser's nickname, permission, audio level and mirror flag into its own LPKVOSubjects and keeps
 * them in step through RxJava subscriptions delivered on the computation scheduler. Audio and
 * video enable are bound to the current BCBoomStream's ID through the user's per-key maps, and
 * setBcBoomStream rebinds them when the stream changes or goes away. Each change to permission or
 * an enable flag recomputes userSortType, a priority bucket for ordering. destory disposes all six
 * subscriptions; until it runs, the model keeps following the user.
 */
package cn.dalsano.pelnotec.sdk.bean;

import android.util.Log;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.util.DisposableUtil;
import cn.dalsano.pelnotec.util.LPKVOSubject;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public class BMStreamModel {
    private String userID;
    private String avatar;
    private LPKVOSubject<Boolean> audioEnableSubject;
    private LPKVOSubject<Boolean> videoEnableSubject;
    private LPKVOSubject<String> nickNameSubject;
    private LPKVOSubject<BCConstant.BCUserPermission> permissionSubject;
    private LPKVOSubject<String> streamReportSubject;
    private LPKVOSubject<Integer> audioLevelSubject;
    private LPKVOSubject<Boolean> videoMirSubject;
    private LPKVOSubject<BCConstant.BCStreamState> mStateSubject;
    private BCBoomStream bcBoomStream;
    private BMConstants.TypeStreamModel typeStreamModel;
    /**
     * Set only through setHasAudio and setHasVideo, or cleared when the stream becomes null; they
     * are independent of the enable subjects.
     */
    private boolean hasAudio = false;
    private boolean hasVideo = false;

    /**
     * Together with switchMainOrSubIndex, records whether the model is marked as switched and for
     * which index; see setSwitchMainOrSubIndex.
     */
    private boolean switchMainOrSubState = false;
    private Disposable nickNameDisposable;
    private Disposable permissionDisposable;
    private Disposable audioEnableDisposable;
    private Disposable videoEnableDisposable;
    private Disposable audioLevelDisposable;
    private Disposable videoMirDisposable;
    private boolean isLocal = false;
    private long switchMainOrSubIndex = 0;

    private int userSortType = BMConstants.Other;

    /**
     * The user must be non-null, since its ID, avatar, nickname and permission are read at once.
     * The enable flags start false and are then seeded from the user by initStateObservable.
     */
    public BMStreamModel(BMUser user, BCBoomStream bcBoomStream, BMConstants.TypeStreamModel model, boolean isLocal) {

        userID = user.getUserId();
        this.bcBoomStream = bcBoomStream;
        this.typeStreamModel = model;
        this.isLocal = isLocal;
        avatar = user.getAvatar();

        audioEnableSubject = new LPKVOSubject<>(false);
        videoEnableSubject = new LPKVOSubject<>(false);
        nickNameSubject = new LPKVOSubject<>(user.getNickName());
        permissionSubject = new LPKVOSubject<>(user.getPermission());
        streamReportSubject = new LPKVOSubject<>("");
        audioLevelSubject = new LPKVOSubject<>(0);
        videoMirSubject = new LPKVOSubject<>(false);
        mStateSubject = new LPKVOSubject<>(BCConstant.BCStreamState.Close);

        // Updates from the user are applied on a computation thread, not on the thread that
        // changed the user.
        nickNameDisposable = user.getNickNameObservable()
                .observeOn(Schedulers.computation()).subscribe(nickName -> nickNameSubject.setParameter(nickName));

        permissionDisposable = user.getPermissionObservable()
                .observeOn(Schedulers.computation()).subscribe(permission -> {
                    // Permission takes part in the sort bucket, so the bucket is recomputed after
                    // each permission change; nickname, audio level and mirror do not affect it.
                    this.permissionSubject.setParameter(permission);
                    updateSortType();
                });

        audioLevelDisposable = user.getAudioLevelObservable()
                .observeOn(Schedulers.computation()).subscribe(audioLevel -> audioLevelSubject.setParameter(audioLevel));

        videoMirDisposable = user.getVideoMirObservable()
                .observeOn(Schedulers.computation()).subscribe(video -> videoMirSubject.setParameter(video));

        initStateObservable(user);
    }

    /**
     * Binds audio and video enable to the current stream's ID. With no stream, both flags are
     * forced to false and no longer follow the previous stream.
     */
    private void initStateObservable(BMUser user) {
        if (bcBoomStream == null) {
            DisposableUtil.dispose(audioEnableDisposable);
            DisposableUtil.dispose(videoEnableDisposable);
            audioEnableSubject.setParameter(false);
            videoEnableSubject.setParameter(false);
        } else {
            // Seeds the flag from the user's current value for this stream ID, so it is correct
            // before any change event arrives.
            audioEnableSubject.setParameter(user.getAudioEnable(bcBoomStream.getStreamID()));
            // Drops the subscription to the previous stream's key first; otherwise the old stream
            // could keep writing into this flag after a swap.
            DisposableUtil.dispose(audioEnableDisposable);
            // BMUser creates a false subject for an unknown stream ID, so this subscription always
            // has a source to attach to.
            audioEnableDisposable = user.getAudioEnableObservable(bcBoomStream.getStreamID()).observeOn(Schedulers.computation()).subscribe(audioEnable -> {
                audioEnableSubject.setParameter(audioEnable);
                updateSortType();
            });

            videoEnableSubject.setParameter(user.getVideoEnable(bcBoomStream.getStreamID()));
            DisposableUtil.dispose(videoEnableDisposable);
            videoEnableDisposable = user.getVideoEnableObservable(bcBoomStream.getStreamID()).observeOn(Schedulers.computation()).subscribe(videoEnable -> {
                videoEnableSubject.setParameter(videoEnable);
                updateSortType();
            });
        }
        // Recomputes at once from the seeded values on the caller's thread, for both the
        // null-stream case and the bound case.
        updateSortType();
    }

    // sort type: local 3, audio+video 4-6, audio 7-9, video 10-12, none 13-15 (master, manager, other)
    private void updateSortType() {
        // Example: a remote Manager with audio on and video off gets A_Manager. Any permission
        // other than Master or Manager, null included, lands in the Other column. Unlike BMUser's
        // version there is no screen bucket here, and isLocal skips all flag reads.
        if (this.isLocal) {
            this.userSortType = BMConstants.Local;
        } else {
            boolean audioEnable = getAudioEnable();
            boolean videoEnable = getVideoEnable();

            BCConstant.BCUserPermission permission = getPermission();
            if (audioEnable && videoEnable) {
                if (permission == BCConstant.BCUserPermission.Master) {
                    this.userSortType = BMConstants.AV_Master;
                } else if (permission == BCConstant.BCUserPermission.Manager) {
                    this.userSortType = BMConstants.AV_Manager;
                } else {
                    this.userSortType = BMConstants.AV_Other;
                }
            } else if (audioEnable) {
                if (permission == BCConstant.BCUserPermission.Master) {
                    this.userSortType = BMConstants.A_Master;
                } else if (permission == BCConstant.BCUserPermission.Manager) {
                    this.userSortType = BMConstants.A_Manager;
                } else {
                    this.userSortType = BMConstants.A_Other;
                }
            } else if (videoEnable) {
                if (permission == BCConstant.BCUserPermission.Master) {
                    this.userSortType = BMConstants.V_Master;
                } else if (permission == BCConstant.BCUserPermission.Manager) {
                    this.userSortType = BMConstants.V_Manager;
                } else {
                    this.userSortType = BMConstants.V_Other;
                }
            } else {
                if (permission == BCConstant.BCUserPermission.Master) {
                    this.userSortType = BMConstants.Master;
                } else if (permission == BCConstant.BCUserPermission.Manager) {
                    this.userSortType = BMConstants.Manager;
                } else {
                    this.userSortType = BMConstants.Other;
                }
            }
        }


        Log.d("********", getNickName() + " : " + userSortType);
    }

    /**
     * Drops the stream and disposes every subscription so the model stops following the user. The
     * subjects keep their last values, so the getters still answer, while getStreamId returns ""
     * and the size getters return 0.
     */
    public void destory() {
        this.bcBoomStream = null;
        DisposableUtil.dispose(audioEnableDisposable);
        DisposableUtil.dispose(videoEnableDisposable);
        DisposableUtil.dispose(nickNameDisposable);
        DisposableUtil.dispose(permissionDisposable);
        DisposableUtil.dispose(audioLevelDisposable);
        DisposableUtil.dispose(videoMirDisposable);

        this.audioEnableDisposable = null;
        this.videoEnableDisposable = null;
        this.nickNameDisposable = null;
        this.permissionDisposable = null;
        this.audioLevelDisposable = null;
        this.videoMirDisposable = null;
    }


    public boolean getAudioEnable() {
        return audioEnableSubject.getParameter();
    }

    public Flowable<Boolean> getAudioEnableObservable() {
        return audioEnableSubject.newObservableOfParameterChanged();
    }

    public Flowable<Integer> getAudioLevelObservable() {
        return audioLevelSubject.newObservableOfParameterChanged();
    }

    public String getAvatar() {
        return avatar;
    }

    public BCBoomStream getBcBoomStream() {
        return bcBoomStream;
    }

    /**
     * Zero when no stream is bound, including after destory.
     */
    public int getHeight() {
        if (bcBoomStream == null) {
            return 0;
        }
        return bcBoomStream.getHeight();
    }

    public String getNickName() {
        return nickNameSubject.getParameter();
    }

    public Flowable<String> getNickNameObservable() {
        return nickNameSubject.newObservableOfParameterChanged();
    }

    public BCConstant.BCUserPermission getPermission() {
        return permissionSubject.getParameter();
    }

    public Flowable<BCConstant.BCUserPermission> getPermissionObservable() {
        return permissionSubject.newObservableOfParameterChanged();
    }

    public String getStreamId() {
        if (bcBoomStream == null) {
            return "";
        }
        return bcBoomStream.getStreamID();
    }

    public String getStreamReport() {
        return streamReportSubject.getParameter();
    }

    public Flowable<String> getStreamReportObservable() {
        return streamReportSubject.newObservableOfParameterChanged();
    }

    public BCConstant.BCStreamState getStreamState() {
        return mStateSubject.getParameter();
    }

    public Flowable<BCConstant.BCStreamState> getStreamStateObservable() {
        return mStateSubject.newObservableOfParameterChanged();
    }

    public long getSwitchMainOrSubIndex() {
        return switchMainOrSubIndex;
    }

    public BMConstants.TypeStreamModel getTypeStreamModel() {
        return typeStreamModel;
    }

    public String getUserID() {
        return userID;
    }

    public int getUserSortType() {
        return userSortType;
    }

    public boolean getVideoEnable() {
        return videoEnableSubject.getParameter();
    }

    public Flowable<Boolean> getVideoEnableObservable() {
        return videoEnableSubject.newObservableOfParameterChanged();
    }

    public boolean getVideoMir() {
        return videoMirSubject.getParameter();
    }

    public Flowable<Boolean> getVideoMirObservable() {
        return videoMirSubject.newObservableOfParameterChanged();
    }

    public int getWidht() {
        if (bcBoomStream == null) {
            return 0;
        }
        return bcBoomStream.getWidth();
    }

    /**
     * Built from the user ID and the current stream, so the value changes when setBcBoomStream or
     * destory replaces the stream.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userID, bcBoomStream);
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    /**
     * True only while the switched state is set and index equals the stored counter; see
     * setSwitchMainOrSubIndex for a trace.
     */
    public boolean isSwitchMainOrSub(long index) {
        if (switchMainOrSubState) {
            if (index == switchMainOrSubIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebinds the enable flags to the given user's entries for the new stream ID. A null stream
     * also clears hasAudio and hasVideo and forces both flags to false.
     */
    public void setBcBoomStream(BMUser user, BCBoomStream bcBoomStream) {
        this.bcBoomStream = bcBoomStream;
        if (bcBoomStream == null) {
            setHasVideo(false);
            setHasAudio(false);
        }

        initStateObservable(user);
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setStreamReport(String streamReport) {
        this.streamReportSubject.setParameter(streamReport);
    }

    public void setStreamState(BCConstant.BCStreamState state) {
        this.mStateSubject.setParameter(state);
    }

    /**
     * Passing false advances the counter and clears the switched state; passing true keeps the
     * counter and sets the state. Trace: from index 0, false gives index 1 with the state off;
     * then true leaves index 1 with the state on, so isSwitchMainOrSub(1) is true and
     * isSwitchMainOrSub(0) is false.
     */
    public void setSwitchMainOrSubIndex(boolean oldSmallSteamModel) {
        if (!oldSmallSteamModel) {
            switchMainOrSubIndex++;
        }
        switchMainOrSubState = oldSmallSteamModel;
        // Wraps to 0 once the counter reaches Long.MAX_VALUE, so repeated false calls never
        // overflow into negative values.
        if (switchMainOrSubIndex == Long.MAX_VALUE) {
            switchMainOrSubIndex = 0;
        }
    }

    /**
     * Overwrites the computed bucket; the next permission or enable change, or a stream rebind,
     * recomputes it and discards this value.
     */
    public void setUserSortType(int userSortType) {
        this.userSortType = userSortType;
    }
}
