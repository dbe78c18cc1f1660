/*
 * Shows one participant's stream as a tile: a BCCanvas video view, or an avatar when video is off,
 * with nickname, role icon, mic level and stream report overlays. Each setter that takes a
 * Flowable first applies the value passed in, then disposes its previous subscription and
 * subscribes again on the Android main thread, so later values go through the same private update
 * method. updateDoubleClick picks the touch handling from scaleEnable: tap detection on the
 * zoomable layout, or a tap and double-tap overlay driven by a delayed Handler message. A loading
 * overlay appears when the stream enters Subscribe and is hidden by the canvas frame sink after
 * three decoded frames. destory ends every subscription and returns the tile to its loading state.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.boomcore.adapter.BCVideoSink;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.util.DisposableUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

/**
 * Inflates item_video_render_view into itself, so all child lookups in init depend on that
 * layout's ids.
 */
public class VideoRenderView extends FrameLayout {
    private final String TAG = "BM-VideoRenderView";

    private FrameLayout mCvItemVideoRenderView;
    private PowerfulLayout mPflItemVideoRender;
    private FrameLayout mFlItemVideoRender;
    private ImageView mIvItemVideoIdentity;
    private ImageView mIvItemVideoMic;
    private TextView mTvItemVideoNickname;
    private TextView mTvItemVideoReport;
    private ImageView mIvItemVideoAvatar;
    private LinearLayout mLlItemVideoDoubleClick;

    /**
     * Chooses which touch handling updateDoubleClick installs; false by default, so the double-tap
     * overlay is active until setScaleEnable(true).
     */
    private boolean scaleEnable = false;
    /**
     * Decides what a second tap inside TimeClick does: GridMain calls onDoubleClock, SCALE resets
     * the zoom, and DisEnable does nothing, though the pending single click is still cancelled.
     */
    private TypeDoubleEnable mTypeDoubleEnable = TypeDoubleEnable.DisEnable;
    private ConstraintLayout mClItemVideoAvatar;
    private OnDoubleClickListener mOnDoubleClickListener;
    /**
     * Set only by updateMicState; while false, updateAudioLevel ignores level values so they
     * cannot overwrite the muted icon.
     */
    private boolean mAudioEnable;
    private BMConstants.TypeStreamModel typeStreamModel = BMConstants.TypeStreamModel.TypeMain;
    /**
     * Small mode flag and its size, stored by setSwitchSamllEnable and read by updateViewSize on
     * each video state change.
     */
    private boolean isSwitchSamll = false;
    private int mSamllWidth = 0;
    private int mSamllHeight = 0;
    /**
     * Read inside the canvas frame callback; that callback changes its visibility only through
     * post onto the view's thread.
     */
    private volatile ConstraintLayout mClItemVideoLoading;

    public enum TypeDoubleEnable {
        DisEnable,
        SCALE,
        GridMain,
    }

    private Disposable mNickNameDisposable;
    private Disposable mPermissionDisposable;
    private Disposable mAudioEnableDisposable;
    private Handler mMainHandler;

    private PointF mPointF;
    /**
     * Message code for the delayed single click; TimeClick is the double-tap window in
     * milliseconds.
     */
    private final int TypeClick = 0;
    private final int TimeClick = 300;
    private Disposable mVideoEnableDisposable;
    private Disposable mStreamReportDisposable;
    private Disposable mAudioLevelDisposable;
    private Disposable mVideoMirDisposable;
    private Disposable mStateDisposable;
    private BCCanvas mBCCanvas;
    /**
     * Reset to 0 when the stream enters Subscribe and counted up per frame only while the loading
     * overlay is visible.
     */
    private int mFrameCount = 0;//解码的帧数。

    public VideoRenderView(Context context) {
        super(context);
        init(context);
    }

    public VideoRenderView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public VideoRenderView(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        init(context);
    }

    /**
     * The Handler is created before updateDoubleClick runs, because the overlay touch listener
     * schedules and removes messages on it.
     */
    private void init(Context context) {
        // Runs only if the delayed TypeClick message survives the window, i.e. no second
        // touch-down removed it, so it reports a single tap.
        Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == TypeClick) {
                    if (mOnDoubleClickListener != null) {
                        mOnDoubleClickListener.onClick();
                    }
                    return true;
                }
                return false;
            }
        };
        // Bound to the main looper so onClick is delivered on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper(), mCallback);
        LayoutInflater.from(context).inflate(R.layout.item_video_render_view, this);

        mCvItemVideoRenderView = findViewById(R.id.cv_item_video_render_view);
        mPflItemVideoRender = findViewById(R.id.pfl_item_video_render);
        mFlItemVideoRender = findViewById(R.id.fl_item_video_render);
        mIvItemVideoIdentity = findViewById(R.id.iv_item_video_identity);
        mIvItemVideoMic = findViewById(R.id.iv_item_video_mic);
        mTvItemVideoNickname = findViewById(R.id.tv_item_video_nickname);
        mTvItemVideoReport = findViewById(R.id.tv_item_video_report);
        mLlItemVideoDoubleClick = findViewById(R.id.ll_item_video_double_click);
        mIvItemVideoAvatar = findViewById(R.id.iv_item_video_avatar);
        mClItemVideoAvatar = findViewById(R.id.cl_item_video_avatar);
        mClItemVideoLoading = findViewById(R.id.cl_item_video_loading);

        mPflItemVideoRender.setScaleEnable(scaleEnable);
        updateDoubleClick();
    }


    /**
     * 麦克风开启时，按音量更新麦克风图标
     *
     * @param volume 音量
     */
    private void updateAudioLevel(final int volume) {
        // Levels arrive even while muted; skipping them keeps the closed-mic icon shown.
        if (!mAudioEnable) {
            return;
        }
        mIvItemVideoMic.setImageResource(ViewUtils.getAudioLevelIcon(volume));
    }

    /**
     * Scale mode drops the overlay and detects taps on the zoomable layout; otherwise the overlay
     * is shown and tells single from double taps.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateDoubleClick() {
        if (mLlItemVideoDoubleClick == null) {
            return;
        }
        mPflItemVideoRender.setScaleEnable(scaleEnable);
        if (scaleEnable) {
            mLlItemVideoDoubleClick.setOnClickListener(null);
            ViewUtils.setViewVisibility(mLlItemVideoDoubleClick, View.GONE);
            // Returns false for every event so the zoomable layout still receives the gestures it
            // needs for pinch and pan; this mode reports single taps only.
            mPflItemVideoRender.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mPointF = new PointF(motionEvent.getX(), motionEvent.getY());
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (mOnDoubleClickListener != null && mPointF != null) {
                        float distance = ViewUtils.calDistance(mPointF.x, mPointF.y, motionEvent.getX(), motionEvent.getY());
                        // A tap counts only if ViewUtils.calDistance between the down and up
                        // points is under 60, so a drag to pan does not fire onClick.
                        if (distance < 60) {
                            if (mOnDoubleClickListener != null) {
                                mOnDoubleClickListener.onClick();
                            }
                        }
                    }
                    // Cleared after every up, so an up event with no matching down cannot fire a
                    // click.
                    mPointF = null;
                }
                return false;
            });
        } else {
            ViewUtils.setViewVisibility(mLlItemVideoDoubleClick, View.VISIBLE);
            // First down schedules TypeClick after 300 ms; a down while it is still pending is a
            // double tap. Example: downs at 0 and 200 ms remove the message, so in GridMain only
            // onDoubleClock fires; downs at 0 and 400 ms give onClick at 300 ms and schedule a new
            // single click.
            mLlItemVideoDoubleClick.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mMainHandler.hasMessages(TypeClick)) {
                        mMainHandler.sendEmptyMessageDelayed(TypeClick, TimeClick);
                    } else {
                        mMainHandler.removeMessages(TypeClick);
                        if (mTypeDoubleEnable == TypeDoubleEnable.GridMain) {
                            if (mOnDoubleClickListener != null) {
                                mOnDoubleClickListener.onDoubleClock();
                                // Consumes the second down only when a double-tap action actually
                                // ran.
                                return true;
                            }
                        } else if (mTypeDoubleEnable == TypeDoubleEnable.SCALE) {
                            if (mPflItemVideoRender != null) {
                                mPflItemVideoRender.setResetScale();
                                return true;
                            }
                        }
                    }
                }
                return false;
            });
        }
    }

    /**
     * Enabling shows the level-0 icon; later levels replace it through updateAudioLevel.
     */
    private void updateMicState(boolean enable) {
        this.mAudioEnable = enable;
        if (enable) {
            mIvItemVideoMic.setImageResource(R.mipmap.iv_meeting_mic_0);
        } else {
            mIvItemVideoMic.setImageResource(R.mipmap.iv_meeting_mic_close);
        }
    }

    private void updateNickname(String name) {
        // The suffix depends on typeStreamModel, so the model must be set before the name is
        // shown, as setNickName does.
        name += ViewUtils.getScreenSuffix(getContext(), typeStreamModel);
        mTvItemVideoNickname.setText(name);
    }

    @SuppressLint("ResourceAsColor")
    private void updatePermission(BCConstant.BCUserPermission permission) {
        if (permission == BCConstant.BCUserPermission.Master) {
            mIvItemVideoIdentity.setImageResource(R.mipmap.iv_meeting_master);
            ViewUtils.setViewVisibility(mIvItemVideoIdentity, View.VISIBLE);
        } else if (permission == BCConstant.BCUserPermission.Manager) {
            mIvItemVideoIdentity.setImageResource(R.mipmap.iv_meeting_manager);
            ViewUtils.setViewVisibility(mIvItemVideoIdentity, View.VISIBLE);
        } else {
            // Any permission other than Master or Manager clears and hides the identity icon.
            mIvItemVideoIdentity.setImageResource(R.color.color_00000000);
            ViewUtils.setViewVisibility(mIvItemVideoIdentity, View.GONE);
        }
    }

    private void updateStreamReport(String report) {
        mTvItemVideoReport.setText(report);
    }

    /**
     * Only Subscribe is acted on; other states leave the overlay alone, and only the frame sink
     * hides it.
     */
    private void updateStreamState(BCConstant.BCStreamState state) {
        //正在订阅时展示加载界面。
        if (state == BCConstant.BCStreamState.Subscribe) {
            mFrameCount = 0;
            ViewUtils.setViewVisibility(mClItemVideoLoading, View.VISIBLE);
        }
    }

    private void updateVideoMir(boolean enable) {
        // Without a canvas the value is dropped, not stored for a later addCanvas.
        if (null == mBCCanvas) {
            return;
        }
        if (enable) {
            mBCCanvas.setMirror(BCConstant.BCVideoMirrorMode.BCVideoMirrorModeEnabled);
        } else {
            mBCCanvas.setMirror(BCConstant.BCVideoMirrorMode.BCVideoMirrorModeDisabled);
        }
    }

    /**
     * Shows the video view or the avatar, clearing the last frame when video turns off, then
     * resizes the tile for small mode.
     */
    private void updateVideoState(boolean enable) {
        if (enable) {
            ViewUtils.setViewVisibility(mClItemVideoAvatar, View.GONE);
            ViewUtils.setViewVisibility(mFlItemVideoRender, View.VISIBLE);
            if (mBCCanvas != null) {
                ViewUtils.setViewVisibility(mBCCanvas.getView(), View.VISIBLE);
            }
        } else {
            ViewUtils.setViewVisibility(mClItemVideoAvatar, View.VISIBLE);
            ViewUtils.setViewVisibility(mFlItemVideoRender, View.GONE);
            if (mBCCanvas != null) {
                mBCCanvas.clearImage();
                ViewUtils.setViewVisibility(mBCCanvas.getView(), View.GONE);
            }
        }
        updateViewSize(enable);
    }

    /**
     * Used only in small mode. Video on gives width×height in portrait and height×width in
     * landscape; video off gives a width×width square. Example: 90 and 160 in portrait give 90×160
     * with video and 90×90 without; landscape with video gives 160×90.
     */
    private void updateViewSize(boolean enable) {
        if (!isSwitchSamll) {
            return;
        }
        if (ViewUtils.isPortrait(getContext())) {
            if (enable) {
                LayoutParams layoutParams = new LayoutParams(mSamllWidth, mSamllHeight);
                mCvItemVideoRenderView.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams = new LayoutParams(mSamllWidth, mSamllWidth);
                mCvItemVideoRenderView.setLayoutParams(layoutParams);
            }
        } else {
            if (enable) {
                LayoutParams layoutParams = new LayoutParams(mSamllHeight, mSamllWidth);
                mCvItemVideoRenderView.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams = new LayoutParams(mSamllWidth, mSamllWidth);
                mCvItemVideoRenderView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The canvas must be non-null. It is set to fit mode, cleared of any previous image, attached
     * to the render frame, and given a sink that drives the loading overlay.
     */
    public void addCanvas(BCCanvas canvas) {
        mBCCanvas = canvas;
        mBCCanvas.setRenderMode(BCConstant.BCVideoRenderMode.BCVideoRenderModeFit);
        mBCCanvas.clearImage();
        mFlItemVideoRender.addView(canvas.getView());
        mBCCanvas.addVideoSink(new BCVideoSink() {
            @Override
            public void onFrame() {
                // Frames are not counted while the overlay is hidden, so the count starts over
                // only after updateStreamState sets it back to 0.
                if (mClItemVideoLoading == null || mClItemVideoLoading.getVisibility() == View.GONE) {
                    return;
                }
                mFrameCount++;
                // Example after Subscribe: frames 1 and 2 return here, frame 3 posts the hide, and
                // any frames arriving before the hide runs post it again.
                if (mFrameCount < 3) {//连续解码3帧就隐藏loading界面。
                    return;
                }
                // Posted because the sink callback is not assumed to run on the view's thread.
                mClItemVideoLoading.post(() -> ViewUtils.setViewVisibility(mClItemVideoLoading, View.GONE));
            }
        });
    }

    public void clearImage() {
        if (mBCCanvas != null) {
            mBCCanvas.clearImage();
        }
    }

    /**
     * Each subscription is disposed and nulled; the Subscribe call then shows the loading overlay
     * and zeroes the frame count, so a reused tile starts out loading. The canvas stays attached
     * until removeAllCanvas.
     */
    public void destory() {
        DisposableUtil.dispose(mNickNameDisposable);
        DisposableUtil.dispose(mPermissionDisposable);
        DisposableUtil.dispose(mAudioEnableDisposable);
        DisposableUtil.dispose(mVideoEnableDisposable);
        DisposableUtil.dispose(mStreamReportDisposable);
        DisposableUtil.dispose(mAudioLevelDisposable);
        DisposableUtil.dispose(mVideoMirDisposable);
        DisposableUtil.dispose(mStateDisposable);
        mNickNameDisposable = null;
        mPermissionDisposable = null;
        mAudioEnableDisposable = null;
        mVideoEnableDisposable = null;
        mStreamReportDisposable = null;
        mAudioLevelDisposable = null;
        mVideoMirDisposable = null;
        mStateDisposable = null;

        updateStreamState(BCConstant.BCStreamState.Subscribe);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //请求父控件不拦截点击事件，这样点子控件时也不会将事件拦截。
        getParent().requestDisallowInterceptTouchEvent(true);
        // Every event is logged with its action and whether it was consumed.
        boolean b = super.dispatchTouchEvent(ev);
        Log.d("********** VRV", "dispatch : " + ev.getAction() + b);
        return b;
    }

    public BCCanvas getCanvas() {
        return mBCCanvas;
    }

    /**
     * Removing the sink stops frames from touching the loading overlay; dropping the reference
     * makes clearImage and updateVideoMir do nothing until a new addCanvas.
     */
    public void removeAllCanvas() {
        mFlItemVideoRender.removeAllViews();
        if (mBCCanvas != null) {
            mBCCanvas.removeVideoSink();
            mBCCanvas = null;
        }
    }

    /**
     * The mic icon reflects the given value at once; later values come from enableRxEvent,
     * replacing any earlier subscription.
     */
    public void setAudioEnable(boolean enable, Flowable<Boolean> enableRxEvent) {
        updateMicState(enable);
        DisposableUtil.dispose(mAudioEnableDisposable);
        mAudioEnableDisposable = enableRxEvent.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aBoolean -> updateMicState(aBoolean));
    }

    /**
     * Only the latest level stream drives the mic icon; levels are ignored while the mic is off.
     */
    public void setAudioLevel(Flowable<Integer> observable) {
        DisposableUtil.dispose(mAudioLevelDisposable);
        mAudioLevelDisposable = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(integer -> updateAudioLevel(integer));
    }

    public void setAvatar(String path) {
        ViewUtils.setAvatar(getContext(), mIvItemVideoAvatar, path);
    }

    /**
     * Posted so it runs after the current layout pass; a zero width or height is ignored.
     * Constraining all four sides to the parent centres the resized avatar.
     */
    public void setAvatarSize(int width, int height) {
        mIvItemVideoAvatar.post(() -> {
            if (width == 0 || height == 0) {
                return;
            }
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
            mIvItemVideoAvatar.setLayoutParams(layoutParams);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mClItemVideoAvatar);
            constraintSet.connect(mIvItemVideoAvatar.getId(), ConstraintSet.TOP, mClItemVideoAvatar.getId(), ConstraintSet.TOP);
            constraintSet.connect(mIvItemVideoAvatar.getId(), ConstraintSet.LEFT, mClItemVideoAvatar.getId(), ConstraintSet.LEFT);
            constraintSet.connect(mIvItemVideoAvatar.getId(), ConstraintSet.RIGHT, mClItemVideoAvatar.getId(), ConstraintSet.RIGHT);
            constraintSet.connect(mIvItemVideoAvatar.getId(), ConstraintSet.BOTTOM, mClItemVideoAvatar.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(mClItemVideoAvatar);
        });
    }

    /**
     * The model is stored first, so both the initial name and every later name from rxObservable
     * get the matching suffix.
     */
    public void setNickName(BMConstants.TypeStreamModel typeStreamModel, String name, Flowable<String> rxObservable) {
        this.typeStreamModel = typeStreamModel;
        updateNickname(name);
        DisposableUtil.dispose(mNickNameDisposable);
        mNickNameDisposable = rxObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(s -> updateNickname(s));
    }

    /**
     * The icon shows the given role at once, then follows rxObservable on the main thread.
     */
    public void setPermission(BCConstant.BCUserPermission permission, Flowable<BCConstant.BCUserPermission> rxObservable) {
        updatePermission(permission);
        DisposableUtil.dispose(mPermissionDisposable);
        mPermissionDisposable = rxObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(permission1 -> updatePermission(permission1));
    }

    /**
     * Reinstalls touch handling, so switching modes at any time replaces the listener of the other
     * mode.
     */
    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
        if (mPflItemVideoRender != null) {
            mPflItemVideoRender.setScaleEnable(scaleEnable);
        }
        updateDoubleClick();
    }

    /**
     * The report text shows the given string at once, then follows the observable on the main
     * thread.
     */
    public void setStreamReport(String report, Flowable<String> observable) {
        updateStreamReport(report);
        DisposableUtil.dispose(mStreamReportDisposable);
        mStreamReportDisposable = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(s -> updateStreamReport(s));
    }

    /**
     * Applying the initial state first lets a Subscribe value show the loading overlay before any
     * update arrives.
     */
    public void setStreamState(BCConstant.BCStreamState state, Flowable<BCConstant.BCStreamState> observable) {
        updateStreamState(state);
        DisposableUtil.dispose(mStateDisposable);
        mStateDisposable = observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::updateStreamState);
    }

    /**
     * Only stores the values; they take effect on the next updateVideoState.
     */
    public void setSwitchSamllEnable(boolean isSwitchSamll, int samllWidth, int samllHeight) {
        this.isSwitchSamll = isSwitchSamll;
        mSamllWidth = samllWidth;
        mSamllHeight = samllHeight;
    }

    /**
     * Takes effect on the next touch, since both touch listeners read these fields each time.
     */
    public void setTypeDoubleEnable(TypeDoubleEnable typeDoubleEnable, OnDoubleClickListener listener) {
        mTypeDoubleEnable = typeDoubleEnable;
        mOnDoubleClickListener = listener;
    }

    /**
     * Shows video or avatar at once, then follows enableRxEvent on the main thread.
     */
    public void setVideoEnable(boolean enable, Flowable<Boolean> enableRxEvent) {
        updateVideoState(enable);
        DisposableUtil.dispose(mVideoEnableDisposable);
        mVideoEnableDisposable = enableRxEvent.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aBoolean -> updateVideoState(aBoolean));
    }

    /**
     * Mirroring applies only while a canvas is attached.
     */
    public void setVideoMirEnable(boolean enable, Flowable<Boolean> enableRxEvent) {
        updateVideoMir(enable);
        DisposableUtil.dispose(mVideoMirDisposable);
        mVideoMirDisposable = enableRxEvent.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(aBoolean -> updateVideoMir(aBoolean));
    }

    public void updateScale(String streamId) {
        // The zoom is reset for a null or empty id and for any id without "_screen".
        if (TextUtils.isEmpty(streamId)) {
            mPflItemVideoRender.setResetScale();
        } else {
            if (!streamId.contains("_screen")) {
                mPflItemVideoRender.setResetScale();
            }
        }
    }

    /**
     * onClick reports a single tap in either touch mode; onDoubleClock is called only for a double
     * tap in GridMain.
     */
    public interface OnDoubleClickListener {
        void onClick();

        void onDoubleClock();
    }

}
