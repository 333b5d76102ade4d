// Stand-in for the maker's background service com.fw.basemodules.ptoes.MgBSS, started by the
// application at start; the app uses nothing of it, so it stops as soon as it starts.
package com.fw.basemodules.ptoes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MgBSS extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
