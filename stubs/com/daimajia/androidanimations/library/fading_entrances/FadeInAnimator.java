// Stand-in for com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator: alpha from
// 0 to 1.
package com.daimajia.androidanimations.library.fading_entrances;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class FadeInAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0f, 1.0f}));
    }
}
