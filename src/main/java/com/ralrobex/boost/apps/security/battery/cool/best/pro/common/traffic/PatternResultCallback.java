/*
 * Receives the outcome of the WpController.load call made after a successful unlock. A loaded
 * result is shown at once using the overlay's context, passing the returned string, number and
 * source to WpController.show, and a failure is ignored.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import com.fw.basemodules.adcore.source.AdSource;
import com.fw.basemodules.wp.WpController;

final class PatternResultCallback implements WpController.LoadCallback
{
    final LockPatternOverlay overlay;
    
    PatternResultCallback(final LockPatternOverlay overlay) {
        super();
        this.overlay = overlay;
    }
    
    @Override
    public final void onLoaded(final AdSource source, final String s, final int n) {
        WpController.show(this.overlay.context, s, n, source);
    }
    
    @Override
    public final void onFailed() {
    }
}
