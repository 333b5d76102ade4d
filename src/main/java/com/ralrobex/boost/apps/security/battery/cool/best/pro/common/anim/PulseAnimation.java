/*
 * Grows a view on both axes together from normal size to 1.081 times, a one-way pulse.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.anim;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public final class PulseAnimation extends BaseViewAnimator {
    @Override
    public final void prepare(View target) {
        // The values stop at 1.081, so the last frame leaves the view enlarged.
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, 1.081f}), ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.0f, 1.081f}));
    }
}
