/*
 * Binds up to two media streams to one inflated list item: the first entry of the list passed to
 * notifyView goes to the main VideoRenderView, and every later entry goes to the sub one, which is
 * drawn on top. Each render view keeps the id of its bound stream in its view tag.
 * clearProRenderer compares that tag with the new id and detaches the old stream from the canvas
 * through BoomCoreAPI before initView attaches the new one. setPosition should run before
 * notifyView, because the sub card's visibility and whether the sub canvas receives a stream both
 * depend on the orientation and horizontal-screen state it stores. Clicks on the item and touches
 * on the main view are passed to the OnVideoChangeListener.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.boomcore.BCConstant;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BMConstants;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.base.OnVideoChangeListener;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;
import cn.dalsano.pelnotec.util.DisplayUtil;
import cn.dalsano.pelnotec.util.TimeLimitUtil;
import cn.dalsano.pelnotec.util.ViewUtils;

import java.util.List;

/**
 * Not a View itself: callers place the root returned by getInflateView in their list and drive it
 * through notifyView and detachedView.
 */
public class MSVideoView {


    /**
     * Variable start
     */
    //打印类标志
    private final String TAG = "BM-MSVideoView";
    //主画布
    private VideoRenderView mVrvItemMsMain;
    //从画布
    private VideoRenderView mVrvItemMsSub;
    //Item 点击区域
    private LinearLayout mLlItemMs;
    //ConstraintLayout
    private ConstraintLayout mClItemMs;
    //从画布容器
    private CardView mCvItemMsSub;
    //画布点击间隔限制
    private TimeLimitUtil mSubClickTimeLimit;
    //Item位置，用于决定mSubClickTimeLimit
    private int position = -1;
    //主画布大小
    private PointF mMainPointf;
    //Item 根布局
    private View mInflateView;
    //屏幕方向，横竖
    private BMConstants.TypeScreenOrientation mOrientation = BMConstants.TypeScreenOrientation.Orientation_Top;
    //横屏下是否显示从画布
    private BMConstants.UICheckState mHSVState = BMConstants.UICheckState.TRUE;
    //Variable end


    /**
     * Listener start
     */
    private OnVideoChangeListener mOnVideoChangeListener;
    //Listener end


    public MSVideoView(Context context) {
        // The layout is inflated with no parent, so its root gets no layout params from XML;
        // setLayoutParams supplies them.
        init(context);
    }


    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        //Find view
        mInflateView = LayoutInflater.from(context).inflate(R.layout.item_ms_video_view, null);
        mLlItemMs = mInflateView.findViewById(R.id.ll_item_ms);
        mClItemMs = mInflateView.findViewById(R.id.cl_item_ms);
        mVrvItemMsMain = mInflateView.findViewById(R.id.vrv_item_ms_main);
        mVrvItemMsSub = mInflateView.findViewById(R.id.vrv_item_ms_sub);
        mCvItemMsSub = mInflateView.findViewById(R.id.cv_item_ms_sub);


        //Init 全屏拖拽切换视频
        int dip2pxWidth = DisplayUtil.dip2px(context, 67);
        int dip2pxHeight = DisplayUtil.dip2px(context, 118);
        // The sub view gets a 67 by 118 dp size for its drag switching, converted to pixels for
        // the current density; at density 3 this is about 201 by 354 px.
        mVrvItemMsSub.setSwitchSamllEnable(true, dip2pxWidth, dip2pxHeight);


        //Init 画布点击屏蔽时间
        mSubClickTimeLimit = new TimeLimitUtil();
        // isClick is checked against this 1200 ms interval before an item click is passed on.
        mSubClickTimeLimit.setIntervalTime(1200);

        //Init 主画布缩放，监听双击
        mVrvItemMsMain.setScaleEnable(true);
        mVrvItemMsMain.setAvatarSize(DisplayUtil.dip2px(context, 80), DisplayUtil.dip2px(context, 80));
        mVrvItemMsMain.setTypeDoubleEnable(VideoRenderView.TypeDoubleEnable.SCALE, new VideoRenderView.OnDoubleClickListener() {
            @Override
            public void onDoubleClock() {
            }

            @Override
            public void onClick() {
                // A single tap on the main view reports OnClick, the same type the touch listener
                // below sends.
                mOnVideoChangeListener.onVideoChange(OnVideoChangeListener.Type.OnClick, null);
            }
        });

        //Init 从画布双击禁用
        mVrvItemMsSub.setTypeDoubleEnable(VideoRenderView.TypeDoubleEnable.DisEnable, null);

        //Init 画布点击功能
        mLlItemMs.setOnClickListener(v -> {
            // Only the item at position 0 reacts to clicks, and only when the time limit allows
            // it; other positions ignore them.
            if (position == 0 && mSubClickTimeLimit.isClick()) {
                if (mOnVideoChangeListener != null) {
                    if (mVrvItemMsSub != null) {
                        // Both views have their images cleared before the listener is told, so no
                        // leftover frame stays on screen during the change.
                        mVrvItemMsSub.clearImage();
                    }
                    if (mVrvItemMsMain != null) {
                        mVrvItemMsMain.clearImage();
                    }
                    mOnVideoChangeListener.onVideoChange(OnVideoChangeListener.Type.OnClickVideo, null);
                }

            }
        });


        //Init 点击事件
        mVrvItemMsMain.setOnTouchListener((v, event) -> {
            // Every touch on the main view reports OnClick, including move and up events.
            if (mOnVideoChangeListener != null) {
                mOnVideoChangeListener.onVideoChange(OnVideoChangeListener.Type.OnClick, null);
            }
            // Returning false leaves the event unconsumed, so the view's own scaling and
            // double-tap handling still receive it.
            return false;
        });

    }


    /**
     * The tag holds the stream id currently bound to vrv. The new id is stored first, and the old
     * stream is unbound from this canvas only when it was non-empty and differs, so rebinding the
     * same stream keeps its link. Passing "" with clearView true unbinds whatever was there and
     * removes the canvases. Any exception, including a tag that is not a String, is caught and
     * printed.
     */
    private void clearProRenderer(VideoRenderView vrv, String streamId, boolean clearView) {
        if (vrv == null) {
            return;
        }
        try {
            //清理stream + canvas关联
            Object tag = vrv.getTag();
            String tagStreamID = "";
            if (tag != null) {
                tagStreamID = (String) tag;
            }
            vrv.setTag(streamId);
            if (!TextUtils.isEmpty(tagStreamID) && !TextUtils.equals(streamId, tagStreamID)) {
                BoomCoreAPI.getInstance().removeStreamCanvas(tagStreamID, vrv.getCanvas());
            }
            //清理画面
            if (clearView) {
                vrv.removeAllCanvas();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The canvas is reused while the view has one, so later calls change only the stream binding
     * and the displayed state. With three or more entries, each later one passes through here for
     * the sub view in turn; for A, B, C the sub view is bound to B, then clearProRenderer unbinds
     * B and C stays.
     */
    private void initView(VideoRenderView renderView, BMStreamDiff streamDiff) {
        //Data Source
        BMStreamModel bmStreamModel = streamDiff.getBmStreamModel();
        String streamID = bmStreamModel.getStreamId();


        //解绑旧canvas，删除旧canvas，切换，删除
        clearProRenderer(renderView, streamID, false);
        BCCanvas canvas = renderView.getCanvas();
        //新增新canvas
        if (canvas == null) {
            // A new canvas in fit mode is made only when the view has none yet.
            canvas = BoomCoreAPI.getInstance().createCanvas(mInflateView.getContext());
            canvas.setRenderMode(BCConstant.BCVideoRenderMode.BCVideoRenderModeFit);

            //从画布置于顶层
            if (renderView == mVrvItemMsSub) {
                // The sub canvas is set as a media overlay so it draws above the main view's
                // canvas.
                setZOrderMediaOverlay(canvas, true);
            }
            renderView.addCanvas(canvas);
        }


        renderView.setNickName(bmStreamModel.getTypeStreamModel(), bmStreamModel.getNickName(), bmStreamModel.getNickNameObservable());
        renderView.setPermission(bmStreamModel.getPermission(), bmStreamModel.getPermissionObservable());
        renderView.setAudioEnable(bmStreamModel.getAudioEnable(), bmStreamModel.getAudioEnableObservable());
        renderView.setVideoEnable(bmStreamModel.getVideoEnable(), bmStreamModel.getVideoEnableObservable());
        renderView.setStreamReport(bmStreamModel.getStreamReport(), bmStreamModel.getStreamReportObservable());
        renderView.setVideoMirEnable(bmStreamModel.getVideoMir(), bmStreamModel.getVideoMirObservable());
        renderView.setAudioLevel(bmStreamModel.getAudioLevelObservable());
        renderView.setAvatar(bmStreamModel.getAvatar());
        renderView.updateScale(bmStreamModel.getStreamId());
        renderView.setStreamState(bmStreamModel.getStreamState(), bmStreamModel.getStreamStateObservable());


        //注意：是否赋予Canvas Stream
        boolean addCanvas = renderView != mVrvItemMsSub || mHSVState != BMConstants.UICheckState.FALSE || mOrientation == BMConstants.TypeScreenOrientation.Orientation_Top;


        // addCanvas is false only for the sub view when the horizontal-screen state is FALSE and
        // the orientation is not Orientation_Top. In that case the stream gets no canvas, though
        // the tag below still records its id, and notifyView hides the sub card in the same case.
        if (addCanvas) {
            BoomCoreAPI.getInstance().addStreamCanvas(bmStreamModel.getStreamId(), canvas);
        }

        //主画布更改通过此tag判断streamId是否一致
        renderView.setTag(bmStreamModel.getStreamId());
    }


    /**
     * 设置canvas是否置于媒体层之上
     *
     * @param canvas
     * @param onTop
     */
    private void setZOrderMediaOverlay(BCCanvas canvas, boolean onTop) {
        if (canvas == null) {
            return;
        }
        canvas.setZOrderMediaOverlay(onTop);
    }


    public void detachedView(boolean isUnbind) {
        Log.d(TAG, "detachedView : ");
        clearProRenderer(mVrvItemMsMain, "", true);
        clearProRenderer(mVrvItemMsSub, "", true);
    }


    public View getInflateView() {
        return mInflateView;
    }


    /**
     * 通过此方法更新全部view
     *
     * @param mStreamDiffList
     */
    public void notifyView(List<BMStreamDiff> mStreamDiffList) {
        // The list must be non-null, since size() is read before any check.
        Log.d(TAG, "notifyView : " + mStreamDiffList.size());

        //Visible
        if (mStreamDiffList.size() < 2) {
            // With fewer than two entries the sub view is unbound and hidden. With an empty list
            // the loop below does nothing, so the main view keeps its previous stream.
            clearProRenderer(mVrvItemMsSub, "", true);
            ViewUtils.setViewVisibility(mCvItemMsSub, View.GONE);
        } else {
            // In Orientation_Top the sub card is always shown. Otherwise it follows the
            // horizontal-screen state, and any value other than TRUE hides it.
            if (mOrientation == BMConstants.TypeScreenOrientation.Orientation_Top) {
                ViewUtils.setViewVisibility(mCvItemMsSub, View.VISIBLE);
            } else {
                if (mHSVState == BMConstants.UICheckState.TRUE) {
                    ViewUtils.setViewVisibility(mCvItemMsSub, View.VISIBLE);
                } else {
                    ViewUtils.setViewVisibility(mCvItemMsSub, View.GONE);

                }
            }
        }


        //Init
        int size = mStreamDiffList.size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                initView(mVrvItemMsMain, mStreamDiffList.get(i));
            } else {
                initView(mVrvItemMsSub, mStreamDiffList.get(i));
            }
        }

    }

    public void setLayoutParams(RecyclerView.LayoutParams mMsLayoutParams) {
        mInflateView.setLayoutParams(mMsLayoutParams);
    }

    /**
     * Returns early when the size equals the last one, compared field by field. The caller's
     * PointF object is kept, not copied.
     */
    public void setMainSize(PointF mPointf) {
        if (mPointf == null) {
            return;
        }

        if (mMainPointf != null) {
            if (mMainPointf.x == mPointf.x && mMainPointf.y == mPointf.y) {
                return;
            }
        }

        mMainPointf = mPointf;

        // The layout change is posted to the main view's queue, and mMainPointf is read when the
        // task runs, so a newer size set in between is the one applied. Coordinates are truncated
        // to int, for example 359.8 becomes 359.
        mVrvItemMsMain.post(() -> {
            ConstraintLayout.LayoutParams msLayoutParams = new ConstraintLayout.LayoutParams((int) mMainPointf.x, (int) mMainPointf.y);

            mVrvItemMsMain.setLayoutParams(msLayoutParams);


            //约束主画布四边到父布局
            ConstraintSet constraintSet = new ConstraintSet();
            // The current constraints are cloned first so only the main view's edges change and
            // other views keep theirs; connecting all four sides centres the fixed-size view in
            // the parent.
            constraintSet.clone(mClItemMs);
            constraintSet.connect(mVrvItemMsMain.getId(), ConstraintSet.TOP, mClItemMs.getId(), ConstraintSet.TOP);
            constraintSet.connect(mVrvItemMsMain.getId(), ConstraintSet.LEFT, mClItemMs.getId(), ConstraintSet.LEFT);
            constraintSet.connect(mVrvItemMsMain.getId(), ConstraintSet.RIGHT, mClItemMs.getId(), ConstraintSet.RIGHT);
            constraintSet.connect(mVrvItemMsMain.getId(), ConstraintSet.BOTTOM, mClItemMs.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(mClItemMs);
        });

    }


    public void setOnVideoChangeListener(OnVideoChangeListener onVideoChangeListener) {
        this.mOnVideoChangeListener = onVideoChangeListener;
    }


    /**
     * Item位置，用于判断是否监听从画面点击
     *
     * @param position
     */
    public void setPosition(int position, BMConstants.TypeScreenOrientation orientation, BMConstants.UICheckState hsvState) {
        // Values are only stored here; they take effect on the next notifyView or click.
        this.position = position;
        this.mOrientation = orientation;
        this.mHSVState = hsvState;
    }


}
