// Stand-in for com.daimajia.androidanimations.library.YoYo, the view-animation composer:
// with(preset or animator) gives an AnimationComposer whose duration (ms, 1000 by default),
// delay (ms) and interpolator are set by the caller; withListener adds a listener and playOn(View)
// plays the animation on the view through com.nineoldandroids.animation (the real library), firing
// the listeners on the main thread.
package com.daimajia.androidanimations.library;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.List;

public final class YoYo {

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique.getAnimator());
    }

    public static AnimationComposer with(BaseViewAnimator animator) {
        return new AnimationComposer(animator);
    }

    public static final class AnimationComposer {
        private final BaseViewAnimator animator;
        private final List<Animator.AnimatorListener> callbacks = new ArrayList<Animator.AnimatorListener>();
        private long duration = 1000;
        private long delay = 0;
        /** null keeps the platform default */
        private Interpolator interpolator;

        AnimationComposer(BaseViewAnimator animator) {
            this.animator = animator;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationComposer delay(long delay) {
            this.delay = delay;
            return this;
        }

        public AnimationComposer interpolate(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationComposer withListener(Animator.AnimatorListener listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * The view's alpha, scale, translation, rotation and pivot are not reset before prepare,
         * unlike the library's playOn, so properties the chosen animator does not set keep
         * whatever an earlier animation left.
         */
        public void playOn(View target) {
            animator.prepare(target);
            AnimatorSet set = animator.getAnimatorAgent();
            set.setDuration(duration);
            if (interpolator != null) {
                set.setInterpolator(interpolator);
            }
            set.setStartDelay(delay);
            for (Animator.AnimatorListener listener : callbacks) {
                set.addListener(listener);
            }
            set.start();
        }
    }
}
