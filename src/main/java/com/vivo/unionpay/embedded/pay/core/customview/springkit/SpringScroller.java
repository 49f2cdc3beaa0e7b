package com.vivo.unionpay.embedded.pay.core.customview.springkit;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

/**
 * A scroller that either follows a fling (like {@link OverScroller}) or runs a critically damped
 * spring from a start value to an end value along one axis.
 */
class SpringScroller {
    /** Angular frequency of the spring, 1/s: settles in about half a second. */
    private static final float SPRING_OMEGA = 14f;
    private static final float REST_DISTANCE = 0.5f;
    private static final float REST_VELOCITY = 20f;

    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_SPRING = 2;

    private final OverScroller flingScroller;
    private int mode = MODE_NONE;
    private int flingVelocityX;
    private int flingVelocityY;

    private boolean springVertical;
    private float springStart;
    private float springEnd;
    private float springVelocity;
    private long springStartTime;
    private float springValue;
    private float springCurrVelocity;

    SpringScroller(Context context) {
        flingScroller = new OverScroller(context);
    }

    void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mode = MODE_FLING;
        flingVelocityX = velocityX;
        flingVelocityY = velocityY;
        flingScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    void springVertical(int start, int end, int velocity) {
        startSpring(true, start, end, velocity);
    }

    void springHorizontal(int start, int end, int velocity) {
        startSpring(false, start, end, velocity);
    }

    private void startSpring(boolean vertical, int start, int end, int velocity) {
        flingScroller.abortAnimation();
        mode = MODE_SPRING;
        springVertical = vertical;
        springStart = start;
        springEnd = end;
        springVelocity = velocity;
        springValue = start;
        springCurrVelocity = velocity;
        springStartTime = AnimationUtils.currentAnimationTimeMillis();
    }

    boolean isFinished() {
        return mode == MODE_NONE;
    }

    /**
     * Moves to the current time. Returns false once the motion is over; the call that reaches the
     * end still returns true with the end position.
     */
    boolean computeScrollOffset() {
        if (mode == MODE_FLING) {
            if (!flingScroller.computeScrollOffset()) {
                mode = MODE_NONE;
                return false;
            }
            return true;
        }
        if (mode != MODE_SPRING) {
            return false;
        }
        float t = (AnimationUtils.currentAnimationTimeMillis() - springStartTime) / 1000f;
        // x(t) = (x0 + (v0 + w x0) t) e^(-w t), relative to the end value
        float x0 = springStart - springEnd;
        float b = springVelocity + SPRING_OMEGA * x0;
        float decay = (float) Math.exp(-SPRING_OMEGA * t);
        float x = (x0 + b * t) * decay;
        springCurrVelocity = (springVelocity - SPRING_OMEGA * b * t) * decay;
        springValue = springEnd + x;
        if (Math.abs(x) < REST_DISTANCE && Math.abs(springCurrVelocity) < REST_VELOCITY) {
            springValue = springEnd;
            springCurrVelocity = 0;
            mode = MODE_NONE;
        }
        return true;
    }

    int getCurrX() {
        if (mode == MODE_FLING || springVertical) {
            return flingScroller.getCurrX();
        }
        return Math.round(springValue);
    }

    int getCurrY() {
        if (mode == MODE_FLING || !springVertical) {
            return flingScroller.getCurrY();
        }
        return Math.round(springValue);
    }

    /**
     * Signed velocity in px/s.
     */
    float getCurrVelocityX() {
        if (mode == MODE_FLING) {
            return Math.signum(flingVelocityX) * flingScroller.getCurrVelocity();
        }
        return springVertical ? 0 : springCurrVelocity;
    }

    float getCurrVelocityY() {
        if (mode == MODE_FLING) {
            return Math.signum(flingVelocityY) * flingScroller.getCurrVelocity();
        }
        return springVertical ? springCurrVelocity : 0;
    }

    void abortAnimation() {
        flingScroller.abortAnimation();
        mode = MODE_NONE;
    }
}
