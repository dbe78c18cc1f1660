/*
 * A RelativeLayout that the user drags with one finger, and scales and rotates with two, by
 * changing its translation, scale and rotation properties rather than its layout position.
 * onTouchEvent keeps a mode in moveType (0 none, 1 drag, 2 pinch) along with the last raw pointer
 * position or the last two-finger spacing and angle. Each move applies only the change from those
 * stored values. The remaining members store image details, sizes and flags for callers through
 * getters and setters.
 */
package cn.dalsano.pelnotec.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ScRelativeLayout extends RelativeLayout {

    private static final String TAG = "MoveLinearLayout";
    public static final float DEFAULT_RATIO = 1.0f;
    private int lastX;
    private int lastY;
    private int dragDirection;
    private int oriLeft;
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    private int oriHeight;
    private int oriWidth;
    private int identity = 0;
    private boolean isBorder = true;
    private Paint mBorderPaint;

    private int minWidth = 180;
    private int minHeight = 120;

    private OnTouchListener mOnTouchListener;
    private String imgLogcalBitmap;

    private static final int LEFT = 22;
    private static final int TOP = 21;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private float ratio = DEFAULT_RATIO;        //该属性设定高宽的比值，默认值会1.0

    private boolean isBubble = false;

    private int mDeleteHeight = 0;
    private int mDeleteWidth = 0;

    private boolean isInDeleteArea = false;
    private String imgUrlPath;
    private String imgLocalPath;
    private int imgLocalId;
    private int imgType;
    private boolean isImage = false;

    private int screenWidth;
    private int screenHeight;

    private int moveType;
    private float actionX;
    private float actionY;
    private float translationX;
    private float translationY;

    /**
     * Scale and rotation start at identity and keep accumulating across gestures, so a new pinch
     * continues from the previous result.
     */
    private float scale = 1f;
    private float spacing;
    private float rotation;
    private float degree;

    public ScRelativeLayout(Context context, float ratio) {
        super(context);
        this.ratio = ratio;
        init(context);
    }

    public ScRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Lower bound for the minimum-size setters: height is kept at 2 × 60 = 120 and width at 3 × 60
     * = 180, matching the default minimums.
     */
    private int touchAreaLength = 60; //边缘触摸的范围

    protected interface OnTouchListener {
        void onTouch(ScRelativeLayout layout);
    }

    /**
     * @return 两点间的 相隔距离
     */
    private float getSpacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it needs at least two pointers in the event; it is only
        // called in pinch mode.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * @return 获取旋转角度
     */
    private float getDegree(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // atan2 yields an angle from -180 to 180 degrees; for example, dx = 0 and dy = 10 gives
        // 90.
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    private void init(Context context) {
        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.RED);
        mBorderPaint.setStrokeWidth(5);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Placeholder bounds of 500 until setViewWidthHeight supplies the real size.
        screenHeight = 500;
        screenWidth = 500;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN://单点触摸（第一根手指按下）
                // A listener must be set before the first touch, because it is called on every
                // first-finger down.
                mOnTouchListener.onTouch(this);
                moveType = 1;
                actionX = event.getRawX();
                actionY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so a finger left on screen after a pinch does
            // nothing until a new first-finger down.
            case MotionEvent.ACTION_POINTER_UP://多点触摸（当多根手指离开屏幕，只剩一根手指在屏幕上）
                moveType = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (moveType == 1) {
                    // Raw screen coordinates are used because they do not shift as the view
                    // translates, unlike view-relative coordinates. Example: with translationX 10,
                    // previous raw x 100 and new raw x 115, the view moves to 25.
                    translationX = translationX + event.getRawX() - actionX;
                    translationY = translationY + event.getRawY() - actionY;
                    setTranslationX(translationX);
                    setTranslationY(translationY);
                    actionX = event.getRawX();
                    actionY = event.getRawY();
                } else if (moveType == 2) {
                    //缩放
                    scale = scale * getSpacing(event) / spacing;
                    spacing = getSpacing(event);
                    setScaleX(scale);//缩放x轴
                    setScaleY(scale);//缩放y轴

                    rotation = rotation + getDegree(event) - degree;
                    degree = getDegree(event);
                    // Wraps only once the angle passes ±360, so 370 becomes 10 and -365 becomes
                    // -5.
                    if (rotation > 360) {
                        rotation = rotation - 360f;
                    }
                    if (rotation < -360) {
                        rotation = rotation + 360f;
                    }
                    setRotation(rotation);
                }
                // Every event is consumed so that the view keeps receiving the rest of the
                // gesture.
                return true;

            case MotionEvent.ACTION_POINTER_DOWN://多点触摸（第二手指按下）
                moveType = 2;
                // Baselines for pinch and rotation, taken when the second finger lands; each move
                // applies the change since the previous event and then takes its values.
                spacing = getSpacing(event);
                degree = getDegree(event);
                break;


        }
        return true;
    }

    public int getIdentity() {
        return identity;
    }

    public boolean isBorder() {
        return isBorder;
    }

    public boolean isBubble() {
        return isBubble;
    }

    public String getImgLogcalBitmap() {
        return imgLogcalBitmap;
    }

    public void setBorder(boolean isBorder) {
        this.isBorder = isBorder;
    }

    public void setBubble(boolean isBubble) {
        this.isBubble = isBubble;
    }

    public void setDeleteWidthHeight(int viewWidths, int viewHeights) {
        // Uses screenWidth, so setViewWidthHeight should run first; with the default 500 and a
        // view width of 100, the result is 400.
        mDeleteWidth = screenWidth - viewWidths;
        mDeleteHeight = viewHeights;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setImgLogcalBitmap(String imgLogcalBitmap) {
        this.imgLogcalBitmap = imgLogcalBitmap;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        // Example: setMinHeight(80) is raised to 120.
        if (this.minHeight < touchAreaLength * 2) {
            this.minHeight = touchAreaLength * 2;
        }
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        // Example: setMinWidth(100) is raised to 180.
        if (this.minWidth < touchAreaLength * 3) {
            this.minWidth = touchAreaLength * 3;
        }
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    public void setOriHeight(int oriHeight) {
        this.oriHeight = oriHeight;
    }

    public void setOriWidth(int oriWidth) {
        this.oriWidth = oriWidth;
    }

    public int getOriHeight() {
        return oriHeight;
    }

    public int getOriWidth() {
        return oriWidth;
    }

    public int getImgType() {
        return imgType;
    }

    public String getImgUrlPath() {
        return imgUrlPath;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public int getImgLocalId() {
        return imgLocalId;
    }

    public void setImgLocalId(int imgLocalId) {
        this.imgLocalId = imgLocalId;
    }

    public void setImgLocalPath(String imgLocalPath) {
        this.imgLocalPath = imgLocalPath;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setImgUrlPath(String imgUrlPath) {
        this.imgUrlPath = imgUrlPath;
    }

    /**
     * Replaces the placeholder 500 × 500 bounds that setDeleteWidthHeight relies on.
     */
    public void setViewWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }
}
