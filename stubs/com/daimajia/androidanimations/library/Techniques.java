// Stand-in for com.daimajia.androidanimations.library.Techniques, the composer's preset list:
// each constant makes a new animator for one play.
package com.daimajia.androidanimations.library;

import android.view.View;

import com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator;
import com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Offers only five presets, and each builds its animator in code, whereas the library's enum lists
 * many more and creates each one from a named animator class.
 */
public enum Techniques {
    /** grows from small with an overshoot while it fades in */
    BounceIn {
        @Override
        public BaseViewAnimator getAnimator() {
            return new BaseViewAnimator() {
                @Override
                public void prepare(View target) {
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0f, 1.0f, 1.0f, 1.0f}),
                            ObjectAnimator.ofFloat(target, "scaleX", new float[]{0.3f, 1.05f, 0.9f, 1.0f}),
                            ObjectAnimator.ofFloat(target, "scaleY", new float[]{0.3f, 1.05f, 0.9f, 1.0f}));
                }
            };
        }
    },
    FadeIn {
        @Override
        public BaseViewAnimator getAnimator() {
            return new FadeInAnimator();
        }
    },
    FadeOut {
        @Override
        public BaseViewAnimator getAnimator() {
            return new FadeOutAnimator();
        }
    },
    /** rises from the bottom of its parent to its place while it fades in */
    SlideInUp {
        @Override
        public BaseViewAnimator getAnimator() {
            return new BaseViewAnimator() {
                @Override
                public void prepare(View target) {
                    // When the parent is not a View, the target's own height is used as the rise
                    // distance; the library casts the parent to ViewGroup and cannot run without
                    // one.
                    float distance = target.getParent() instanceof View
                            ? ((View) target.getParent()).getHeight() - target.getTop() : target.getHeight();
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0f, 1.0f}),
                            ObjectAnimator.ofFloat(target, "translationY", new float[]{distance, 0.0f}));
                }
            };
        }
    },
    /** drops from above its top edge to its place while it fades in */
    SlideInDown {
        @Override
        public BaseViewAnimator getAnimator() {
            return new BaseViewAnimator() {
                @Override
                public void prepare(View target) {
                    float distance = -(target.getTop() + target.getHeight());
                    getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0f, 1.0f}),
                            ObjectAnimator.ofFloat(target, "translationY", new float[]{distance, 0.0f}));
                }
            };
        }
    };

    public abstract BaseViewAnimator getAnimator();
}
