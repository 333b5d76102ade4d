/*
 * A Runnable whose run calls syncAppList(true), which rebuilds the table while keeping the
 * existing per-app flags.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

public final class ForcedSyncAppListRunnable implements Runnable {

    final DataSyncHelper dataSyncHelper;
    public ForcedSyncAppListRunnable(DataSyncHelper dataSyncHelper) {
        this.dataSyncHelper = dataSyncHelper;
    }
    @Override
    public final void run() {
        dataSyncHelper.syncAppList(true);
    }
}
