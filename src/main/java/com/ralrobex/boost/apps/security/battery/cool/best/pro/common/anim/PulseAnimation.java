package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.anim;

import android.view.View;

import com.c.a.j;

public final class PulseAnimation extends com.a.a.a.a_2 {
    @Override
    public final void a(View target) {
        // Both axes grow together from 1.0 to 1.081 and end there.
        a.a(j.a(target, "scaleY", new float[]{1.0f, 1.081f}), j.a(target, "scaleX", new float[]{1.0f, 1.081f}));
    }
}
