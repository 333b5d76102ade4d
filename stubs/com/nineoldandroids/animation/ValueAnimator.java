// Stand-in for com.nineoldandroids.animation.ValueAnimator, on android.animation.ValueAnimator.
// Integer values are animated as Integers, so getAnimatedValue() can be cast to Integer. The
// repeat count and repeat mode (RESTART or REVERSE) are applied when the animation starts.
package com.nineoldandroids.animation;

import android.animation.IntEvaluator;

public class ValueAnimator extends Animator {

    public static final int RESTART = android.animation.ValueAnimator.RESTART;
    public static final int REVERSE = android.animation.ValueAnimator.REVERSE;

    /** Hears every frame of the animation. */
    public interface AnimatorUpdateListener {
        void onAnimationUpdate(ValueAnimator animation);
    }

    private int repeatCount = 0;
    private int repeatMode = RESTART;

    public ValueAnimator() {
        this(new android.animation.ValueAnimator());
    }

    ValueAnimator(android.animation.ValueAnimator animator) {
        super(animator);
    }

    public static ValueAnimator ofInt(int... values) {
        return new ValueAnimator(android.animation.ValueAnimator.ofInt(values));
    }

    final android.animation.ValueAnimator platform() {
        return (android.animation.ValueAnimator) animator;
    }

    @Override
    android.animation.Animator toPlatform() {
        platform().setRepeatCount(repeatCount);
        platform().setRepeatMode(repeatMode);
        return animator;
    }

    public void setRepeatCount(int value) {
        repeatCount = value;
    }

    public void setRepeatMode(int value) {
        repeatMode = value;
    }

    public void setObjectValues(Object... values) {
        platform().setObjectValues(values);
        if (values.length > 0 && values[0] instanceof Integer) {
            platform().setEvaluator(new IntEvaluator());
        }
    }

    public ValueAnimator setDuration(long duration) {
        platform().setDuration(duration);
        return this;
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        platform().addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                listener.onAnimationUpdate(ValueAnimator.this);
            }
        });
    }

    public Object getAnimatedValue() {
        return platform().getAnimatedValue();
    }
}
