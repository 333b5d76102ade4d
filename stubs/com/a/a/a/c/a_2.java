// Stand-in for the view-animation composer's fade-in animator (ProGuard name com.a.a.a.c.a_2):
// alpha from 0 to 1.
package com.a.a.a.c;

import android.view.View;

import com.c.a.j;

public class a_2 extends com.a.a.a.a_2 {
    @Override
    public void a(View target) {
        a.a(j.a(target, "alpha", new float[]{0.0f, 1.0f}));
    }
}
