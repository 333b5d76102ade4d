// Stand-in for com.daimajia.androidanimations.library.attention.PulseAnimator: the target swells
// a little and returns to its size, drawing the eye without moving it.
package com.daimajia.androidanimations.library.attention;

import android.view.View;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.nineoldandroids.animation.ObjectAnimator;

public class PulseAnimator extends BaseViewAnimator {
    @Override
    public void prepare(View target) {
        getAnimatorAgent().playTogether(ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.0f, 1.1f, 1.0f}),
                ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, 1.1f, 1.0f}));
    }
}
