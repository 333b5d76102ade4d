/*
 * A Runnable whose run calls syncAppList(false), which builds the app list only when the query
 * finds no rows and refreshes the white list when it is due.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

public final class SyncAppListRunnable implements Runnable {

    final DataSyncHelper dataSyncHelper;

    public SyncAppListRunnable(DataSyncHelper dataSyncHelper){
        this.dataSyncHelper = dataSyncHelper;
    }

    @Override
    public final void run() {
        dataSyncHelper.syncAppList(false);
    }
}
