/*
 * Ties the visibility of the overlay's errorText to the slide-in animation played after a wrong
 * pattern. It shares that one view with PatternVerifyTask, which sets the text.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Shows the error text when the animation starts and hides it 1 s after it ends.
 */
final class SlideInAnimationListener implements Animator.AnimatorListener
{
    final LockPatternOverlay overlay;
    
    SlideInAnimationListener(final LockPatternOverlay overlay) {
        super();
        this.overlay = overlay;
    }
    
    @Override
    public final void onAnimationStart(final Animator animator) {
        this.overlay.errorText.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void onAnimationCancel(final Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        // new Handler() uses the Looper of the thread running this callback, so the delayed hide
        // runs on that same thread.
        new Handler().postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
                SlideInAnimationListener.this.overlay.errorText.setVisibility(View.GONE);
            }
        }, 1000L);
    }
}
