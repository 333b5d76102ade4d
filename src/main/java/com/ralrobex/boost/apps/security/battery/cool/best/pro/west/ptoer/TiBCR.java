/*
 * Starts AppLockService through startIfNotRunning on any broadcast it receives, without checking
 * the action, leaving to that method the check for an already running service.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.AppLockService;

public class TiBCR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 开启加锁服务
        AppLockService.startIfNotRunning(context);
    }

}
