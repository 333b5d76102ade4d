// Stand-in for com.nineoldandroids.animation.ObjectAnimator, on android.animation.ObjectAnimator:
// animates a float property ("alpha", "translationY", "rotation", "scaleX", ...) of the target
// through its setter.
package com.nineoldandroids.animation;

public class ObjectAnimator extends ValueAnimator {

    ObjectAnimator(android.animation.ObjectAnimator animator) {
        super(animator);
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        platform().setDuration(duration);
        return this;
    }

    public void cancel() {
        animator.cancel();
    }
}
