/*
 * A RelativeLayout that moves itself with one finger and scales and rotates itself with two, by
 * updating its translation, scale and rotation view properties from touch events. moveType records
 * the current gesture. ACTION_DOWN starts a drag and tells the listener set through
 * setOnTouchListener; ACTION_POINTER_DOWN switches to pinch and twist with a starting spacing and
 * angle; lifting a finger stops both. Translation, scale and rotation accumulate in fields, so
 * each new gesture continues from where the last one left the view. Most of the rest stores image
 * details, sizes and flags for callers through getters and setters.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 支持自由拖动、缩放、旋转的RelativeLayout
 */
public class MoveLayout extends RelativeLayout {
    private static final String TAG = "MoveLinearLayout";
    // 画缩放控制点边框的Paint
    private Paint mBorderPaint;
    // 是否画边框
    private boolean isBorder = true;
    // 拖动方向 水平垂直方向
    private int dragDirection = 0;
    // 标记：并发时识别同一组合索引
    private int identity = 0;
    // 本地图片信息
    private String imgLocalPath;
    private String imgUrlPath;
    private int imgLocalId;
    private int imgType;
    private String editBg;
    // 全局缩放比例
    private float scale = 1.0f;
    private boolean isImage = false;

    // 移动方式：0 无，1 单指拖动，2 双指缩放旋转
    private int moveType;

    // 触摸区域长度,判断左右移动区域范围 (单位：像素)
    private int touchAreaLength = 60;
    // 判断平移最小高度 (单位：像素)
    private int minHeight = 120;
    // 判断平移最小宽度 (单位：像素)
    private int minWidth = 180;

    /**
     * The ratio kept when a constructor without a ratio argument is used.
     */
    public static final float DEFAULT_RATIO = 1.0f;

    private final static int LEFT_TOP = 17;
    private final static int RIGHT_TOP = 18;
    private final static int LEFT_BOTTOM = 19;
    private final static int RIGHT_BOTTOM = 20;
    private final static int TOP = 21;
    private final static int LEFT = 22;
    private final static int BOTTOM = 23;
    private final static int RIGHT = 24;
    private final static int CENTER = 25;

    // 横向X，纵向Y距离偏移值
    private float translationX, translationY;

    private int lastX, lastY;
    /**
     * Last raw screen position of the dragging finger; each move adds the change since this point
     * to the translation.
     */
    private float actionX, actionY;

    // 存放控件内控件的最外的上下左右边距
    private int oriRight, oriBottom, oriLeft, oriTop;

    // 控件的宽高（单位：像素）
    private int oriWidth;
    private int oriHeight;

    // 两个触点之间的距离
    private float spacing;
    // 上一个双指事件时两个触点的角度
    private float degree;

    //旋转控件，view本身旋转的角度
    private float rotation;

    // 拖动监听器
    private OnTouchListener mOnTouchListener;

    // 垃圾桶的宽高
    private int mDeleteHeight = 0;
    private int mDeleteWidth = 0;

    // 屏幕宽高
    private int screenHeight;
    private int screenWidth;

    // 是否特殊处理对话气泡，位置限制在父布局
    private boolean isBubble = false;

    // 是否处于垃圾桶区域
    private boolean isInDeleteArea = false;

    private String imgLogcalBitmap;

    // Scale factor
    private float ratio = DEFAULT_RATIO;

    public MoveLayout(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        init(context);
    }

    public MoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoveLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so a second finger's down or up event matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP whatever its index.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 单触点 单指拖动
                mOnTouchListener.onTouch(this);
                moveType = 1;
                // Raw coordinates are screen based, so moving the view does not shift the
                // reference point as view-local coordinates would.
                actionX = event.getRawX();
                actionY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 1) {
                    // For example, actionX 100 and a move to raw x 130 add 30 px to translationX.
                    translationX = translationX + (event.getRawX() - actionX);
                    translationY = translationY + (event.getRawY() - actionY);

                    this.setTranslationX(translationX);
                    this.setTranslationY(translationY);

                    actionX = event.getRawX();
                    actionY = event.getRawY();
                } else if (moveType == 2) {
                    // 多点触屏：前两个触点距离、角度
                    float newDist = getSpacing(event);
                    // 缩放
                    scale = scale * newDist / spacing;
                    // Scale changes by the ratio of the new spacing to the previous one, so 200 px
                    // to 250 px multiplies it by 1.25. Storing the new spacing makes the next move
                    // relative to this one.
                    spacing = newDist;
                    this.setScaleX(scale);
                    this.setScaleY(scale);

                    // 累加本次旋转角度
                    rotation = rotation + getDegree(event) - degree;
                    // Rotation adds the angle change since the previous event. The wrap keeps it
                    // between -360 and 360, for example 370 becomes 10; values inside that range
                    // are kept as they are.
                    degree = getDegree(event);
                    if (rotation > 360) {
                        rotation -= 360;
                    }
                    if (rotation < -360) {
                        rotation += 360;
                    }
                    //旋转
                    this.setRotation(rotation);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends any gesture.
                moveType = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                // These are the starting distance and angle for the two-finger gesture; each move
                // then applies the change since the previous event and keeps its values.
                spacing = getSpacing(event);
                degree = getDegree(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After a second finger lifts, moveType is 0, so the remaining finger moves
                // nothing until a new ACTION_DOWN.
                moveType = 0;
                break;
        }
        // Every event is consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }

    // 触碰两点间距离
    private float getSpacing(MotionEvent event) {
        // Uses the first two pointers in view-local coordinates; it is only called while two or
        // more fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 取旋转角度
    private float getDegree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the angle of the line from pointer 1 to pointer 0, converted to degrees in
        // the range -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // 初始化控件
    private void init(Context context) {
        // 设置选择边框颜色
        mBorderPaint = new Paint();
        // 红色
        mBorderPaint.setColor(Color.RED);
        // 设置宽度
        mBorderPaint.setStrokeWidth(5f);
        mBorderPaint.setAntiAlias(true);
        // 空心
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The screen size is 500 by 500 px until setViewWidthHeight replaces it;
        // setDeleteWidthHeight reads screenWidth.
        screenWidth = 500;
        screenHeight = 500;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getOriWidth() {
        return oriWidth;
    }

    public void setOriWidth(int oriWidth) {
        this.oriWidth = oriWidth;
    }

    public int getOriHeight() {
        return oriHeight;
    }

    public void setOriHeight(int oriHeight) {
        this.oriHeight = oriHeight;
    }

    public boolean isBorder() {
        return isBorder;
    }

    public void setBorder(boolean isBorder) {
        this.isBorder = isBorder;
    }

    /**
     * A listener of this nested type, set through setOnTouchListener below, is told on each
     * ACTION_DOWN.
     */
    protected interface OnTouchListener {
        void onTouch(View v);
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        // Clamped to twice the touch area length, 120 px with the default of 60, so 80 becomes
        // 120.
        if (this.minHeight < 2 * touchAreaLength) {
            this.minHeight = 2 * touchAreaLength;
        }
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        // Clamped to three times the touch area length, 180 px by default, so 100 becomes 180.
        if (this.minWidth < 3 * touchAreaLength) {
            this.minWidth = 3 * touchAreaLength;
        }
    }

    public void setDeleteWidthHeight(int viewWidths, int viewHeights) {
        // The delete width is taken from the current screenWidth, so setViewWidthHeight must come
        // first. With screenWidth 1080 and viewWidths 200 it is 880; before that call it is 500
        // minus viewWidths.
        mDeleteWidth = screenWidth - viewWidths;
        mDeleteHeight = viewHeights;
    }

    public void setViewWidthHeight(int viewWidths, int viewHeights) {
        screenWidth = viewWidths;
        screenHeight = viewHeights;
    }

    /**
     * 设置是否特殊处理气泡
     *
     * @param isBubble
     */
    public void setBubble(boolean isBubble) {
        this.isBubble = isBubble;
    }

    public boolean isBubble() {
        return isBubble;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }


    public String getEditBg() {
        return editBg;
    }

    public void setEditBg(String editBg) {
        this.editBg = editBg;
    }


    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public String getImgUrlPath() {
        return imgUrlPath;
    }

    public void setImgUrlPath(String imgUrlPath) {
        this.imgUrlPath = imgUrlPath;
    }

    public int getImgLocalId() {
        return imgLocalId;
    }

    public void setImgLocalId(int imgLocalId) {
        this.imgLocalId = imgLocalId;
    }

    public String getImgLogcalBitmap() {
        return imgLogcalBitmap;
    }

    public void setImgLogcalBitmap(String imgLogcalBitmap) {
        this.imgLogcalBitmap = imgLogcalBitmap;
    }

    /**
     * This takes the nested OnTouchListener, so it overloads View.setOnTouchListener rather than
     * replacing it, and only a listener given here is told on ACTION_DOWN.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }
}
