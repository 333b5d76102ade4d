// Stand-in for the view-animation composer's base animator (ProGuard name com.a.a.a.a_2): a
// subclass fills the animator set a with the animators for the target in a(View); the composer
// (c_2.a_2) then gives the set its duration, delay, interpolator and listeners and starts it.
package com.a.a.a;

import android.view.View;

public abstract class a_2 {

    /** the animators played together on the target */
    protected com.c.a.c_2 a = new com.c.a.c_2();

    /** prepare: add the animators for target to a */
    public abstract void a(View target);
}
