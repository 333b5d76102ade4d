// Stand-in for the maker's balloon ad controller com.fw.basemodules.balloon.BalloonController (the
// "egg" ad on the home screen): no ads are shown, so it is never enabled, shows nothing and has no
// event center.
package com.fw.basemodules.balloon;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;

import com.fw.basemodules.view.AudiBlV;

public class BalloonController {

    public int buttonBackgroundRes;
    public Menu menu;
    public Context context;
    /** 0: always shown in the menu, 1: shown once loaded */
    public int showMode;
    public boolean loaded;
    /** Null: there are no balloon events. */
    public EventCenter eventCenter;
    public int eventId;
    public Object callback;

    public BalloonController(Activity activity, AudiBlV balloonView, BalloonListener listener) {
        this.context = activity;
    }

    public boolean isEnabled(Context context) {
        return false;
    }

    public void showInMenu() {
    }

    public void refresh() {
    }

    public interface BalloonListener {
        boolean canShowAd();

        void requestAd();

        void onEggClick();
    }

    public static class EventCenter {
        public void removeCallback(int eventId, Object callback) {
        }

        public void removeEvent(int eventId) {
        }
    }
}
