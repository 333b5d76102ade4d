// Stand-in for com.fw.ls.timely.traffic.HondaAvll, the native-ad container of the maker's other
// library, used in a layout and handed to AdManager.show: an empty FrameLayout, since this build
// shows no ads.
package com.fw.ls.timely.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HondaAvll extends FrameLayout {

    public HondaAvll(Context context) {
        super(context);
    }

    public HondaAvll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
