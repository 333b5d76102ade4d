/*
 * Keeps the AppsProvider app table in step with package installs and removals. On an added package
 * it builds an AppBean through AppListDefaults. By how many rows already have that PACKAGE_NAME,
 * it updates the single row in place, replaces several rows with one, or inserts a new row, then
 * posts AppInstalledEvent. On a removed package it only flags rows APP_IS_UNINSTALL=1 and posts
 * AppRemovedEvent. Packages whose name ends with com.fw.appshare are skipped, and an exception in
 * the lookup or database work ends the handling without being reported.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoer;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.AppBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.AppInstalledEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.AppRemovedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;

import de.greenrobot.event.EventBus;

public class NiUR extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Only PACKAGE_ADDED and PACKAGE_REMOVED with a data URI go further; any other action
        // returns with no effect.
        if (("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent
                .getAction()) || "android.intent.action.PACKAGE_REMOVED"
                .equalsIgnoreCase(intent.getAction()))
                && intent.getData() != null) {
            // The data URI has the form package:<name>; for example package:com.example.app yields
            // com.example.app once the prefix is cut, and a URI without the prefix is ignored.
            String packageName = intent.getData().toString();
            if (packageName.startsWith("package:")) {
                packageName = packageName.substring("package:".length());

                if (packageName.endsWith("com.fw.appshare")) {
                    return;
                }
                try {
                    if ("android.intent.action.PACKAGE_ADDED"
                            .equalsIgnoreCase(intent.getAction())) {
                        AppBean bean = AppListDefaults.getAppBean(context,
                                packageName);
                        // A null bean means AppListDefaults gave no description for the package;
                        // then nothing is written and no event is posted.
                        if (bean != null) {
                            // The number of rows already stored for this package decides between
                            // update, rebuild and insert.
                            Cursor cursor = context.getContentResolver()
                                    .query(AppsProvider.contentUri, null,
                                            "PACKAGE_NAME='" + packageName + "'",
                                            null, null);
                            // With exactly one row, only version, size, date and path change and
                            // APP_UPDATE_TYPE becomes 1, so APP_NAME, APP_TYPE and IS_CLEAN_WHITE
                            // keep their stored values. Removal only flags rows, so a reinstall
                            // also lands here and sets APP_IS_UNINSTALL back to 0.
                            if (cursor != null && cursor.getCount() == 1) {
                                // 收到安卓 安装broadcast
                                // 并且是更新 ，则不插入，更新appinfo即可
                                ContentValues values = new ContentValues();
                                values.put("APP_VERSION", bean.appVersion);
                                values.put("APP_SIZE", bean.size);
                                values.put("APP_LAST_MODI_VALUE",
                                        bean.lastModifiedValue);
                                values.put("APP_LAST_MODI", bean.lastModified);
                                values.put("APP_SIZE_VALUE", bean.appSizeValue);
                                values.put("APP_APK_PATH", bean.apkPath);
                                values.put("APP_IS_UNINSTALL", 0);
                                values.put("APP_UPDATE_TYPE", 1);
                                context.getContentResolver().update(
                                        AppsProvider.contentUri,
                                        values, "PACKAGE_NAME='" + packageName + "'", null);
                            } else if (cursor != null && cursor.getCount() > 1) {
                                // 比较异常才需要的处理

                                // 需要delete掉再刷

                                cursor.moveToFirst();
                                // IS_CLEAN_WHITE is taken from the first row returned before the
                                // delete, so the rebuilt row keeps that flag; if rows differ, only
                                // that row's value survives.
                                int whiteFlag = cursor.getInt(cursor
                                        .getColumnIndex("IS_CLEAN_WHITE"));

                                // Deleting every row for the package and inserting one leaves
                                // exactly one, so the next install event for it takes the
                                // single-row update path.
                                context.getContentResolver()
                                        .delete(AppsProvider.contentUri,
                                                "PACKAGE_NAME='" + packageName + "'", null);

                                ContentValues values = new ContentValues();
                                values.put("APP_NAME", bean.appName);
                                values.put("PACKAGE_NAME", bean.packageName);
                                values.put("APP_VERSION", bean.appVersion);
                                values.put("APP_SIZE", bean.size);
                                values.put("APP_LAST_MODI_VALUE",
                                        bean.lastModifiedValue);
                                values.put("APP_LAST_MODI", bean.lastModified);
                                values.put("APP_SIZE_VALUE", bean.appSizeValue);
                                values.put("APP_APK_PATH", bean.apkPath);
                                values.put("APP_TYPE", bean.appType);
                                values.put("APP_IS_UNINSTALL", 0);
                                values.put("IS_CLEAN_WHITE", whiteFlag);
                                values.put("APP_UPDATE_TYPE", 1);
                                context.getContentResolver().insert(
                                        AppsProvider.contentUri,
                                        values);
                            } else {
                                // No stored row, or a null cursor: a fresh row with IS_CLEAN_WHITE
                                // 0 and APP_UPDATE_TYPE 0, against 1 in the two paths for a
                                // package already present.
                                ContentValues values = new ContentValues();
                                values.put("APP_NAME", bean.appName);
                                values.put("PACKAGE_NAME", bean.packageName);
                                values.put("APP_VERSION", bean.appVersion);
                                values.put("APP_SIZE", bean.size);
                                values.put("APP_LAST_MODI_VALUE",
                                        bean.lastModifiedValue);
                                values.put("APP_LAST_MODI", bean.lastModified);
                                values.put("APP_SIZE_VALUE", bean.appSizeValue);
                                values.put("APP_APK_PATH", bean.apkPath);
                                values.put("APP_TYPE", bean.appType);
                                values.put("APP_IS_UNINSTALL", 0);
                                values.put("IS_CLEAN_WHITE", 0);
                                values.put("APP_UPDATE_TYPE", 0);
                                context.getContentResolver().insert(
                                        AppsProvider.contentUri,
                                        values);
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                            // Posted only when a bean was found, and only after the table has been
                            // written.
                            EventBus.getDefault()
                                    .post(new AppInstalledEvent());
                        }
                    } else if ("android.intent.action.PACKAGE_REMOVED"
                            .equalsIgnoreCase(intent.getAction())) {
                        // Removal keeps the row and only sets APP_IS_UNINSTALL to 1, so name,
                        // whitelist flag and the other fields remain for a later reinstall; the
                        // event is posted even when no row matched.
                        ContentValues values = new ContentValues();
                        values.put("APP_IS_UNINSTALL", 1);
                        context.getContentResolver().update(
                                AppsProvider.contentUri,
                                values, "PACKAGE_NAME='" + packageName + "'", null);
                        EventBus.getDefault()
                                .post(new AppRemovedEvent());

                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
