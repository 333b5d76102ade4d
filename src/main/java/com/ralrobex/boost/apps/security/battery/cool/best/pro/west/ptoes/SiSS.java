package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import android.app.IntentService;
import android.content.Intent;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.DataSyncHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.SyncAppListRunnable;

public class SiSS extends IntentService {

    public SiSS() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        DataSyncHelper helper = DataSyncHelper.getInstance(this);
        // The sync runs on the service's own worker thread, so the service stops only once it has
        // finished.
        new SyncAppListRunnable(helper).run();
    }
}
