/*
 * Builds a grid of video cells inside a FlexboxLayout inflated from a layout resource, meant to be
 * handed out through getInflateView. notifyView first drops children beyond the new list size,
 * then reuses or creates one VideoRenderView per stream, sizes it from a map keyed by stream
 * count, and binds the stream's model. Each cell's tag holds the stream ID bound to it, so
 * rebinding can tell when a cell changes streams and detach the old stream's canvas through
 * BoomCoreAPI. Click and double-click events go to the optional OnVideoChangeListener.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dalsano.boomcore.BCCanvas;
import cn.dalsano.pelnotec.R;
import cn.dalsano.pelnotec.sdk.BoomCoreAPI;
import cn.dalsano.pelnotec.sdk.bean.BMStreamModel;
import cn.dalsano.pelnotec.ui.base.OnVideoChangeListener;
import cn.dalsano.pelnotec.ui.bean.BMStreamDiff;

import com.google.android.flexbox.AlignContent;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import java.util.List;
import java.util.Map;

/**
 * 网格控件
 */
public class GridVideoView {
    private View mInflateView;
    private FlexboxLayout mFblGridVideo;
    private OnVideoChangeListener mOnVieoChangeListener;
    private final String TAG = "BM-GridVideoView";

    public GridVideoView(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the root has no layout params until setLayoutParams supplies
        // RecyclerView ones.
        mInflateView = LayoutInflater.from(context).inflate(R.layout.item_grid_video_view, null);
        mFblGridVideo = mInflateView.findViewById(R.id.fbl_grid_video);
        // Cells flow in rows, with both the items and the wrapped lines centered.
        mFblGridVideo.setFlexDirection(FlexDirection.ROW);
        mFblGridVideo.setJustifyContent(JustifyContent.CENTER);
        mFblGridVideo.setAlignContent(AlignContent.CENTER);
    }

    public View getInflateView() {
        return mInflateView;
    }

    /**
     * 刷新界面
     *
     * @param list              集合
     * @param performanceWindow 是否是高级模式
     */
    public void notifyView(List<BMStreamDiff> list, Map<Integer, PointF> windowDataMap, boolean performanceWindow) {
        // Only children at indices at or beyond the new size are removed. For example, with 6
        // children and 4 streams, indices 5 and 4 go and 0 to 3 are kept for reuse.
        clearFlexView(list.size(), true);
        initFlexView(list, windowDataMap, performanceWindow);
    }

    private void initFlexView(List<BMStreamDiff> list, Map<Integer, PointF> windowDataMap, boolean performanceWindow) {
        // The map must contain a key equal to the stream count, because windowData is dereferenced
        // below without a null check.
        PointF windowData = windowDataMap.get(list.size());
        for (int i = 0, isize = list.size(); i < isize; i++) {
            // Reuses the child at the same index; the cast expects every child of the grid to be a
            // VideoRenderView.
            VideoRenderView videoRenderView = (VideoRenderView) mFblGridVideo.getChildAt(i);
            boolean change = false;
            if (videoRenderView == null) {
                change = true;
                videoRenderView = new VideoRenderView(mInflateView.getContext());
            }
            BMStreamDiff bmStreamDiff = list.get(i);
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) videoRenderView.getLayoutParams();
            if (params == null) {
                // Both values are overwritten by the cell size just below.
                params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
            }
            // Params are only reassigned when the size actually differs, which avoids triggering a
            // layout request for unchanged cells.
            if (params.width != (int) windowData.x || params.height != (int) windowData.y) {
                Log.d(TAG, "VideoGridView.initView : " + windowData.x + " : " + windowData.y);
                params.width = (int) (windowData.x);
                params.height = (int) (windowData.y);
                videoRenderView.setLayoutParams(params);
            }
            initView(videoRenderView, bmStreamDiff, performanceWindow);
            // A new view is appended only after binding; since the earlier indices are already
            // filled, it lands at position i.
            if (change) {
                mFblGridVideo.addView(videoRenderView);
            }
        }
    }

    /**
     * 界面单个创建
     *
     * @param videoRenderView     对象
     * @param bmStreamDiff        bean类
     * @param isOpenhighWD        是否开启高级流模式
     */
    private void initView(VideoRenderView videoRenderView, BMStreamDiff bmStreamDiff, boolean isOpenhighWD) {
        BMStreamModel bmStreamModel = bmStreamDiff.getBmStreamModel();
        // Passing the new stream ID detaches the cell's canvas from its old stream only when that
        // ID differs, and false keeps the canvas itself.
        clearProRenderer(videoRenderView, bmStreamModel.getStreamId(), false);
        BCCanvas bcCanvas = videoRenderView.getCanvas();
        // A canvas is created only in performance mode and only if the cell has none; otherwise
        // the existing canvas, possibly null, is what gets registered below.
        if (isOpenhighWD && bcCanvas == null) {
            bcCanvas = BoomCoreAPI.getInstance().createCanvas(mInflateView.getContext());
            videoRenderView.addCanvas(bcCanvas);
            bcCanvas.setZOrderMediaOverlay(false);
        }
        // Each listener captures this cell's model, so events report the stream shown at bind
        // time.
        videoRenderView.setTypeDoubleEnable(VideoRenderView.TypeDoubleEnable.GridMain, new VideoRenderView.OnDoubleClickListener() {
            @Override
            public void onClick() {
                if (mOnVieoChangeListener != null) {
                    mOnVieoChangeListener.onVideoChange(OnVideoChangeListener.Type.OnClick, bmStreamModel);
                }
            }

            @Override
            public void onDoubleClock() {
                if (mOnVieoChangeListener != null) {
                    mOnVieoChangeListener.onVideoChange(OnVideoChangeListener.Type.OnDoubleClick, bmStreamModel);
                }
            }
        });
        // Each setter receives the current value together with its observable.
        videoRenderView.setNickName(bmStreamModel.getTypeStreamModel(), bmStreamModel.getNickName(), bmStreamModel.getNickNameObservable());
        videoRenderView.setPermission(bmStreamModel.getPermission(), bmStreamModel.getPermissionObservable());
        videoRenderView.setAudioEnable(bmStreamModel.getAudioEnable(), bmStreamModel.getAudioEnableObservable());
        videoRenderView.setVideoEnable(bmStreamModel.getVideoEnable(), bmStreamModel.getVideoEnableObservable());
        videoRenderView.setStreamReport(bmStreamModel.getStreamReport(), bmStreamModel.getStreamReportObservable());
        videoRenderView.setAudioLevel(bmStreamModel.getAudioLevelObservable());
        videoRenderView.setVideoMirEnable(bmStreamModel.getVideoMir(), bmStreamModel.getVideoMirObservable());
        videoRenderView.setAvatar(bmStreamModel.getAvatar());
        videoRenderView.setStreamState(bmStreamModel.getStreamState(), bmStreamModel.getStreamStateObservable());
        // The canvas is registered before the tag is set, so the next clearProRenderer on this
        // cell sees this ID as the old stream.
        BoomCoreAPI.getInstance().addStreamCanvas(bmStreamModel.getStreamId(), bcCanvas);
        videoRenderView.setTag(bmStreamModel.getStreamId());
    }

    private void clearFlexView(int startIndex, boolean clearAll) {
        int childCount = mFblGridVideo.getChildCount();
        Log.d("********&&&", "clearFlexView : " + startIndex + " : " + startIndex + " : " + clearAll);
        // Walks backwards so that removeViewAt does not shift the children that still have to be
        // visited.
        for (int i = childCount - 1; i >= startIndex; i--) {
            // Each child has its own try, so one failing cleanup does not stop the rest from being
            // removed.
            try {
                VideoRenderView childAt = (VideoRenderView) mFblGridVideo.getChildAt(i);
                mFblGridVideo.removeViewAt(i);
                // An empty stream ID unbinds any stream that was tagged on the cell and leaves the
                // tag empty.
                clearProRenderer(childAt, "", clearAll);
                Log.d("********&&&", "clearFlexView : " + i);
                childAt.removeAllCanvas();
                childAt.destory();
                childAt.setTypeDoubleEnable(VideoRenderView.TypeDoubleEnable.DisEnable, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearProRenderer(VideoRenderView videoRenderView, String streamId, boolean clearAll) {
        if (videoRenderView == null) {
            return;
        }
        try {
            // The tag holds the stream ID last bound by initView, or an empty string after a
            // clear.
            Object tag = videoRenderView.getTag();
            String oldStreamId = "";
            if (tag != null) {
                oldStreamId = (String) tag;
            }
            videoRenderView.setTag(streamId);
            // Nothing is detached when the cell had no stream or is rebound to the same one. For
            // example, rebinding stream "a" to a cell tagged "a" keeps the existing registration.
            if (!TextUtils.isEmpty(oldStreamId) && !TextUtils.equals(streamId, oldStreamId)) {
                BoomCoreAPI.getInstance().removeStreamCanvas(oldStreamId, videoRenderView.getCanvas());
            }
            if (clearAll) {
                videoRenderView.removeAllCanvas();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnVideoChangeListener(OnVideoChangeListener onVideoChangeListener) {
        this.mOnVieoChangeListener = onVideoChangeListener;
    }

    public void setLayoutParams(RecyclerView.LayoutParams params) {
        mInflateView.setLayoutParams(params);
    }

    /**
     * Removes every cell.
     */
    public void detachedView(boolean clearAll) {
        // A start index of 0 removes every cell; clearAll is forwarded to clearProRenderer for
        // each one.
        clearFlexView(0, clearAll);
    }
}
