// Stand-in for the property-animation library's AnimatorSet (ProGuard name com.c.a.c_2), on
// android.animation.AnimatorSet: the animators given to a(...) play together; the set's duration
// and interpolator, when set, apply to each of them.
package com.c.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

public class c_2 extends a_2 {

    public c_2() {
        super(new AnimatorSet());
    }

    /** playTogether */
    public void a(a_2... animations) {
        Animator[] items = new Animator[animations.length];
        for (int i = 0; i < animations.length; i++) {
            items[i] = animations[i].p();
        }
        ((AnimatorSet) animator).playTogether(items);
    }

    /** setDuration */
    public c_2 b(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** Delay before the start; used by the view-animation composer (com.a.a.a.c_2.a_2). */
    public void setStartDelay(long delay) {
        animator.setStartDelay(delay);
    }

    /** isRunning */
    public boolean d() {
        return animator.isRunning();
    }

    /** cancel */
    public void b() {
        animator.cancel();
    }
}
