/*
 * Draws a round control pad split into up, right, down and left sectors plus an optional center
 * disc, and reports which region is held. A press records the touched region so onDraw tints that
 * sector and swaps in the selected icon, then starts a 100 ms repeating callback that reports the
 * region to the listener until the finger lifts or the gesture is cancelled. Region tests and
 * drawing share mCenter, mRadius, mWidth and mHeight, which onMeasure sets.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.appbase.util.OSUtil;

/**
 * 圆形方向盘自定义控件
 *
 */

public class CircleSteeringWheelView extends View {

    /**
     * 中间点
     */
    float mCenter = 1;

    int mWidth;
    int mHeight;
    //当前触摸的方向
    int clickAreaPictureAngle = 0;
    /**
     * False only while a finger is down; every selected-state check requires it false, so nothing
     * is highlighted at rest.
     */
    boolean isChangeIconState = true;

    //是否使用默认的上下左右图标
    boolean isUseDefIcon = true;

    Paint mPaint;

    int backGroundSelectColor;//选中背景颜色
    int backGroundUnSelectColor;//未选中背景颜色

    //上下左右图片与view边框的间距
    int iconSpacing;

    float mRadius = 1;

    //是否显示中心图片
    boolean isShowCenterIcon = false;

    int imageUnSelected;
    int imageSelected;
    int imageLeftUnSelected;
    int imageLeftSelected;
    int imageRightUnSelected;
    int imageRightSelected;
    int imageCenterSelected;
    int imageCenterUnSelected;
    int abroadCircleColor;
    int withinCircleColor;
    boolean isShowCenterCircle;
    float centerCircleRadius;


    /**
     * Direction codes passed to OnTouchRegionalListener.onRegional.
     */
    public final static int DIR_CENTER = 0;
    public final static int DIR_UP = 1;
    public final static int DIR_DOWN = 2;
    public final static int DIR_LEFT = 3;
    public final static int DIR_RIGHT = 4;

    public CircleSteeringWheelView(Context context) {
        this(context, null);
    }

    public CircleSteeringWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSteeringWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position, so indices 0 to 11 must match the styleable's
        // declaration order. Each selected image defaults to its unselected one, but the center
        // pair is reversed: unselected falls back to selected.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleSteeringWheelView);
        imageUnSelected = mTypedArray.getResourceId(1, 0);
        imageSelected = mTypedArray.getResourceId(0, imageUnSelected);
        imageLeftUnSelected = mTypedArray.getResourceId(3, 0);
        imageLeftSelected = mTypedArray.getResourceId(2, imageLeftUnSelected);
        imageRightUnSelected = mTypedArray.getResourceId(5, 0);
        imageRightSelected = mTypedArray.getResourceId(4, imageRightUnSelected);
        imageCenterSelected = mTypedArray.getResourceId(6, 0);
        imageCenterUnSelected = mTypedArray.getResourceId(7, imageCenterSelected);
        abroadCircleColor = mTypedArray.getColor(8, AppContext.getResInteger(R.color.black));
        withinCircleColor = mTypedArray.getColor(9, AppContext.getResInteger(R.color.black));
        isShowCenterCircle = mTypedArray.getBoolean(10, false);
        // Read as an integer and used directly as a pixel radius, so the dp(20) default is
        // truncated to whole pixels.
        centerCircleRadius = mTypedArray.getInteger(11, (int) dp(20));
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Gap between each direction icon and the view's edge.
        iconSpacing = (int) dp(10);
        backGroundSelectColor = Color.parseColor("#EFF8FF");//选中背景颜色
        backGroundUnSelectColor = Color.parseColor("#ffffff");//未选中颜色
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only an exact width or height sizes the view, and the larger wins so it stays square:
        // exact 300 by 200 gives 300 by 300, with radius and center 150. With neither exact, the
        // previous mWidth and mHeight are reused, which are 0 before the first exact pass.
        if (widthModel == MeasureSpec.EXACTLY || heightModel == MeasureSpec.EXACTLY) {
            mWidth = Math.max(width, height);
            mHeight = mWidth;
            mRadius = mWidth / 2;
            mCenter = mWidth / 2;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each step paints over the previous one, and drawSector relies on the FILL style left by
        // drawAbroadCircleBackground.
        super.onDraw(canvas);

        //圆框
        drawAbroadCircleFrame(canvas);
        //圆背景
        drawAbroadCircleBackground(canvas);

        //扇形
        drawSector(canvas);

        //中心圆框
        drawWithinCircleFrame(canvas);

        //上下左右图
        drawBitmap(canvas);

        //中心图片
        drawCenterBitmap(canvas);

    }

    //画最外层圆框
    private void drawAbroadCircleFrame(Canvas canvas) {
        mPaint.setColor(abroadCircleColor);
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setStyle(Paint.Style.STROKE);
        // Inset by 1 dp so the 1 dp stroke stays within the view bounds.
        canvas.drawCircle(mCenter, mCenter, mRadius - dp(1), mPaint);

    }

    //画外层圆背景
    private void drawAbroadCircleBackground(Canvas canvas) {
        mPaint.setStrokeWidth(dp(1f));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backGroundUnSelectColor);
        canvas.drawCircle(mCenter, mCenter, mRadius - dp(2), mPaint);
    }

    /**
     * 画四个扇形
     */
    private void drawSector(Canvas canvas) {
        // The sectors' oval is inset 6 dp, leaving a ring of background between it and the frame.
        RectF rectF = new RectF(dp(6), dp(6), mWidth - dp(6), mHeight - dp(6));
        setContentRegionColor(0);//扇形0->上
        // Angles start at 3 o'clock and run clockwise, so 225 plus 90 covers the top quarter; the
        // rest follow in 90 degree steps: 315 right, 45 bottom, 135 left.
        canvas.drawArc(rectF, 225, 90, true, mPaint);

        setContentRegionColor(90);//扇形90->右
        canvas.drawArc(rectF, 315, 90, true, mPaint);

        setContentRegionColor(180);//扇形180->下
        canvas.drawArc(rectF, 45, 90, true, mPaint);

        setContentRegionColor(270);//扇形270->左
        canvas.drawArc(rectF, 135, 90, true, mPaint);
        //center
        setContentRegionColor(360);
        // Drawn 5 dp wider than the center frame in the color for code 360, covering the inner
        // tips of the four sectors.
        canvas.drawCircle(mCenter, mCenter, centerCircleRadius + dp(5), mPaint);

    }

    //绘制中心点圆框
    private void drawWithinCircleFrame(Canvas canvas) {
        if (isShowCenterCircle) {
            mPaint.setColor(withinCircleColor);
            mPaint.setStrokeWidth(dp(1f));
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(mCenter, mCenter, centerCircleRadius, mPaint);
        }
    }

    private void drawBitmap(Canvas canvas) {
        // The default icon is one image rotated per direction (0 up, 90 right, 180 down, 270
        // left), each centered on its side and iconSpacing in from the edge; a 40 px icon on a 300
        // px view spans x 130 to 170 at the top.
        if (isUseDefIcon) {
            //图片0
            Bitmap bitmap = getImageBitmap(0);
            Rect srt1 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst1 = new Rect(mWidth / 2 - bitmap.getWidth() / 2, iconSpacing, mWidth / 2 + bitmap.getWidth() / 2, iconSpacing + bitmap.getHeight());
            canvas.drawBitmap(bitmap, srt1, dst1, mPaint);
            //图片90
            bitmap = getImageBitmap(90);
            Rect srt2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst2 = new Rect(mWidth - (bitmap.getWidth() + iconSpacing), mHeight / 2 - bitmap.getWidth() / 2, mWidth - (iconSpacing), mHeight / 2 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, srt2, dst2, mPaint);
            //图片180
            bitmap = getImageBitmap(180);
            Rect srt3 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst3 = new Rect(mWidth / 2 - bitmap.getWidth() / 2, mHeight - (bitmap.getHeight() + iconSpacing), mWidth / 2 + bitmap.getWidth() / 2, mHeight - iconSpacing);
            canvas.drawBitmap(bitmap, srt3, dst3, mPaint);
            //图片270
            bitmap = getImageBitmap(270);
            Rect srt4 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst4 = new Rect(iconSpacing, mHeight / 2 - bitmap.getWidth() / 2, bitmap.getWidth() + iconSpacing, mHeight / 2 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, srt4, dst4, mPaint);
        } else {
            //图片90
            Bitmap bitmap = getImageRightBitmap(90);
            Rect srt2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst2 = new Rect(mWidth - (bitmap.getWidth() + iconSpacing), mHeight / 2 - bitmap.getWidth() / 2, mWidth - (iconSpacing), mHeight / 2 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, srt2, dst2, mPaint);
            //图片270
            bitmap = getImageLeftBitmap(270);
            Rect srt4 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst4 = new Rect(iconSpacing, mHeight / 2 - bitmap.getWidth() / 2, bitmap.getWidth() + iconSpacing, mHeight / 2 + bitmap.getWidth() / 2);
            canvas.drawBitmap(bitmap, srt4, dst4, mPaint);
        }
    }

    //中心点图片
    private void drawCenterBitmap(Canvas canvas) {
        // The icon is centered on mRadius, which equals mCenter after an exact measure.
        if (isShowCenterIcon) {
            Bitmap bitmap = getImageCenterBitmap(360);
            Rect srt = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect((int) (mRadius - bitmap.getWidth() / 2), (int) (mRadius - bitmap.getWidth() / 2), (int) (mRadius + bitmap.getHeight() / 2), (int) (mRadius + bitmap.getHeight() / 2));
            canvas.drawBitmap(bitmap, srt, dst, mPaint);
        }
    }

    private float dp(float dp) {
        return OSUtil.dpToPixel(dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press position counts; moves are ignored, so the highlighted and reported
        // region stays the one first touched until release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //落点的方向
                isChangeIconState = false;
                getClickRegionDir(event.getX(), event.getY());
                invalidate();
                // Starts reporting the region repeatedly while the finger stays down.
                sendClickEvent(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isChangeIconState = true;
                // Removing the callback ends the reports; invalidate then redraws everything
                // unselected.
                if (mHandler != null)
                    mHandler.removeCallbacks(runnable);
                invalidate();
                break;
        }
        // Returning true claims the gesture so UP and CANCEL arrive here.
        return true;
    }

    Handler mHandler = new Handler();
    Runnable runnable;

    /**
     * Runs checkDir at once, then every 100 ms because each run reposts itself; the field holds
     * the latest runnable so removeCallbacks can stop it.
     */
    private void sendClickEvent(final float x, final float y) {
        runnable = new Runnable() {
            @Override
            public void run() {
                checkDir(x, y);
                mHandler.postDelayed(this, 100);
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Splits the square by its diagonals: y < x lies above the main one, y + x < 2R above the
     * other. With R = 150, a touch at (150, 20) gives 20 < 150 and 170 < 300, so UP. Points
     * exactly on a diagonal match no branch and report nothing.
     */
    private void checkDir(float x, float y) {
        // A touch inside the center circle reports DIR_CENTER only when both circle and center
        // icon are shown; otherwise it reports nothing rather than a sector.
        if (Math.sqrt(Math.pow(y - mCenter, 2) + Math.pow(x - mCenter, 2)) < centerCircleRadius) {
            if (isShowCenterCircle && isShowCenterIcon) {
                getOnTouchRegionalInstance(DIR_CENTER);
            }
        } else if (y < x && y + x < mRadius * 2) {//上
            getOnTouchRegionalInstance(DIR_UP);
        } else if (y > x && y + x > mRadius * 2) {//下
            getOnTouchRegionalInstance(DIR_DOWN);
        } else if (y > x && y + x < mRadius * 2) {//左
            getOnTouchRegionalInstance(DIR_LEFT);
        } else if (y < x && y + x > mRadius * 2) {//右
            getOnTouchRegionalInstance(DIR_RIGHT);
        }
    }

    /**
     * Same regions as checkDir, stored as the draw angle codes: 0 up, 90 right, 180 down, 270
     * left, 360 center. The center wins only when the circle is shown, else the touch falls to a
     * sector; -1 on a diagonal matches no draw angle, so nothing highlights.
     */
    private void getClickRegionDir(float x, float y) {
        if (Math.sqrt(Math.pow(y - mCenter, 2) + Math.pow(x - mCenter, 2)) < centerCircleRadius && isShowCenterCircle) {
            clickAreaPictureAngle = 360;
        } else if (y < x && y + x < mRadius * 2) {//上
            clickAreaPictureAngle = 0;
        } else if (y > x && y + x > mRadius * 2) {//下
            clickAreaPictureAngle = 180;
        } else if (y > x && y + x < mRadius * 2) {//左
            clickAreaPictureAngle = 270;
        } else if (y < x && y + x > mRadius * 2) {//右
            clickAreaPictureAngle = 90;
        } else {
            clickAreaPictureAngle = -1;
        }
    }

    /**
     * Decoded and rotated by the angle on every draw, so one arrow resource serves all four
     * directions; the selected image appears only while pressed on this angle.
     */
    private Bitmap getImageBitmap(int angle) {
        int drawableImg;
        if (!isChangeIconState && angle == clickAreaPictureAngle) {//按下并且在点击区域内，显示选中的图片
            drawableImg = imageSelected;
        } else {
            drawableImg = imageUnSelected;
        }
        Matrix matex = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableImg);
        matex.setRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matex, true);
    }

    /**
     * Unrotated, unlike getImageBitmap; angle serves only to match the touched region.
     */
    private Bitmap getImageLeftBitmap(int angle) {
        int drawableImg;
        if (!isChangeIconState && angle == clickAreaPictureAngle) {//按下并且在点击区域内，显示选中的图片
            drawableImg = imageLeftSelected;
        } else {
            drawableImg = imageLeftUnSelected;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableImg);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private Bitmap getImageRightBitmap(int angle) {
        int drawableImg;
        if (!isChangeIconState && angle == clickAreaPictureAngle) {//按下并且在点击区域内，显示选中的图片
            drawableImg = imageRightSelected;
        } else {
            drawableImg = imageRightUnSelected;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableImg);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private Bitmap getImageCenterBitmap(int angle) {
        int drawableImg;
        if (!isChangeIconState && angle == clickAreaPictureAngle) {//按下并且在点击区域内，显示选中的图片
            drawableImg = imageCenterSelected;
        } else {
            drawableImg = imageCenterUnSelected;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableImg);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private void setContentRegionColor(int angle) {
        int mColor;
        //通过角度设置不同的颜色
        if (!isChangeIconState && angle == clickAreaPictureAngle) {//按下并且在点击区域内，显示选中的颜色
            mColor = backGroundSelectColor;
        } else {
            mColor = backGroundUnSelectColor;
        }
        //如果是中心点，并且不显示中心 ，为未选中颜色
        if (angle == 360 && !isShowCenterIcon) {
            // The center disc never shows as selected while the center icon is hidden.
            mColor = backGroundUnSelectColor;
        }
        mPaint.setColor(mColor);
    }

    /**
     * True draws the rotated default icon on all four sides; false draws only the separate left
     * and right icons.
     */
    public void isUseDefIcon(boolean needChangeBitmap) {
        isUseDefIcon = needChangeBitmap;
        invalidate();

    }

    OnTouchRegionalListener mOnTouchRegionalListener;

    public void setOnTouchRegionalListener(OnTouchRegionalListener mOnTouchRegionalListener) {
        this.mOnTouchRegionalListener = mOnTouchRegionalListener;
    }

    private void getOnTouchRegionalInstance(int dir) {
        if (mOnTouchRegionalListener != null) {
            this.mOnTouchRegionalListener.onRegional(dir);
        }
    }

    public interface OnTouchRegionalListener {
        void onRegional(int dir);
    }

    /**
     * This and the two color setters don't redraw; call refreshView to show the change.
     */
    public void setShowCenterIcon(boolean showCenterIcon) {
        isShowCenterIcon = showCenterIcon;
    }

    public void setBackGroundSelectColor(int backGroundSelectColor) {
        this.backGroundSelectColor = backGroundSelectColor;
    }

    public void setBackGroundUnSelectColor(int backGroundUnSelectColor) {
        this.backGroundUnSelectColor = backGroundUnSelectColor;
    }

    public void refreshView() {
        invalidate();
    }
}
