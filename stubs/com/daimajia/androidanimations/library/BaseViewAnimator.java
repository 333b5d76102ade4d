// Stand-in for com.daimajia.androidanimations.library.BaseViewAnimator (AndroidViewAnimations,
// an aar): a subclass fills the animator set from getAnimatorAgent() with the animators for the
// target in prepare(View); the composer (YoYo.AnimationComposer) then gives the set its duration,
// delay, interpolator and listeners and starts it.
package com.daimajia.androidanimations.library;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Holds only the animator set and prepare, without the library's reset, duration, start and
 * restart helpers.
 */
public abstract class BaseViewAnimator {

    /** the animators played together on the target */
    private final AnimatorSet animatorSet = new AnimatorSet();

    /** add the animators for target to getAnimatorAgent() */
    protected abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return animatorSet;
    }
}
