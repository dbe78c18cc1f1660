/*
 * Keeps the room's video stream models and turns them into pages of BMStreamDiff entries published
 * through an observable: a main page with the main and sub window models, one page per other
 * screen or touping share, then grid pages of camera models. Camera models and screen or touping
 * models sit in separate maps keyed by user id, plus parallel lists that fix page order. Quality
 * switches, frame callbacks and re-sorting run on the shared LooperExecutor, and slot changes end
 * in updateAllModels, which rebuilds and republishes every page. A main-looper Handler re-sorts
 * the camera list every two seconds until destory stops the executor and clears the handler.
 */
package cn.dalsano.pelnotec.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCBoomConstants;
import cn.dalsano.boomcore.adapter.BCBoomStream;
import cn.dalsano.boomcore.adapter.BCVideoSink;
import cn.dalsano.boomcore.utils.LooperExecutor;
import cn.dalsano.pelnotec.sdk.bean.BMRoomInterface;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.sdk.bean.BMUser;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;
import cn.dalsano.pelnotec.util.LPKVOSubject;
import cn.dalsano.pelnotec.util.log.LogCat;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BMStreamModelVM {

    private final String TAG = "BM-BMStreamModelVM";
    /**
     * Camera models keyed by the plain user id; createStreamModel, getStreamModel and
     * removeStreamModel must agree on this key.
     */
    private ConcurrentHashMap<String, BMStreamModel> mBMStreamModels;
    /**
     * The same camera models in page order; updateSort sorts it by user sort type and
     * updateAllModels walks it to build the grid pages.
     */
    private List<BMStreamModel> mBMStreamModelLists;
    /**
     * Screen models keyed by user id plus "_screen", touping models by the plain user id, so one
     * user can have both kinds here without their keys clashing.
     */
    private ConcurrentHashMap<String, BMStreamModel> mScreenBMStreamModels;
    /**
     * Screen and touping models in insertion order; this list is never sorted, and each model in
     * it that is not in a slot gets its own page.
     */
    private List<BMStreamModel> mScreenBMStreamModelLists;

    /**
     * Holds the last published page list, which updateAllModels replaces whole on every rebuild.
     */
    private LPKVOSubject<List<BMStreamDiff>> mBmStreamModelSubject = new LPKVOSubject<>();
    private BMRoomInterface mBMRoomInterface;
    /**
     * Model of the local user, set by createStreamModel; subscribe, unSubscribe, replaceStream and
     * updateStreamShowState never act on it, and every grid page starts with it.
     */
    private BMStreamModel mLocalBMStreamModel;
    /**
     * Queue for model work; it is null after destory, which mCallback and updateStreamShowState
     * check before using it.
     */
    private LooperExecutor mExecutor;

    /**
     * Model in the large main window; updateAllModels puts it first on the main page.
     */
    private BMStreamModel mMainBMStreamModel;
    /**
     * Model shown beside the main one; swapMainWindow clears it when it would equal the main
     * model, and updateAllModels appends it to every main-type page.
     */
    private BMStreamModel mSubBMStreamModel;

    /**
     * Starts false and is only read and set through the getter, setter and observable below.
     */
    private LPKVOSubject<Boolean> mHorizontalSubVideoSubject = new LPKVOSubject<>(false);
    /**
     * Bound to the main looper with mCallback, so Type_Sort messages are handled there and hand
     * the sort back to mExecutor.
     */
    private Handler mMainHandler;
    // 每2s刷新一次列表
    private final int Type_Sort = 1;
    private final int Time_Sort = 2 * 1000;
    /**
     * Grid page size: the local model plus up to three others. updateAllModels also uses
     * Page_Count - 2 = 2 as the model count that must be exceeded before any grid page is built.
     */
    public static final int Page_Count = 4;

    /**
     * Only Type_Sort is handled and consumed, until destory has dropped the executor. Any other
     * message is left to the Handler.
     */
    private Handler.Callback mCallback = (msg) -> {
        if (msg.what == Type_Sort && mExecutor != null) {
            updateSort();
            return true;
        }
        return false;
    };

    /**
     * mExecutor must be non-null here, since updateSort at the end posts to it at once and so
     * starts the sort loop and the first publish.
     */
    public BMStreamModelVM(BMRoomInterface bmRoomInterface, LooperExecutor executor) {
        mExecutor = executor;
        mBMRoomInterface = bmRoomInterface;
        mBMStreamModels = new ConcurrentHashMap<>();
        mBMStreamModelLists = new ArrayList<>();
        mScreenBMStreamModels = new ConcurrentHashMap<>();
        mScreenBMStreamModelLists = new ArrayList<>();
        // Seeded with an empty list so the subject holds a value before the first publish.
        mBmStreamModelSubject.setParameter(new ArrayList<>());
        mMainHandler = new Handler(Looper.getMainLooper(), mCallback);
        updateSort();
    }

    /**
     * Builds one user entry of a page from model. Its diff key is the nickname, except that the
     * entry for curModel gets the nickname plus the current milliseconds, so its key differs from
     * any earlier publish; with a null curModel every key is the plain nickname.
     */
    private BMStreamDiff createBMUserDiff(BMStreamModel model, BMStreamModel curModel) {
        BMStreamDiff bmUserDiff = new BMStreamDiff(BMConstants.TypeVideoView.ViewUser);
        bmUserDiff.setAudioEnable(model.getAudioEnable());
        bmUserDiff.setVideoEnable(model.getVideoEnable());
        bmUserDiff.setUserId(model.getUserID());
        bmUserDiff.setStreamId(model.getStreamId());
        bmUserDiff.setNickName(model.getNickName());
        bmUserDiff.setBmStreamModel(model);
        if (curModel == model) {
            bmUserDiff.setDiff(model.getNickName() + System.currentTimeMillis());
        } else {
            bmUserDiff.setDiff(model.getNickName());
        }
        return bmUserDiff;
    }

    /**
     * Picks a model for a free slot through a fallback chain. Type_Screen gives the first screen
     * or touping model, or falls to Type_Local when there are none; Type_Local gives the local
     * model unless it already sits in main or sub, otherwise it falls to Type_Other; Type_Other
     * gives the first camera model that is neither local, main nor sub, or null. The screen step
     * does not check the slots.
     */
    private BMStreamModel getSwapStreamModel(BMConstants.TypeSwap type) {
        if (type == BMConstants.TypeSwap.Type_Screen) {
            if (mScreenBMStreamModelLists.size() == 0) {
                return getSwapStreamModel(BMConstants.TypeSwap.Type_Local);
            }
            for (BMStreamModel model : mScreenBMStreamModelLists) {
                return model;
            }
        } else if (type == BMConstants.TypeSwap.Type_Local) {
            if (mLocalBMStreamModel != mSubBMStreamModel
                    && mLocalBMStreamModel != mMainBMStreamModel) {
                return mLocalBMStreamModel;
            }
            return getSwapStreamModel(BMConstants.TypeSwap.Type_Other);
        } else {
            for (BMStreamModel model : mBMStreamModelLists) {
                if (model != mLocalBMStreamModel
                        && model != mSubBMStreamModel
                        && model != mMainBMStreamModel) {
                    return model;
                }
            }
        }

        return null;
    }

    /**
     * Queues a quality change for a model: HD when it is shown as main, low otherwise. Null and
     * the local model are ignored, and screen and touping models only get their switch flag
     * cleared. The work runs later on mExecutor, so slot changes the caller makes right after this
     * call are already in place when it reads them.
     */
    private void replaceStream(BMStreamModel bmStreamModel, boolean isMainStream) {
        if (bmStreamModel != null && bmStreamModel != mLocalBMStreamModel) {
            mExecutor.execute(() -> {
                BMConstants.TypeStreamModel typeStreamModel = bmStreamModel.getTypeStreamModel();
                if (typeStreamModel == BMConstants.TypeStreamModel.TypeScreen
                        || typeStreamModel == BMConstants.TypeStreamModel.TypeTouping) {
                    Log.d(TAG, "replaceStream : false 1");
                    bmStreamModel.setSwitchMainOrSubIndex(false);
                    return;
                }
                BCBoomStream curBCBoomStream = bmStreamModel.getBcBoomStream();
                if (curBCBoomStream == null) {
                    Log.d(TAG, "replaceStream : BCBoomStream is NULL"
                            + bmStreamModel.getNickName());
                    Log.d(TAG, "replaceStream : false 2");
                    bmStreamModel.setSwitchMainOrSubIndex(false);
                    return;
                }

                String curRelationalStreamId = curBCBoomStream.getRelationalStreamId();
                //没有关联流 直接切流
                if (TextUtils.isEmpty(curRelationalStreamId)) {
                    BCBoomConstants.TypeStreamQuality quality;
                    if (isMainStream) {
                        quality = BCBoomConstants.TypeStreamQuality.Type_Stream_HD;
                    } else {
                        quality = BCBoomConstants.TypeStreamQuality.Type_Stream_Low;
                    }
                    Log.d(TAG, "replaceStream : simple switch : " + quality);
                    BoomCoreAPI.getInstance().toggleVideoStream(curBCBoomStream.getStreamID(),
                            quality);
                    Log.d(TAG, "replaceStream : false 3");
                    bmStreamModel.setSwitchMainOrSubIndex(false);
                    return;
                }

                // With a related stream id the model is moved to the stream bmUser.getStreams
                // returns for it instead of toggling quality. Only two cases act: main wanted
                // while holding a sub stream, or sub wanted while holding a main stream; otherwise
                // nothing changes and the switch flag stays as it is.
                BMUser bmUser = mBMRoomInterface.getBMParticipantVM()
                        .getUser(bmStreamModel.getUserID());
                if (isMainStream && curBCBoomStream.isSub()) {
                    Log.d(TAG, "replaceStream : mainSub switch : mainOf");
                    BCBoomStream bcBoomStream = bmUser.getStreams(curRelationalStreamId);
                    // A current stream not in the StreamAdded state is swapped at once:
                    // unsubscribe, point the model at the related stream, subscribe audio and
                    // video. An added stream is kept until switchReplaceStream sees the related
                    // stream's first frame.
                    if (curBCBoomStream.getStreamState()
                            != BCConstant.BCStreamState.StreamAdded) {
                        unSubscribe(bmStreamModel);
                        bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
                        subscribe(bmStreamModel, true, true);
                        Log.d(TAG, "replaceStream : false 4");
                        bmStreamModel.setSwitchMainOrSubIndex(false);
                    } else {
                        switchReplaceStream(bmStreamModel, bcBoomStream, isMainStream);
                    }
                } else if (!isMainStream && curBCBoomStream.isMain()) {
                    Log.d(TAG, "replaceStream : mainSub switch : subOf");
                    BCBoomStream bcBoomStream = bmUser.getStreams(curRelationalStreamId);
                    if (curBCBoomStream.getStreamState()
                            != BCConstant.BCStreamState.StreamAdded) {
                        unSubscribe(bmStreamModel);
                        bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
                        subscribe(bmStreamModel, true, true);
                        Log.d(TAG, "replaceStream : false 5");
                        bmStreamModel.setSwitchMainOrSubIndex(false);
                    } else {
                        switchReplaceStream(bmStreamModel, bcBoomStream, isMainStream);
                    }
                }
            });
        }
    }

    // Subscribes the related stream and swaps it in once its first frame arrives.
    private void switchReplaceStream(BMStreamModel bmStreamModel,
                                     BCBoomStream mainBCBoomStream, boolean isMainStream) {
        if (isMainStream) {
            // The switch index is read before subscribing and passed to isSwitchMainOrSub in the
            // callback, so the decision is taken against the switch pending when this subscription
            // started.
            long switchOrder = bmStreamModel.getSwitchMainOrSubIndex();
            // One-shot sink: it removes itself on the first frame, then moves the decision onto
            // mExecutor, where the other methods here change the slot fields.
            BCVideoSink videoSink = new BCVideoSink() {
                @Override
                public void onFrame() {
                    BoomCoreAPI.getInstance().removeStreamVideoSink(
                            mainBCBoomStream.getStreamID(), this);
                    Log.d(TAG, "replaceStream : mainSuib switch : mainOf VideoSink callback");
                    mExecutor.execute(() -> {
                        BCBoomStream curBCBoomStream = bmStreamModel.getBcBoomStream();
                        // The flag is cleared before the null check, so it is cleared even if the
                        // model has lost its stream meanwhile.
                        bmStreamModel.setSwitchMainOrSubIndex(false);
                        if (curBCBoomStream == null) {
                            return;
                        }

                        BMUser bmUser = mBMRoomInterface.getBMParticipantVM()
                                .getUser(bmStreamModel.getUserID());
                        // Main wanted: a model in main, or in sub with a matching switch, adopts
                        // the related stream and its old stream is unsubscribed; any other model
                        // keeps its stream and the related one is dropped. The id comparison keeps
                        // a stream from being unsubscribed when both ids are equal.
                        if (mMainBMStreamModel == bmStreamModel
                                || (mSubBMStreamModel == bmStreamModel
                                && bmStreamModel.isSwitchMainOrSub(switchOrder))) {
                            Log.d(TAG, "replaceStream : mainSuib switch : mainOf VideoSink callback : swap main");
                            bmStreamModel.setBcBoomStream(bmUser, mainBCBoomStream);
                            updateAllModels(bmStreamModel);
                            if (!TextUtils.equals(curBCBoomStream.getStreamID(),
                                    mainBCBoomStream.getStreamID())) {
                                BoomCoreAPI.getInstance().unSubscribe(curBCBoomStream.getStreamID());
                            }
                        } else {
                            Log.d(TAG, "replaceStream : mainSuib switch : mainOf VideoSink callback : swap sub");
                            if (!TextUtils.equals(curBCBoomStream.getStreamID(),
                                    mainBCBoomStream.getStreamID())) {
                                BoomCoreAPI.getInstance().unSubscribe(mainBCBoomStream.getStreamID());
                            }
                            updateAllModels(bmStreamModel);
                        }
                        Log.d(TAG, "replaceStream : mainSuib switch : mainOf VideoSink callback : ********* switch false");
                    });

                }
            };
            // The sink is attached before subscribing so that a frame arriving right after
            // subscribe reaches it.
            BoomCoreAPI.getInstance().addStreamVideoSink(mainBCBoomStream.getStreamID(), videoSink);
            BoomCoreAPI.getInstance().subscribe(mainBCBoomStream.getStreamID(), true,
                    true);
        } else {
            long switchOrder = bmStreamModel.getSwitchMainOrSubIndex();
            BCVideoSink videoSinkSub = new BCVideoSink() {
                @Override
                public void onFrame() {
                    BoomCoreAPI.getInstance().removeStreamVideoSink(
                            mainBCBoomStream.getStreamID(), this);
                    Log.d(TAG, "replaceStream : mainSuib switch : subOf VideoSink callback");
                    mExecutor.execute(() -> {
                        BCBoomStream curBCBoomStream = bmStreamModel.getBcBoomStream();
                        bmStreamModel.setSwitchMainOrSubIndex(false);
                        if (curBCBoomStream == null) {
                            return;
                        }

                        BMUser bmUser = mBMRoomInterface.getBMParticipantVM()
                                .getUser(bmStreamModel.getUserID());
                        // Sub wanted, mirroring the branch above: a model in main with no matching
                        // switch, or in sub with one, keeps its current stream and the related one
                        // is dropped; any other model adopts the related stream and its old one is
                        // unsubscribed.
                        if ((mMainBMStreamModel == bmStreamModel
                                && !bmStreamModel.isSwitchMainOrSub(switchOrder))
                                || (mSubBMStreamModel == bmStreamModel
                                && bmStreamModel.isSwitchMainOrSub(switchOrder))) {
                            Log.d(TAG, "replaceStream : mainSuib switch : subOf VideoSink callback : swap main");
                            if (!TextUtils.equals(curBCBoomStream.getStreamID(),
                                    mainBCBoomStream.getStreamID())) {
                                BoomCoreAPI.getInstance().unSubscribe(mainBCBoomStream.getStreamID());
                            }
                            updateAllModels(bmStreamModel);
                        } else {
                            Log.d(TAG, "replaceStream : mainSuib switch : subOf VideoSink callback : swap sub");
                            bmStreamModel.setBcBoomStream(bmUser, mainBCBoomStream);
                            updateAllModels(bmStreamModel);
                            if (!TextUtils.equals(curBCBoomStream.getStreamID(),
                                    mainBCBoomStream.getStreamID())) {
                                BoomCoreAPI.getInstance().unSubscribe(curBCBoomStream.getStreamID());
                            }
                        }
                        Log.d(TAG, "replaceStream : mainSuib switch : subOf VideoSink callback : ********* switch false");
                    });

                }
            };

            BoomCoreAPI.getInstance().addStreamVideoSink(mainBCBoomStream.getStreamID(),
                    videoSinkSub);
            BoomCoreAPI.getInstance().subscribe(mainBCBoomStream.getStreamID(),
                    true,
                    true);
        }
    }

    /**
     * desc: BMStreamModel
     */
    public BMStreamModel createStreamModel(BMUser bmUser, BMConstants.TypeStreamModel typeStreamModel,
                                           BCBoomStream bcBoomStream) {
        Log.d(TAG, "createStreamModel : " + bmUser.getNickName());
        boolean isNew = false;
        // Same key rule as getStreamModel: for user u1 a screen share is stored as "u1_screen",
        // camera and touping models as "u1".
        String tempStreamId = bmUser.getUserId();
        if (typeStreamModel == BMConstants.TypeStreamModel.TypeScreen) {
            tempStreamId = tempStreamId + "_" + "screen";
        }
        // An existing model is reused and not republished; the bcBoomStream argument is then
        // ignored.
        BMStreamModel bmStreamModel = getStreamModel(bmUser.getUserId(), typeStreamModel);
        if (bmStreamModel == null) {
            isNew = true;
            bmStreamModel = new BMStreamModel(bmUser, bcBoomStream, typeStreamModel,
                    bmUser.isLocal());
            if (typeStreamModel == BMConstants.TypeStreamModel.TypeTouping
                    || typeStreamModel == BMConstants.TypeStreamModel.TypeScreen) {
                mScreenBMStreamModels.put(tempStreamId, bmStreamModel);
                mScreenBMStreamModelLists.add(bmStreamModel);
            } else {
                mBMStreamModels.put(tempStreamId, bmStreamModel);
                mBMStreamModelLists.add(bmStreamModel);
            }
        }
        // Also runs for a reused model, so the local slot follows the model returned here for a
        // local user.
        if (bmUser.isLocal()) {
            mLocalBMStreamModel = bmStreamModel;
        }
        // Only a new model is published, marked as the changed entry.
        if (isNew) {
            updateAllModels(bmStreamModel);
        }
        return bmStreamModel;
    }

    /**
     * desc: 延迟重新订阅
     */
    public void delaySubscribe(String userId, BMConstants.TypeStreamModel typeStreamModel) {
        try {
            // After 4000 ms on the executor the model is looked up again, so one removed in the
            // meantime is skipped. Audio is requested when video or audio is enabled, so video on
            // with audio off still subscribes audio; the old subscription is dropped first.
            mExecutor.executeDely(4 * 1000, () -> {
                BMStreamModel streamModel = getStreamModel(userId, typeStreamModel);
                if (streamModel == null) {
                    return;
                }
                boolean videoEnable = streamModel.getVideoEnable();
                boolean audioEnable = videoEnable || streamModel.getAudioEnable();
                Log.d(TAG, "delaySubscribe : " + streamModel.getStreamId() + " : audio " + audioEnable + " : hasVideo " + videoEnable);
                unSubscribe(streamModel);
                subscribe(streamModel, audioEnable, videoEnable);
            });
        } catch (InterruptedException e) {
            // executeDely declares InterruptedException; it is only printed here.
            e.printStackTrace();
        }
    }

    public void destory() {
        // Nulling the executor makes mCallback stop handling Type_Sort, and clearing the handler
        // drops any pending sort message. Only the camera map is cleared; the lists, the screen
        // map and the slot fields keep their contents.
        if (mExecutor != null) {
            mExecutor.requestStop();
            mExecutor = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        mBMRoomInterface = null;
        if (mBMStreamModels != null) {
            mBMStreamModels.clear();
            mBMStreamModels = null;
        }
    }

    public Flowable<List<BMStreamDiff>> getBMStreamModelObservable() {
        return mBmStreamModelSubject.newObservableOfParameterChanged();
    }

    public boolean getHorizontalSubVideo() {
        return mHorizontalSubVideoSubject.getParameter();
    }

    public Flowable<Boolean> getHorizontalSubVideoObservable() {
        return mHorizontalSubVideoSubject.newObservableOfParameterChanged();
    }

    /**
     * desc: streamModel
     */
    public BMStreamModel getStreamModel(String userId, BMConstants.TypeStreamModel typeStreamModel) {
        // Picks the map by type: screen looks up "userId_screen" in the screen map, touping the
        // plain id in the screen map, any other type the plain id in the camera map; null when
        // absent.
        if (typeStreamModel == BMConstants.TypeStreamModel.TypeScreen) {
            String screenStreamID = userId + "_" + "screen";
            return mScreenBMStreamModels.get(screenStreamID);
        } else if (typeStreamModel == BMConstants.TypeStreamModel.TypeTouping) {
            return mScreenBMStreamModels.get(userId);
        } else {
            return mBMStreamModels.get(userId);
        }
    }

    public boolean isMainStreamModel(BMStreamModel bmStreamModel) {
        return bmStreamModel == mMainBMStreamModel;
    }

    public boolean isSubStreamModel(BMStreamModel bmStreamModel) {
        return bmStreamModel == mSubBMStreamModel;
    }

    /**
     * desc: 是否更新为主视窗流模型
     */
    public boolean isUpdateMainStreamModel() {
        // Returns false while either slot shows a screen or touping share, and true otherwise,
        // including when both slots are empty.
        Log.d(TAG, "isUpdateMainStreamModel ：" + (mMainBMStreamModel == null)
                + " : " + (mSubBMStreamModel == null));
        if (mMainBMStreamModel != null && (mMainBMStreamModel.getTypeStreamModel() == BMConstants.TypeStreamModel.TypeScreen
                || mMainBMStreamModel.getTypeStreamModel() == BMConstants.TypeStreamModel.TypeTouping)) {
            return false;
        }
        if (mSubBMStreamModel != null && (mSubBMStreamModel.getTypeStreamModel() == BMConstants.TypeStreamModel.TypeScreen
                || mSubBMStreamModel.getTypeStreamModel() == BMConstants.TypeStreamModel.TypeTouping)) {
            return false;
        }
        return true;
    }

    // 切换主次流
    public void onSelectSwitchMainSub(BMStreamDiff bmStreamDiff) {
        // Runs on the executor over the user entries of one page; entries in neither slot are
        // ignored. The main model goes low only on a grid page with more than two entries, and the
        // sub goes HD only on a grid page with two or fewer. E.g. main page: main HD, sub low;
        // four-entry grid: both low; two-entry grid: both HD.
        mExecutor.execute(() -> {
            for (BMStreamDiff diff : bmStreamDiff.getBMStreamDiffs()) {
                BMStreamModel model = diff.getBmStreamModel();
                if (model == mMainBMStreamModel) {
                    boolean isMain = !(bmStreamDiff.getViewType() == BMConstants.TypeVideoView.ViewGrid && bmStreamDiff.getBMStreamDiffs().size() > 2);

                    // The main model's switch flag is always set, while the sub's follows isMain;
                    // switchReplaceStream reads this index back when the related stream's first
                    // frame arrives.
                    model.setSwitchMainOrSubIndex(true);
                    // replaceStream posts to the executor again, so the swaps themselves run after
                    // this loop has finished.
                    replaceStream(model, isMain);
                } else if (model == mSubBMStreamModel) {
                    boolean isMain = bmStreamDiff.getViewType() == BMConstants.TypeVideoView.ViewGrid && bmStreamDiff.getBMStreamDiffs().size() <= 2;

                    model.setSwitchMainOrSubIndex(isMain);

                    replaceStream(model, isMain);
                }
            }
        });
    }

    /**
     * desc: 移除streamModel
     */
    public BMStreamModel removeStreamModel(String userId, BMConstants.TypeStreamModel typeStreamModel) {
        String tempStreamId = userId;
        if (typeStreamModel == BMConstants.TypeStreamModel.TypeScreen) {
            tempStreamId = tempStreamId + "_" + "screen";
        }
        BMStreamModel bmStreamModel = getStreamModel(userId, typeStreamModel);
        // The model is removed from both maps and both lists, whichever holds it. A map entry goes
        // only if it is this model, since a touping and a camera model share the plain user id.
        mBMStreamModels.remove(tempStreamId, bmStreamModel);
        mBMStreamModelLists.remove(bmStreamModel);
        mScreenBMStreamModels.remove(tempStreamId, bmStreamModel);
        mScreenBMStreamModelLists.remove(bmStreamModel);
        // The model is destroyed before swapMainWindow, which only compares it by identity with
        // the slots; a null model makes swapMainWindow return at once.
        if (bmStreamModel != null) {
            bmStreamModel.destory();
        }
        swapMainWindow(bmStreamModel);
        return bmStreamModel;
    }

    public void setHorizontalSubVideo(boolean horizontalSubVideo) {
        mHorizontalSubVideoSubject.setParameter(horizontalSubVideo);
    }

    public void streamSwitchMain(BMStreamModel bmStreamModel, boolean isDiff) {
        // With isDiff false the request goes to updateMainWindow, which also calls replaceStream
        // for the old and new main; with isDiff true the slots are rearranged here instead.
        mExecutor.execute(() -> {
            if (bmStreamModel == null) {
                return;
            }
            bmStreamModel.setSwitchMainOrSubIndex(false);
            if (!isDiff) {
                updateMainWindow(bmStreamModel.getUserID(), bmStreamModel.getTypeStreamModel());
                return;
            }

            if (mMainBMStreamModel == bmStreamModel) {
                // 主视窗回到主视窗
                mBMRoomInterface.setVideoPage(0);
                return;
            }

            // When the sub window holds a screen or touping model (one in the screen map), the old
            // main only drops to low quality and the sub stays. Otherwise the old main becomes the
            // sub.
            if (mSubBMStreamModel != null
                    && mScreenBMStreamModels.containsValue(mSubBMStreamModel)) {
                replaceStream(mMainBMStreamModel, false);
            } else if (mMainBMStreamModel != null) {
                mSubBMStreamModel = mMainBMStreamModel;
            }
            // The new main is published as the changed entry, and the video page reset to 0 is
            // queued on the executor with a 100 ms delay.
            mMainBMStreamModel = bmStreamModel;
            updateAllModels(mMainBMStreamModel);
            try {
                mExecutor.executeDely(100, () -> mBMRoomInterface.setVideoPage(0));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * desc: stream subscribe
     */
    public void subscribe(BMStreamModel bmStreamModel, boolean audio, boolean video) {
        // Null models, models without a stream id and the local model are skipped. The audio and
        // video flags are recorded on the model before the core call, and updateStreamShowState
        // reads the video flag back to skip unchanged entries.
        if (bmStreamModel != null && !TextUtils.isEmpty(bmStreamModel.getStreamId())
                && bmStreamModel != mLocalBMStreamModel) {
            Log.d(TAG, "subscribe : " + bmStreamModel.getStreamId() + " : audio " + audio + " : hasVideo " + video);
            bmStreamModel.setHasAudio(audio);
            bmStreamModel.setHasVideo(video);
            BoomCoreAPI.getInstance().subscribe(bmStreamModel.getStreamId(), audio, video);
        }
    }

    /**
     * desc: 交换主视窗为主次流模型的逻辑
     */
    public void swapMainWindow(BMStreamModel bmStreamModel) {
        // Called after a model leaves: fills the freed slot, requalifies the model placed there
        // and republishes the pages.
        if (bmStreamModel == null) {
            return;
        }
        BMStreamModel replaceStreamModel = null;
        // Main removed: with a camera model or nothing in the sub window, a screen share or a
        // fallback takes main. Otherwise the sub is promoted and a new sub is chosen starting from
        // local.
        if (bmStreamModel == mMainBMStreamModel) {
            if (mSubBMStreamModel == null
                    || mSubBMStreamModel.getTypeStreamModel() == BMConstants.TypeStreamModel.TypeMain) {
                mMainBMStreamModel = getSwapStreamModel(BMConstants.TypeSwap.Type_Screen);
                replaceStreamModel = mMainBMStreamModel;
            } else {
                mMainBMStreamModel = mSubBMStreamModel;
                mSubBMStreamModel = getSwapStreamModel(BMConstants.TypeSwap.Type_Local);
                replaceStreamModel = mSubBMStreamModel;
            }

            // When no model could be found for main and the sub fell back to the local model,
            // local moves into main and the sub slot is emptied.
            if (mMainBMStreamModel == null && mSubBMStreamModel == mLocalBMStreamModel) {
                mMainBMStreamModel = mSubBMStreamModel;
                mSubBMStreamModel = null;
            }

            // replaceStream ignores null and the local model, so in those cases this call does
            // nothing.
            replaceStream(mMainBMStreamModel, true);
        } else if (bmStreamModel == mSubBMStreamModel) {
            // Sub removed: next to a camera main the new sub comes from the screen chain (screen,
            // then local, then another camera model); next to a screen or touping main, from the
            // local chain.
            if (mMainBMStreamModel.getTypeStreamModel() == BMConstants.TypeStreamModel.TypeMain) {
                mSubBMStreamModel = getSwapStreamModel(BMConstants.TypeSwap.Type_Screen);
            } else {
                mSubBMStreamModel = getSwapStreamModel(BMConstants.TypeSwap.Type_Local);
            }
            replaceStreamModel = mSubBMStreamModel;
            replaceStream(mSubBMStreamModel, false);
        }
        // Keeps the rule that the sub never repeats the main model; this also covers both slots
        // being null.
        if (mMainBMStreamModel == mSubBMStreamModel) {
            mSubBMStreamModel = null;
        }
        // replaceStreamModel is the newly placed model, or null when neither slot held the removed
        // model, in which case no entry gets a time-stamped key.
        updateAllModels(replaceStreamModel);
    }

    /**
     * desc: stream unsubscribe
     */
    public void unSubscribe(BMStreamModel bmStreamModel) {
        // Same skips as subscribe; both flags are cleared, so updateStreamShowState sees the model
        // as not showing video.
        if (bmStreamModel != null && bmStreamModel != mLocalBMStreamModel
                && !TextUtils.isEmpty(bmStreamModel.getStreamId())) {
            Log.d(TAG, "unsubscribe : " + bmStreamModel.getStreamId());
            bmStreamModel.setHasAudio(false);
            bmStreamModel.setHasVideo(false);
            BoomCoreAPI.getInstance().unSubscribe(bmStreamModel.getStreamId());
        }
    }

    /**
     * desc: 切换页面 更新对应的流数据
     */
    public void updateAllModels(BMStreamModel curBMStreamModel) {
        // Rebuilds every page from scratch and replaces the published list. Positions count up
        // from 0 in page order: the main page, then the screen pages, then the grid pages.
        List<BMStreamDiff> list = new ArrayList<>();
        int position = 0;
        // The main page exists only while a main model is set: main first, then the sub if any.
        if (mMainBMStreamModel != null) {
            BMStreamDiff bmStreamDiff = new BMStreamDiff(BMConstants.TypeVideoView.ViewMain);
            bmStreamDiff.setPosition(position++);
            if (mMainBMStreamModel != null) {
                bmStreamDiff.addBMStreamDiff(createBMUserDiff(mMainBMStreamModel, curBMStreamModel));
            }

            if (mSubBMStreamModel != null) {
                bmStreamDiff.addBMStreamDiff(createBMUserDiff(mSubBMStreamModel, curBMStreamModel));
            }
            list.add(bmStreamDiff);
        }

        // Each screen or touping model not in a slot gets its own main-type page with the sub
        // appended, e.g. two spare screen shares and a sub give two pages of two entries each.
        for (BMStreamModel tempModel : mScreenBMStreamModelLists) {
            if (tempModel == mMainBMStreamModel || tempModel == mSubBMStreamModel) {
                continue;
            }
            BMStreamDiff bmStreamDiff = new BMStreamDiff(BMConstants.TypeVideoView.ViewMain);
            bmStreamDiff.setPosition(position++);
            bmStreamDiff.addBMStreamDiff(createBMUserDiff(tempModel, curBMStreamModel));
            if (mSubBMStreamModel != null) {
                bmStreamDiff.addBMStreamDiff(createBMUserDiff(mSubBMStreamModel, curBMStreamModel));
            }
            list.add(bmStreamDiff);
        }

        BMStreamDiff lastStreamDiff = null;
        // Grid pages are built only when camera plus screen models exceed Page_Count - 2, i.e.
        // three or more models; screen models count toward this but never appear in the grid.
        if (mBMStreamModelLists.size() + mScreenBMStreamModelLists.size() > Page_Count - 2) {
            int count = 0;
            for (BMStreamModel tempModel : mBMStreamModelLists) {
                // Each grid page opens with the local model. With camera list [L, A, B, C, D, E]:
                // L opens [L] and is skipped, A, B and C fill it to four and it is added; D opens
                // [L, D], E makes [L, D, E], which is added after the loop.
                if (lastStreamDiff == null) {
                    lastStreamDiff = new BMStreamDiff(BMConstants.TypeVideoView.ViewGrid);
                    lastStreamDiff.setPosition(position++);
                    lastStreamDiff.addBMStreamDiff(
                            createBMUserDiff(mLocalBMStreamModel, curBMStreamModel));
                    count++;
                }

                if (tempModel == mLocalBMStreamModel) {
                    continue;
                }

                lastStreamDiff.addBMStreamDiff(createBMUserDiff(tempModel, curBMStreamModel));

                // count includes the local entry, so a page closes at four entries and the next
                // model opens a new one.
                if (++count == Page_Count) {
                    list.add(lastStreamDiff);
                    lastStreamDiff = null;
                    count = 0;
                }
            }
        }
        // A partial last page is added here; a page that closed at exactly four leaves this null,
        // so no empty page is added.
        if (lastStreamDiff != null) {
            list.add(lastStreamDiff);
        }
        mBmStreamModelSubject.setParameter(list);
    }

    /**
     * desc: 根据用户列表信息刷新主界面视图
     */
    public void updateMainWindow(String userId, BMConstants.TypeStreamModel typeStreamModel) {
        // Moves the given model into main: the old main becomes the sub and goes low, the previous
        // sub loses its slot, the new main goes HD, then the pages are republished. Nothing
        // happens when the model is unknown or already main.
        BMStreamModel bmStreamModel = getStreamModel(userId, typeStreamModel);
        if (bmStreamModel == null) {
            return;
        }

        if (mMainBMStreamModel == bmStreamModel) {
            return;
        }

        if (mMainBMStreamModel != null) {
            mSubBMStreamModel = mMainBMStreamModel;
            replaceStream(mSubBMStreamModel, false);
        }
        mMainBMStreamModel = bmStreamModel;
        replaceStream(mMainBMStreamModel, true);
        updateAllModels(mMainBMStreamModel);
    }

    public void updateSort() {
        // Each run clears any queued Type_Sort before posting a new one, so one sort at most is
        // pending; the loop runs executor, then the handler after 2000 ms, then mCallback, then
        // updateSort again.
        mExecutor.execute(() -> {
            // A sort still queued when destory ran has no handler left.
            if (mMainHandler == null) {
                return;
            }
            mMainHandler.removeMessages(Type_Sort);
            // Only the camera list is sorted, ascending by user sort type; screen pages keep
            // insertion order.
            Collections.sort(mBMStreamModelLists, new BMStreamModelComparator());

            // Published with no changed model, so every diff key is the plain nickname.
            updateAllModels(null);
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessageDelayed(Type_Sort, Time_Sort);
            }
        });
    }

    /**
     * Points an existing model at a new core stream without republishing or touching
     * subscriptions; returns null when no model exists for this user and type.
     */
    public BMStreamModel updateStreamModel(BMUser bmUser, BMConstants.TypeStreamModel typeStreamModel,
                                           BCBoomStream bcBoomStream) {
        BMStreamModel bmStreamModel = getStreamModel(bmUser.getUserId(), typeStreamModel);
        if (bmStreamModel == null) {
            return null;
        }
        bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
        return bmStreamModel;
    }

    public void updateStreamShowState(BMStreamDiff bmStreamDiff, boolean hasVideo) {
        // Brings the subscriptions of one page's entries in line with whether that page's video
        // should show. Empty pages are ignored, and nothing is queued once destory has nulled the
        // executor.
        if (bmStreamDiff == null
                || bmStreamDiff.getBMStreamDiffs().size() == 0) {
            return;
        }
        if (mExecutor != null) {
            mExecutor.execute(() -> {

                for (BMStreamDiff temp : bmStreamDiff.getBMStreamDiffs()) {
                    BMStreamModel bmStreamModel = temp.getBmStreamModel();
                    // Skipped: null or stream-less models, the local model, the sub when video is
                    // being hidden, and entries already in the wanted video state whose diff still
                    // names the model's current stream.
                    if (bmStreamModel == null
                            || TextUtils.isEmpty(bmStreamModel.getStreamId())
                            || bmStreamModel == mLocalBMStreamModel
                            || (bmStreamModel == mSubBMStreamModel && !hasVideo)
                            || (bmStreamModel.isHasVideo() == hasVideo &&
                            TextUtils.equals(temp.getStreamId(), bmStreamModel.getStreamId()))) {
                        continue;
                    }

                    Log.d(TAG, "updateStreamShowState : " + temp.getNickName() + " : " + temp.getStreamId() + hasVideo + " : " + bmStreamDiff.getViewType());
                    // Every other entry is unsubscribed first; when video is hidden and audio is
                    // disabled, it stays unsubscribed.
                    unSubscribe(bmStreamModel);
                    if (!hasVideo && !bmStreamModel.getAudioEnable()) {
                        continue;
                    }
                    Log.d(TAG, "updateStreamShowState : ***** 1");
                    // On a grid page the main window means the main model on a page of more than
                    // two entries, and every entry on a page of two or fewer; on other page types
                    // it means the model is in the main slot.
                    if (bmStreamDiff.getViewType() == BMConstants.TypeVideoView.ViewGrid) {
                        Log.d(TAG, "updateStreamShowState : ***** 2");
                        BCBoomStream curBoomStream = bmStreamModel.getBcBoomStream();
                        boolean isMainWindow = false;
                        if (bmStreamDiff.getBMStreamDiffs().size() > 2) {
                            if (bmStreamModel == mMainBMStreamModel) {
                                isMainWindow = true;
                            }
                        } else {
                            isMainWindow = true;
                        }
                        Log.d(TAG, "updateStreamShowState : ***** 3");
                        // Without a related stream the quality is toggled; with one, the model
                        // moves to the related stream when it holds the wrong kind. If that stream
                        // is missing or has no id, the pages are republished and the model stays
                        // unsubscribed.
                        if (TextUtils.isEmpty(curBoomStream.getRelationalStreamId())) {
                            Log.d(TAG, "updateStreamShowState : ***** 4");
                            if (isMainWindow) {
                                BoomCoreAPI.getInstance().toggleVideoStream(curBoomStream.getStreamID(),
                                        BCBoomConstants.TypeStreamQuality.Type_Stream_HD);
                            } else {
                                BoomCoreAPI.getInstance().toggleVideoStream(curBoomStream.getStreamID(),
                                        BCBoomConstants.TypeStreamQuality.Type_Stream_Low);
                            }
                        } else {
                            Log.d(TAG, "updateStreamShowState : ***** 5");
                            BMUser bmUser = mBMRoomInterface.getBMParticipantVM().getUser(bmStreamModel.getUserID());
                            if (isMainWindow && curBoomStream.isSub()) {
                                BCBoomStream bcBoomStream = bmUser.getStreams(curBoomStream.getRelationalStreamId());
                                if (bcBoomStream == null || TextUtils.isEmpty(bcBoomStream.getStreamID())) {
                                    updateAllModels(bmStreamModel);
                                    continue;
                                }
                                bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
                            } else if (!isMainWindow && curBoomStream.isMain()) {
                                BCBoomStream bcBoomStream = bmUser.getStreams(curBoomStream.getRelationalStreamId());
                                if (bcBoomStream == null || TextUtils.isEmpty(bcBoomStream.getStreamID())) {
                                    updateAllModels(bmStreamModel);
                                    continue;
                                }
                                bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
                            }
                        }
                    } else {
                        BCBoomStream curBoomStream = bmStreamModel.getBcBoomStream();
                        boolean isMainWindow = isMainStreamModel(bmStreamModel);
                        if (TextUtils.isEmpty(curBoomStream.getRelationalStreamId())) {
                            Log.d(TAG, "updateStreamShowState : ms  ***** 6");
                            if (isMainWindow) {
                                BoomCoreAPI.getInstance().toggleVideoStream(curBoomStream.getStreamID(),
                                        BCBoomConstants.TypeStreamQuality.Type_Stream_HD);
                            } else {
                                BoomCoreAPI.getInstance().toggleVideoStream(curBoomStream.getStreamID(),
                                        BCBoomConstants.TypeStreamQuality.Type_Stream_Low);
                            }
                        } else {
                            Log.d(TAG, "updateStreamShowState : ms ***** 7");
                            BMUser bmUser = mBMRoomInterface.getBMParticipantVM().getUser(bmStreamModel.getUserID());
                            if (isMainWindow && curBoomStream.isSub()) {
                                BCBoomStream bcBoomStream = bmUser.getStreams(curBoomStream.getRelationalStreamId());
                                if (bcBoomStream == null || TextUtils.isEmpty(bcBoomStream.getStreamID())) {
                                    updateAllModels(bmStreamModel);
                                    continue;
                                }
                                bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
                            } else if (!isMainWindow && curBoomStream.isMain()) {
                                BCBoomStream bcBoomStream = bmUser.getStreams(curBoomStream.getRelationalStreamId());
                                if (bcBoomStream == null || TextUtils.isEmpty(bcBoomStream.getStreamID())) {
                                    updateAllModels(bmStreamModel);
                                    continue;
                                }
                                bmStreamModel.setBcBoomStream(bmUser, bcBoomStream);
                            }
                        }
                    }
                    Log.d(TAG, "updateStreamShowState : ***** 6 : " + bmStreamModel.getStreamId());
                    // Audio is always requested here and video only when showing, e.g. hiding a
                    // page resubscribes an audio-enabled user for audio alone.
                    subscribe(bmStreamModel, true, hasVideo);
                }
                LogCat.debug("******");
            });
        }
    }

}
