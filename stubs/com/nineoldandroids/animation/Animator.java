// Stand-in for com.nineoldandroids.animation.Animator (com.nineoldandroids:library), built on
// android.animation. Listeners run on the thread that started the animation (the main thread for
// every caller): onAnimationStart at the start, onAnimationEnd at the end. A cancelled animation
// calls onAnimationCancel and not onAnimationEnd, so nothing that waits for the end runs (the real
// library calls both; the app's cancel paths rely on the end not running).
package com.nineoldandroids.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

public abstract class Animator {

    /** Hears the start, the end and a cancel of an animation. */
    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);
    }

    final android.animation.Animator animator;

    Animator(android.animation.Animator animator) {
        this.animator = animator;
    }

    /** The platform animator, with the settings held in fields applied (see ValueAnimator). */
    android.animation.Animator toPlatform() {
        return animator;
    }

    public void addListener(final AnimatorListener listener) {
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                cancelled = false;
                listener.onAnimationStart(Animator.this);
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
                listener.onAnimationCancel(Animator.this);
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled) {
                    listener.onAnimationEnd(Animator.this);
                }
            }
        });
    }

    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void start() {
        toPlatform().start();
    }
}
