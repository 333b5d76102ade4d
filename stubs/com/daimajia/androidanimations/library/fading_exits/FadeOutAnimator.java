// Stand-in for com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator: alpha from 1
// to 0.
package com.daimajia.androidanimations.library.fading_exits;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeOutAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{1.0f, 0.0f}));
    }
}
