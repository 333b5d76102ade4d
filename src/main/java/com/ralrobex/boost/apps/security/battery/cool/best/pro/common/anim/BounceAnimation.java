package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.anim;

import android.view.View;

import com.c.a.j;

public final class BounceAnimation extends com.a.a.a.a_2 {
    @Override
    public final void a(View target) {
        // Both axes use the same keyframes, so scaling stays uniform and ends at 1.0.
        a.a(j.a(target, "scaleY", new float[]{1.1f, 0.8f, 1.07f, 1.0f}), j.a(target, "scaleX", new float[]{1.1f, 0.8f, 1.07f, 1.0f}));
    }
}
