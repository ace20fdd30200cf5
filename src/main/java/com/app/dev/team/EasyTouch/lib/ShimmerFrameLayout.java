/*
 * Draws its children into an offscreen layer, then paints a horizontal gradient band over that
 * layer, so only the pixels the children covered are brightened. The band's position comes from
 * elapsed uptime modulo SWEEP_MILLIS, and each animated frame calls postInvalidateOnAnimation to
 * schedule the next one. The gradient is built in onSizeChanged, so drawing stays plain until the
 * view has a width.
 */
package com.app.dev.team.EasyTouch.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that, while its animation runs, sweeps a light band across its children again and
 * again; the band lights only the pixels that the children draw. Each frame asks for the next.
 */
public class ShimmerFrameLayout extends FrameLayout {

    /**
     * Length of one sweep, during which the band enters from just left of the view and leaves on
     * the right.
     */
    private static final long SWEEP_MILLIS = 1500;

    private final Paint mBandPaint = new Paint();
    private final Matrix mBandMatrix = new Matrix();
    private LinearGradient mBand;
    private boolean mAnimating;
    private long mStartTime;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SRC_ATOP keeps the alpha already in the layer, so the band shows only where children
        // have drawn.
        mBandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    public void startShimmerAnimation() {
        // The guard keeps a repeated start from restarting the sweep from the left.
        if (!mAnimating) {
            mAnimating = true;
            mStartTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopShimmerAnimation() {
        mAnimating = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The band is a third of the width, rising from transparent to a partly opaque white at
        // its centre and falling back.
        mBand = new LinearGradient(0, 0, w / 3f, 0,
                new int[]{0x00FFFFFF, 0xB0FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP);
        mBandPaint.setShader(mBand);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mAnimating || getWidth() == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // Example: 2000 ms after the start the remainder is 500, so progress is one third.
        float progress = (SystemClock.uptimeMillis() - mStartTime) % SWEEP_MILLIS
                / (float) SWEEP_MILLIS;
        // The layer isolates the children, so SRC_ATOP blends with them only and not with whatever
        // lies behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        float bandWidth = getWidth() / 3f;
        // Progress 0 puts the band fully off the left edge and 1 fully off the right; with width
        // 300 and a band of 100, progress 1/3 gives left -100 + 400/3 ≈ 33.3.
        float left = -bandWidth + (getWidth() + bandWidth) * progress;
        mBandMatrix.setTranslate(left, 0);
        // The gradient is defined from x 0, so it must move with the rectangle, or the rectangle
        // would show a clamped edge colour instead of the band.
        mBand.setLocalMatrix(mBandMatrix);
        canvas.drawRect(left, 0, left + bandWidth, getHeight(), mBandPaint);
        canvas.restoreToCount(layer);
        // Frames keep coming until stopShimmerAnimation clears mAnimating and the early return
        // ends the chain.
        postInvalidateOnAnimation();
    }
}
