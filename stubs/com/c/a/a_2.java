// Stand-in for the property-animation library's Animator (ProGuard name com.c.a.a_2), built on
// android.animation: a_3 is its listener. Listeners run on the thread that started the animation
// (the main thread for every caller): a(animator) at start, b(animator) at the end. A cancelled
// animation calls the no-argument a() and not b(), so nothing that waits for the end runs.
package com.c.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

public abstract class a_2 {

    /** AnimatorListener: a(animator) start, b(animator) end, a() cancel. */
    public interface a_3 {
        void a(a_2 animation);

        void b(a_2 animation);

        void a();
    }

    final Animator animator;

    a_2(Animator animator) {
        this.animator = animator;
    }

    /** The platform animator, with the settings held in fields applied (see n). */
    Animator p() {
        return animator;
    }

    /** addListener */
    public void a(final a_3 listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                listener.a();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    listener.b(a_2.this);
                }
            }
        });
    }

    /** setInterpolator */
    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** start */
    public void a() {
        p().start();
    }
}
