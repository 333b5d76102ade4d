// Stand-in for com.anim.core.Animator2, the base type of the small animation library's
// ValueAnimator2; it carries the listener interface.
package com.anim.core;

public abstract class Animator2 {

    /**
     * onAnimationStart at the start, onAnimationEnd when the animation runs to its end,
     * onAnimationCancel (instead of the end) when it is cancelled.
     */
    public interface AnimatorListener {
        void onAnimationStart(Animator2 animator);

        void onAnimationEnd(Animator2 animator);

        void onAnimationCancel();
    }
}
