// Stand-in for the view-animation composer's attention animator (ProGuard name com.a.a.a.a.c_2):
// the target swells a little and returns to its size, drawing the eye without moving it.
package com.a.a.a.a;

import android.view.View;

import com.c.a.j;

public class c_2 extends com.a.a.a.a_2 {
    @Override
    public void a(View target) {
        a.a(j.a(target, "scaleX", new float[]{1.0f, 1.1f, 1.0f}),
                j.a(target, "scaleY", new float[]{1.0f, 1.1f, 1.0f}));
    }
}
