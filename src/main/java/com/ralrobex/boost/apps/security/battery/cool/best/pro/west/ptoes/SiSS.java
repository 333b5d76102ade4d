package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import android.app.IntentService;
import android.content.Intent;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.DataSyncHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.SyncAppListRunnable;

import java.util.concurrent.Executors;

public class SiSS extends IntentService {

    public SiSS() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        DataSyncHelper helper = DataSyncHelper.getInstance(this);
        // The sync runs on its own pool thread, so onHandleIntent returns at once and the service
        // may stop before the sync finishes.
        Executors.newCachedThreadPool().execute(new SyncAppListRunnable(helper));
    }
}
