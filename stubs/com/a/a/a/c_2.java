// Stand-in for the view-animation composer (ProGuard name com.a.a.a.c_2): a(preset or animator)
// gives a composer a_2 whose public fields c (duration, ms), d (delay, ms) and e (interpolator)
// are set by the caller; a(listener) adds a com.c.a listener and a(View) plays the animation on
// the view through android.animation (com.c.a stand-ins), firing the listeners on the main thread.
package com.a.a.a;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {

    public static a_2 a(b_2 technique) {
        return new a_2(technique.newAnimator());
    }

    public static a_2 a(com.a.a.a.a_2 animator) {
        return new a_2(animator);
    }

    /** AnimationComposer */
    public static final class a_2 {
        private final com.a.a.a.a_2 animator;
        private final List<com.c.a.a_2.a_3> listeners = new ArrayList<com.c.a.a_2.a_3>();
        /** duration in ms */
        public long c = 1000;
        /** delay before the start in ms */
        public long d = 0;
        /** interpolator; null keeps the platform default */
        public Interpolator e;

        a_2(com.a.a.a.a_2 animator) {
            this.animator = animator;
        }

        /** withListener */
        public a_2 a(com.c.a.a_2.a_3 listener) {
            listeners.add(listener);
            return this;
        }

        /** playOn */
        public void a(View target) {
            animator.a(target);
            com.c.a.c_2 set = animator.a;
            set.b(c);
            if (e != null) {
                set.a(e);
            }
            set.setStartDelay(d);
            for (com.c.a.a_2.a_3 listener : listeners) {
                set.a(listener);
            }
            set.a();
        }
    }
}
