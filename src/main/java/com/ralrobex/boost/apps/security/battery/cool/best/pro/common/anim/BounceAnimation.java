/*
 * Scales a view on both axes through 1.1, 0.8, 1.07 and back to 1.0, a squash-and-settle bounce.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class BounceAnimation extends BaseViewAnimator {
    @Override
    public final void prepare(View target) {
        // Both animators run together, so X and Y scale match at every frame.
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.1f, 0.8f, 1.07f, 1.0f}), ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.1f, 0.8f, 1.07f, 1.0f}));
    }
}
