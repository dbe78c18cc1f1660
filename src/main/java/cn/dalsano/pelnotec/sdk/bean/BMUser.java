/*
 * Wraps a BCUser with observable state. Nickname, permission, screen sharing, a UI audio/video
 * enable state, audio level and mirror flag each live in an LPKVOSubject, and audio and video
 * enable are kept per key in two concurrent maps. The maps start with the user ID and the user ID
 * plus "_screen". They gain further keys, such as the stream IDs that BMStreamModel passes, on
 * first observable request or set. The setters for enable, nickname, permission and screen
 * recompute userSortType; avatar, ID and streams are read from the BCUser on each call.
 */
package cn.dalsano.pelnotec.sdk.bean;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.model.BCUser;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.util.LPKVOSubject;

import io.reactivex.Flowable;

import java.util.concurrent.ConcurrentHashMap;

public class BMUser {
    private BCUser bCUser;
    private boolean isLocal;
    private LPKVOSubject<String> nickNameSubject;
    private LPKVOSubject<BCConstant.BCUserPermission> permissionSubject;
    /**
     * Keyed by user ID, user ID plus "_screen", or any other key a caller supplies; entries are
     * created lazily and never removed.
     */
    private ConcurrentHashMap<String, LPKVOSubject<Boolean>> audioEnableSubject;
    private ConcurrentHashMap<String, LPKVOSubject<Boolean>> videoEnableSubject;


    private LPKVOSubject<Boolean> screenSubject;
    private LPKVOSubject<BMConstants.UIAVEnable> avEnableSubject;
    private LPKVOSubject<Integer> audioLevelSubject;
    private LPKVOSubject<Boolean> videoMirSubject;

    private int userSortType = BMConstants.Other;

    /**
     * bCUser must be non-null; both default keys are seeded false before updateSortType reads
     * them.
     */
    public BMUser(BCUser bCUser, boolean isLocal) {
        this.bCUser = bCUser;
        this.isLocal = isLocal;
        this.audioEnableSubject = new ConcurrentHashMap<>();
        this.videoEnableSubject = new ConcurrentHashMap<>();
        audioEnableSubject.put(bCUser.getUserID(), new LPKVOSubject<>(false));
        audioEnableSubject.put(bCUser.getUserID() + "_screen", new LPKVOSubject<>(false));
        videoEnableSubject.put(bCUser.getUserID(), new LPKVOSubject<>(false));
        videoEnableSubject.put(bCUser.getUserID() + "_screen", new LPKVOSubject<>(false));

        nickNameSubject = new LPKVOSubject<>(bCUser.getUserName());
        permissionSubject = new LPKVOSubject<>(bCUser.getPermission());
        screenSubject = new LPKVOSubject<>(false);
        avEnableSubject = new LPKVOSubject<>(BMConstants.UIAVEnable.NONE);
        audioLevelSubject = new LPKVOSubject<>(0);
        videoMirSubject = new LPKVOSubject<>(false);

        // Computed once here, so the bucket is valid before any setter runs.
        updateSortType();
    }

    // sort type: screen 0-2, local 3, audio+video 4-6, audio 7-9, video 10-12, none 13-15 (master, manager, other)
    private void updateSortType() {
        if (this.isLocal) {
            this.userSortType = BMConstants.Local;
        } else {
            // When the BCUser's pos contains "_toupingma", the flags are read from the "_screen"
            // key instead of the plain user ID. Flags stored under any other key, such as a stream
            // ID, never affect the bucket.
            String v_userId = getUserId();
            if (bCUser.getPos().contains("_toupingma")) {
                v_userId += "_screen";
            }


            boolean audioEnable = getAudioEnable(v_userId);
            boolean videoEnable = getVideoEnable(v_userId);

            BCConstant.BCUserPermission permission = getPermission();

            // Screen sharing outranks every media state. Example: a remote Other with screen on
            // and both flags off gets Screen_Other, while the same user with screen off and audio
            // and video on gets AV_Other.
            if (getScreenEnable()) {
                if (permission == BCConstant.BCUserPermission.Master) {
                    this.userSortType = BMConstants.Screen_Master;
                } else if (permission == BCConstant.BCUserPermission.Manager) {
                    this.userSortType = BMConstants.Screen_Manager;
                } else {
                    this.userSortType = BMConstants.Screen_Other;
                }
            } else if (audioEnable && videoEnable) {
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
    }

    /**
     * UI-level audio/video state starting at NONE; it is independent of the per-key enable maps
     * and of userSortType.
     */
    public BMConstants.UIAVEnable getAVEnable() {
        return avEnableSubject.getParameter();
    }

    public Flowable<BMConstants.UIAVEnable> getAVEnableObservable() {
        return avEnableSubject.newObservableOfParameterChanged();
    }

    /**
     * Returns false for an unknown key without creating an entry, unlike the observable getter.
     */
    public boolean getAudioEnable(String userId) {
        LPKVOSubject<Boolean> subject = audioEnableSubject.get(userId);
        if (subject == null) {
            return false;
        } else {
            return subject.getParameter();
        }
    }

    public Flowable<Boolean> getAudioEnableObservable(String userId) {
        LPKVOSubject<Boolean> subject = audioEnableSubject.get(userId);
        if (subject == null) {
            // putIfAbsent followed by get means that if two threads race here, both receive the
            // one subject that was stored, so no subscriber is left on a discarded subject.
            audioEnableSubject.putIfAbsent(userId, new LPKVOSubject<>(false));
            subject = audioEnableSubject.get(userId);
        }
        return subject.newObservableOfParameterChanged();
    }

    public Flowable<Integer> getAudioLevelObservable() {
        return audioLevelSubject.newObservableOfParameterChanged();
    }

    /**
     * Read from BCUser on each call, so it reflects the wrapped user; BMStreamModel instead copies
     * the avatar once at construction.
     */
    public String getAvatar() {
        return bCUser.getAvatar();
    }

    public BCUser getBCUser() {
        return bCUser;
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

    public boolean getScreenEnable() {
        return screenSubject.getParameter();
    }

    public Flowable<Boolean> getScreenEnableObservable() {
        return screenSubject.newObservableOfParameterChanged();
    }

    public BCBoomStream getStreams(String streamId) {
        return this.bCUser.getStream(streamId);
    }

    public String getUserId() {
        return bCUser.getUserID();
    }

    /**
     * Holds the last value computed by updateSortType; nothing outside this class can set it.
     */
    public int getUserSortType() {
        return userSortType;
    }

    public boolean getVideoEnable(String userId) {
        LPKVOSubject<Boolean> subject = videoEnableSubject.get(userId);
        if (subject == null) {
            return false;
        }

        return subject.getParameter();
    }

    public Flowable<Boolean> getVideoEnableObservable(String userId) {
        LPKVOSubject<Boolean> subject = videoEnableSubject.get(userId);
        if (subject == null) {
            videoEnableSubject.putIfAbsent(userId, new LPKVOSubject<>(false));
            subject = videoEnableSubject.get(userId);
        }

        return subject.newObservableOfParameterChanged();
    }

    public Flowable<Boolean> getVideoMirObservable() {
        return videoMirSubject.newObservableOfParameterChanged();
    }

    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Does not recompute the sort bucket; the same holds for setAudioLevel and setVideoMir.
     */
    public void setAVEnable(BMConstants.UIAVEnable avEnable) {
        avEnableSubject.setParameter(avEnable);
    }

    public void setAudioEnable(String userId, boolean audioEnable) {
        // putIfAbsent returns null when the new subject, already holding audioEnable, was
        // inserted. Otherwise it returns the existing subject, which then gets the new value.
        LPKVOSubject<Boolean> subject = audioEnableSubject.putIfAbsent(userId, new LPKVOSubject<>(audioEnable));
        if (subject != null) {
            subject.setParameter(audioEnable);
        }
        // Recomputes even when the key is not one that updateSortType reads, such as a stream ID.
        updateSortType();
    }

    public void setAudioLevel(int audioLevel) {
        audioLevelSubject.setParameter(audioLevel);
    }

    /**
     * updateSortType does not read the nickname, so this recompute leaves the bucket as
     * permission, screen and enable flags decide.
     */
    public void setNickName(String nickName) {
        this.nickNameSubject.setParameter(nickName);
        updateSortType();
    }

    public void setPermission(BCConstant.BCUserPermission permission) {
        this.permissionSubject.setParameter(permission);
        updateSortType();
    }

    /**
     * Turning screen on moves a remote user ahead of every audio/video bucket, whatever those
     * flags say; a local user stays Local.
     */
    public void setScreenEnable(boolean screenEnable) {
        this.screenSubject.setParameter(screenEnable);
        updateSortType();
    }

    public void setVideoEnable(String userId, boolean videoEnable) {
        LPKVOSubject<Boolean> subject = videoEnableSubject.putIfAbsent(userId, new LPKVOSubject<>(videoEnable));
        if (subject != null) {
            subject.setParameter(videoEnable);
        }

        updateSortType();
    }

    public void setVideoMir(boolean videoMir) {
        this.videoMirSubject.setParameter(videoMir);
    }
}
