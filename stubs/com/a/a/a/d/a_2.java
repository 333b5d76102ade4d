// Stand-in for the view-animation composer's fade-out animator (ProGuard name com.a.a.a.d.a_2):
// alpha from 1 to 0.
package com.a.a.a.d;

import android.view.View;

import com.c.a.j;

public class a_2 extends com.a.a.a.a_2 {
    @Override
    public void a(View target) {
        a.a(j.a(target, "alpha", new float[]{1.0f, 0.0f}));
    }
}
