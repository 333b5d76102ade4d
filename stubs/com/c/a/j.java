// Stand-in for the property-animation library's ObjectAnimator (ProGuard name com.c.a.j), on
// android.animation.ObjectAnimator: animates a float property ("alpha", "translationY",
// "rotation", "scaleX", ...) of the target through its setter.
package com.c.a;

import android.animation.ObjectAnimator;

public class j extends n {

    j(ObjectAnimator animator) {
        super(animator);
    }

    /** ofFloat */
    public static j a(Object target, String propertyName, float[] values) {
        return new j(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    /** setDuration */
    public j b(long duration) {
        v().setDuration(duration);
        return this;
    }

    /** cancel */
    public void c() {
        animator.cancel();
    }
}
