// Stand-in for the view-animation composer's preset list (ProGuard name com.a.a.a.b_2): each
// constant makes a new animator for one play.
package com.a.a.a;

import android.view.View;

import com.c.a.j;

public enum b_2 {
    /** grows from small with an overshoot while it fades in */
    BounceIn {
        @Override
        a_2 newAnimator() {
            return new a_2() {
                @Override
                public void a(View target) {
                    a.a(j.a(target, "alpha", new float[]{0.0f, 1.0f, 1.0f, 1.0f}),
                            j.a(target, "scaleX", new float[]{0.3f, 1.05f, 0.9f, 1.0f}),
                            j.a(target, "scaleY", new float[]{0.3f, 1.05f, 0.9f, 1.0f}));
                }
            };
        }
    },
    FadeIn {
        @Override
        a_2 newAnimator() {
            return new com.a.a.a.c.a_2();
        }
    },
    FadeOut {
        @Override
        a_2 newAnimator() {
            return new com.a.a.a.d.a_2();
        }
    },
    /** rises from the bottom of its parent to its place while it fades in */
    SlideInUp {
        @Override
        a_2 newAnimator() {
            return new a_2() {
                @Override
                public void a(View target) {
                    float distance = target.getParent() instanceof View
                            ? ((View) target.getParent()).getHeight() - target.getTop() : target.getHeight();
                    a.a(j.a(target, "alpha", new float[]{0.0f, 1.0f}),
                            j.a(target, "translationY", new float[]{distance, 0.0f}));
                }
            };
        }
    },
    /** drops from above its top edge to its place while it fades in */
    SlideInDown {
        @Override
        a_2 newAnimator() {
            return new a_2() {
                @Override
                public void a(View target) {
                    float distance = -(target.getTop() + target.getHeight());
                    a.a(j.a(target, "alpha", new float[]{0.0f, 1.0f}),
                            j.a(target, "translationY", new float[]{distance, 0.0f}));
                }
            };
        }
    };

    abstract a_2 newAnimator();
}
