// Stand-in for the property-animation library's ValueAnimator (ProGuard name com.c.a.n), on
// android.animation.ValueAnimator. Integer values are animated as Integers, so i() can be cast to
// Integer. The public fields f (repeat count) and g (repeat mode, 1 restart / 2 reverse) are read
// when the animation starts.
package com.c.a;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;

public class n extends a_2 {

    /** AnimatorUpdateListener: a(animator) on every frame. */
    public interface b_2 {
        void a(n animation);
    }

    /** repeat count */
    public int f = 0;
    /** repeat mode: ValueAnimator.RESTART (1) or REVERSE (2) */
    public int g = ValueAnimator.RESTART;

    public n() {
        this(new ValueAnimator());
    }

    n(ValueAnimator animator) {
        super(animator);
    }

    /** ofInt */
    public static n b(int[] values) {
        return new n(ValueAnimator.ofInt(values));
    }

    final ValueAnimator v() {
        return (ValueAnimator) animator;
    }

    @Override
    Animator p() {
        v().setRepeatCount(f);
        v().setRepeatMode(g);
        return animator;
    }

    /** setObjectValues */
    public void a(Object[] values) {
        v().setObjectValues(values);
        if (values.length > 0 && values[0] instanceof Integer) {
            v().setEvaluator(new IntEvaluator());
        }
    }

    /** setDuration */
    public n c(long duration) {
        v().setDuration(duration);
        return this;
    }

    /** addUpdateListener */
    public void a(final b_2 listener) {
        v().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(n.this);
            }
        });
    }

    /** getAnimatedValue */
    public Object i() {
        return v().getAnimatedValue();
    }
}
