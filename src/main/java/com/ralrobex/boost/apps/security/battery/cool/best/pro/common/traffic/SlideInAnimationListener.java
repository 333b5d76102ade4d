package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.os.Handler;
import android.view.View;

/**
 * Shows the error text when a(animator) fires and hides it 1 s after b(animator) fires.
 */
final class SlideInAnimationListener implements com.c.a.a_2.a_3
{
    final LockPatternOverlay overlay;
    
    SlideInAnimationListener(final LockPatternOverlay overlay) {
        super();
        this.overlay = overlay;
    }
    
    @Override
    public final void a(final com.c.a.a_2 animator) {
        this.overlay.errorText.setVisibility(View.VISIBLE);
    }
    
    @Override
    public final void a() {
    }
    
    @Override
    public final void b(final com.c.a.a_2 animator) {
        new Handler().postDelayed((Runnable)new Runnable() {
            @Override
            public final void run() {
                SlideInAnimationListener.this.overlay.errorText.setVisibility(View.GONE);
            }
        }, 1000L);
    }
}
