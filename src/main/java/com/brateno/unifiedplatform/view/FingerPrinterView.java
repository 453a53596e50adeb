/*
 * Draws an animated fingerprint from three same-sized bitmaps, scaled to the view's width: a grey
 * base with green and red overlays. setState drives it: 3 calls startScan, which runs 700 ms
 * linear cycles that write fraction and invalidate so onDraw repaints, and each cycle end
 * increments cycleCount and restarts the scan. States 1 and 2 end the loop at a cycle end of
 * matching parity, highlight red or green, and play an overshoot growth that finally calls
 * OnStateChangedListener. State 0 cancels the scan, fades the green back out and then starts
 * scanning again.
 */
package com.brateno.unifiedplatform.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.brateno.unifiedplatform.R;

/**
 * 指纹识别动画的自定义view
 */
public class FingerPrinterView extends View {

    public Paint paint;
    public Bitmap redBitmap;
    public Bitmap greenBitmap;
    public Bitmap greyBitmap;
    /**
     * Size of the current bitmaps; onDraw uses bitmapHeight for both axes of its target square.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    public Rect srcRect;
    public Rect destRect;

    public int viewWidth;
    /**
     * The scan loop reads 1 and 2 at each cycle end to decide when to stop and which colour to
     * highlight; setState only stores them.
     */
    public int state = 0;  // 状态，0时重置，3时开始识别
    public float fraction = 0;  // 动画播放的比例（0-1之间）
    public float scale = 1;  // 缩放比例
    /**
     * Counts finished scan cycles: 0 selects the top-down green sweep in onDraw, and after that
     * its parity picks the cross-fade direction.
     */
    public int cycleCount = 0;  // 播放次数
    public float matrixScale = 1;  // 位图本身缩放比例
    public boolean repeating = true;  // 是否循环
    public boolean highlight = false;  // 是否高亮显示指纹颜色位图

    /**
     * Field initializers run after the View super constructor and before the constructor body, so
     * resources is already set when loadBitmaps runs.
     */
    public Resources resources = getResources();

    public FingerPrinterView(Context context) {
        this(context, null);
    }

    public FingerPrinterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerPrinterView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        loadBitmaps();
        initPaint();
    }

    /**
     * 初始化绘图工具
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 加载三种颜色的位图
     */
    public final void loadBitmaps() {
        redBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.finger_red)).getBitmap();
        greenBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.finger_green)).getBitmap();
        greyBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.finger_grey)).getBitmap();
        // Both dimensions come from the red bitmap alone, so the three drawables are expected to
        // share one size.
        bitmapWidth = redBitmap.getWidth();
        bitmapHeight = redBitmap.getHeight();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha is reset every frame because the cross-fade branches below leave a partial alpha
        // on the shared paint.
        paint.setAlpha(255);
        // 源区域为整张位图，目标区域按scale计算
        destRect = new Rect((int) (bitmapHeight * (1 - scale)), (int) (bitmapHeight * (1 - scale)), (int) (bitmapHeight * scale), (int) (bitmapHeight * scale));
        // With the target square built just above, which runs from bitmapHeight*(1-scale) to
        // bitmapHeight*scale on both axes: a height of 200 at scale 0.85 gives (30,30,170,170),
        // and scale 1 gives the full (0,0,200,200).
        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        // 先把灰色的作为底色
        canvas.drawBitmap(greyBitmap, srcRect, destRect, paint);

        // Source and target are the same top strip of height bitmapHeight*fraction, so green is
        // revealed downward over the grey, e.g. 80 px of a 200 px bitmap at fraction 0.4.
        if (cycleCount == 0) {
            // 第一次扫描时，绿色部分占总体图片的fraction，其他的灰色不变
            destRect = new Rect(0, 0, bitmapWidth, (int) (bitmapHeight * fraction));
            srcRect = new Rect(0, 0, bitmapWidth, (int) (bitmapHeight * fraction));
            canvas.drawBitmap(greenBitmap, srcRect, destRect, paint);
        } else if (cycleCount % 2 == 0) {
            // Even cycles (2, 4, ...) cross-fade red out and green in: red's alpha falls from 255
            // to 127 over the first half, then green's rises from about 127 to 255, so the cycle
            // ends on full green.
            if (fraction <= 0.5) {
                paint.setAlpha((int) ((1 - fraction) * 255));
                canvas.drawBitmap(redBitmap, srcRect, destRect, paint);
            } else {

                paint.setAlpha((int) (fraction * 255));
                canvas.drawBitmap(greenBitmap, srcRect, destRect, paint);
            }
        } else {

            // Odd cycles run the reverse, from green to red, and so end on full red.
            if (fraction <= 0.5) {
                paint.setAlpha((int) ((1 - fraction) * 255));
                canvas.drawBitmap(greenBitmap, srcRect, destRect, paint);
            } else {

                paint.setAlpha((int) (fraction * 255));
                canvas.drawBitmap(redBitmap, srcRect, destRect, paint);
            }
        }

        // 高亮时按状态绘制对应位图
        if (highlight) {
            // Painted over whatever the cycle branch drew, with the same rectangles and the alpha
            // that branch left; after a cycle end fraction is 0, so that alpha is 255.
            if (state == 1) {
                canvas.drawBitmap(redBitmap, srcRect, destRect, paint);
            }
            if (state == 2) {
                canvas.drawBitmap(greenBitmap, srcRect, destRect, paint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Must be stored before scaling, because scaleBitmap reads viewWidth.
        viewWidth = w;
        // bitmapWidth is refreshed only after all three calls, so every bitmap gets the same
        // factor, viewWidth divided by the old width: 150 px bitmaps in a 300 px view are doubled.
        // A later size change rescales the already scaled bitmaps from their current width.
        redBitmap = scaleBitmap(redBitmap);
        greenBitmap = scaleBitmap(greenBitmap);
        greyBitmap = scaleBitmap(greyBitmap);
        bitmapWidth = redBitmap.getWidth();
        bitmapHeight = redBitmap.getHeight();
    }

    /**
     * 对图片进行缩放，使其适合界面
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        this.matrixScale = viewWidth / (float) bitmapWidth;
        Matrix matrix = new Matrix();
        // 截取缩放后的图像
        matrix.postScale(matrixScale, matrixScale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Length in milliseconds of one scan cycle and of the fade that reset plays.
     */
    public static int ANIMATION_DURATION = 700;

    private ValueAnimator scanAnimator;
    /**
     * With scanPending, a cycle that ends while the view is off-window defers its restart until
     * onAttachedToWindow.
     */
    private boolean detached;
    private boolean scanPending;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (scanPending) {
            startScan();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    /**
     * 开始识别指纹，播放动画并循环播放
     */
    public void startScan() {
        // 动画开始
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
        // Kept so that reset can cancel the cycle in progress; each cycle replaces it with a new
        // animator.
        scanAnimator = valueAnimator;
        scanPending = false;
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressLint("NewApi")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the linear animated fraction, 0 to 1, is used; the 0 to 100 values are
                // never read.
                fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Clearing highlight when a cycle starts stops a previous result's colour from
                // being painted over the new scan.
                if (highlight) {
                    highlight = false;
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                fraction = 0;
                // The first cycle ends with cycleCount 1, so state 1 stops at once; state 2 stops
                // one cycle later, at 2, after a green-to-red cycle.
                cycleCount++;
                // Clearing repeating ends the loop, and the overshoot animation then reports the
                // state. In state 0 or 3, neither check matches, so scanning repeats while the view
                // stays attached.
                if (state == 1 && cycleCount % 2 == 1) {
                    highlight = true;
                    repeating = false;
                    playOvershootAnimation();
                }
                if (state == 2 && cycleCount % 2 == 0) {
                    highlight = true;
                    repeating = false;
                    playOvershootAnimation();
                }
                if (repeating) {
                    if (detached) {
                        scanPending = true;
                    } else {
                        startScan();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (!valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    /**
     * 播放放大动画并通知状态变化
     */
    public final void playOvershootAnimation() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(0, 100);
        valueAnimator.setDuration(500);
        // The overshoot interpolator carries the fraction past 1 before it settles, so scale
        // briefly exceeds 1.0 and the drawn square slightly outgrows the bitmap.
        valueAnimator.setInterpolator(new OvershootInterpolator(1.2f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                scale = 0.85f + value * 0.15f; // 放大 值从0.85-》1.0
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener hears the state only after this growth finishes; without a listener
                // the view simply stays highlighted.
                if (stateChangedListener != null) {
                    stateChangedListener.onStateChanged(state);
                }
            }
        });
        if (!valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    /**
     * 播放回退动画后重新开始识别
     */
    public final void playFadeAnimation() {
        // Runs fraction from 1 back to 0 over the scan duration. reset zeroes cycleCount right
        // after this call, so later frames take the first-cycle branch and the green strip shrinks
        // back up. Its end always starts a new scan.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 100);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = 1 - animation.getAnimatedFraction();
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startScan();
            }
        });
        if (!valueAnimator.isRunning()) {
            valueAnimator.start();
        }
    }

    public OnStateChangedListener stateChangedListener;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public int getState() {
        return state;
    }

    /**
     * States 1 and 2 take effect only at the next scan cycle end; values other than 0 and 3 are
     * stored with no further action.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 0:
                reset();
                break;
            case 3:
                startScan();
                break;
            default:
                break;
        }
    }

    // 恢复初始值
    public void reset() {
        // Listeners are removed before cancel, which on Android also fires the end callback, so
        // the cancelled cycle can't increment cycleCount or start another scan; the fade restarts
        // scanning instead.
        if (scanAnimator != null) {
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        scanPending = false;
        state = 0;
        playFadeAnimation();
        fraction = 0;
        scale = 1;
        cycleCount = 0;
        matrixScale = 1;
        repeating = true;
        highlight = false;
    }

    /**
     * Receives the state as it stands when the overshoot animation ends.
     */
    public interface OnStateChangedListener {

        void onStateChanged(int state);

    }
}
