// Stand-in for the maker's balloon ad view com.fw.basemodules.view.AudiBlV (a layout widget): an
// empty frame; d tells whether the balloon is open, a(boolean) closes it. BalloonController is
// never enabled, so it never opens.
package com.fw.basemodules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AudiBlV extends FrameLayout {

    /** open */
    public boolean d;

    public AudiBlV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** close */
    public void a(boolean animate) {
        d = false;
    }
}
