// Stand-in for the maker's promotion event subscriber com.fw.basemodules.ads.promo.TpEventSubscriber,
// registered on the event bus at start: no promotions are shown, so its onEvent (the bus needs one)
// does nothing.
package com.fw.basemodules.ads.promo;

import android.content.Context;

import com.fw.basemodules.event.EventMessage;

public class TpEventSubscriber {

    public static TpEventSubscriber instance;

    public TpEventSubscriber(Context context) {
    }

    public void onEvent(EventMessage event) {
    }
}
