/*
 * Eases animation progress out as 1 - (f - 1)^4, so motion slows toward the end: f = 0.5 gives 1 -
 * 0.0625 = 0.9375.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.view.animation.Interpolator;

public final class QuarticEaseOutInterpolator implements Interpolator {
    public final float getInterpolation(float f) {
        float oppositeF = f - 1.0f;
        return 1.0f - (((oppositeF * oppositeF) * oppositeF) * oppositeF);
    }
}
