/*
 * Draws three nested yellow-by-default arcs, each centered on the top of a square view, as an
 * obstacle-avoidance signal. onMeasure sets the square size and center, but only under exact width
 * and height specs. onDraw then strokes the outer, middle and inner arcs. The inner arcs are more
 * opaque and shorter. setSignalColor stores a new color and triggers a redraw; the alpha of that
 * color is always replaced per arc.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.nortetor.appbase.util.OSUtil;

/**
 *
 * 避障雷达信号（弧形信号）控件
 * 此控件内置三条信号，不同的信号之间有渐变透明度
 *
 */
public class ObstacleAvoidanceSignalView extends View {


   /**
    * One stroke paint shared by all three arcs. Its color and alpha are reset before each arc in
    * onDraw.
    */
   private Paint mPaint;

   // 信号的颜色(注意：此颜色值仅限表示信号颜色，其alpha不参与绘制，每条信号的alpha在代码中动态设置)
   private int mSignalColor = Color.parseColor("#ffff00");

   /**
    * Side length of the square view. It keeps its last value, initially 0, when onMeasure does not
    * see exact specs for both dimensions.
    */
   int mWidth;
   int mHeight;

   float mRadius;

    int x; // 该view的中心横坐标
   int y; // 该view的中心纵坐标



    public ObstacleAvoidanceSignalView(Context context) {
        this(context, null);
    }

    public ObstacleAvoidanceSignalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObstacleAvoidanceSignalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stroke width is 3dp. The 3dp inset of the outer arc keeps its 1.5dp half-stroke inside the
     * view bounds.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(dp(3));
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Forces a square: with exact specs of 300x200 px, both sides become 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Under any other measure mode, the previous mWidth and mHeight are reported unchanged, so
        // a wrap_content view measures 0x0 on first layout.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY){
            // 将宽和高中较大的作为该view的宽和高
            mWidth = widthSize > heightSize ? widthSize : heightSize;
            mHeight = widthSize > heightSize ? widthSize : heightSize;
            mRadius = mWidth / 2;

            // 表示该view的几何中心
            x = mWidth / 2;
            y = mWidth / 2;

        }
        setMeasuredDimension(mWidth,mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 三条信号从最外圈到最内圈依次绘制，弧线都位于圆周上方

        // 外圈信号
        mPaint.setColor(mSignalColor);
        // setColor also sets alpha from the color, so setAlpha must follow it; "50" parses as hex
        // to 80 of 255.
        mPaint.setAlpha(colorSystemTransform("50"));
        RectF rectF = new RectF(dp(3), dp(3), mWidth - dp(3), mHeight - dp(3));
        // Angles run clockwise from three o'clock, so 230 plus a sweep of 80 ends at 310,
        // symmetric about 270 at the top.
        canvas.drawArc(rectF, 230, 80, false, mPaint);

        // 中间圈
        mPaint.setColor(mSignalColor);
        mPaint.setAlpha(colorSystemTransform("70"));
        // Inset grows by 6dp per arc and the sweep shrinks by 10 degrees per side, keeping every
        // arc centered on 270; alpha is 0x70 = 112.
        RectF rectF2 = new RectF(dp(9), dp(9), mWidth - dp(9), mHeight - dp(9));
        canvas.drawArc(rectF2, 235, 70, false, mPaint);

        // 最内圈
        mPaint.setColor(mSignalColor);
        mPaint.setAlpha(colorSystemTransform("90"));
        RectF rectF3 = new RectF(dp(15), dp(15), mWidth - dp(15), mHeight - dp(15));
        // Innermost arc spans 240 to 300 degrees at alpha 0x90 = 144, the most opaque of the
        // three.
        canvas.drawArc(rectF3, 240, 60, false, mPaint);
    }

    private float dp(float dp){
        return OSUtil.dpToPixel(dp);
    }

    /**
     * Parses the string as base 16, so "90" gives 144. A non-hex string throws
     * NumberFormatException.
     */
    private int colorSystemTransform(String s){
        int color = Integer.valueOf(s,16);
        return color;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////    下面的属性设置方法   ///////////////////////////
    // /////////////////////////////////////////////////////////////////////////////
    /**
     * 获取设置的信号的颜色
     * @return
     */
    public int getSignalColor(){
        return this.mSignalColor;
    }

    /**
     * 设置信号的颜色
     * @param signalColor 信号颜色
     */
    public void setSignalColor(int signalColor){
        // Only the RGB part of this value is visible on screen, because onDraw overrides alpha for
        // each arc.
        this.mSignalColor = signalColor;
        // 重绘
        invalidate();
    }
}
