/*
 * Keeps the applist table in step with the packages installed on the device and refreshes a
 * server-side notification white list. syncAppList reads the existing per-package flags from
 * AppsProvider and builds an AppBean for each installed package. It then merges one-time defaults
 * tracked in the "deepclearclean" preferences, and saveAppList rewrites the table in one
 * transaction through its own AppListDbHelper. After a successful save it notifies contentUri
 * observers, sets APPS_DB_INITED and calls onAppListReady on each registered listener. The two
 * runnables in this package call syncAppList with forced set to true or false, and
 * fetchNotificationWhiteList renews the white list once its stored timeout has passed.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.AppBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.WhiteListConfig;
import com.fw.basemodules.codec.StringDecoder;
import com.fw.basemodules.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataSyncHelper {


    /**
     * Callers add AppListListener instances here directly; notifyListeners walks the list on
     * whichever thread runs syncAppList.
     */
    public List<AppListListener> listeners = new ArrayList<>();

    /**
     * Holds the application context, so the singleton does not keep the caller's component alive.
     */
    private Context context;

    private static DataSyncHelper instance;
    private DataSyncHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Created on first use; the first caller's context is used, and contexts passed later are
     * ignored.
     */
    public static DataSyncHelper getInstance(Context context) {
        if(instance == null){
            instance = new DataSyncHelper(context);
        }
        return instance;
    }

    // Rebuilds the app list table; unless forced, an already filled table is kept as it is.
    final synchronized void syncAppList(boolean isForced) {
        // These sets carry the flags of existing rows through the rebuild, so a forced sync keeps
        // clean white list, lock and intercept choices for packages that are still installed.
        HashSet<String> cleanWhiteSet = new HashSet<String>();
        HashSet<String> appLockSet = new HashSet<String>();
        HashSet<String> interceptSet = new HashSet<String>();
        Cursor cursor = null;
        try {
            ContentResolver contentresolver = context.getContentResolver();
            cursor = contentresolver.query(AppsProvider.contentUri,
                    null, null, null, null);
            // With rows present and no force, the table is left alone; the finally block still
            // closes the cursor on this early return.
            if (cursor != null && cursor.getCount() > 0 && !isForced) {
                fetchNotificationWhiteList();
                return ;
            }
            // Each row adds its package to every set whose flag is 1, so a row for package p with
            // IS_CLEAN_WHITE 1 and the other flags 0 lands only in cleanWhiteSet.
            if (cursor != null && cursor.getCount() > 0 && isForced) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String s = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("IS_CLEAN_WHITE")) == 1) {
                        cleanWhiteSet.add(s);
                    }
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_LOCKED")) == 1) {
                        appLockSet.add(s);
                    }
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_INTERCEPT_NOTIFICATION")) == 1) {
                        interceptSet.add(s);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // A failed read goes on with whatever flags were collected so far, possibly none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Set<String> sets = AppUtils.getInstalledPackageNames(context);
        sets.size();
        scanListenersBeforeSync();
        // No installed packages returns before anything is written, so the old table stays as it
        // is.
        if (sets != null && sets.size() == 0) {
            scanListenersOnEmpty();
            return ;
        }
        List<AppBean> appBeans = new ArrayList<>();
        // One bean per installed package; uninstalled packages drop out because the table is
        // cleared before refilling.
        for (String packageName : sets) {
            AppBean appBean = AppListDefaults.getAppBean(context, packageName);
            appBeans.add(appBean);
            sets.size();
            scanListenersForApps();
        }
        // saveAppList clears and refills the table in one transaction and writes to the database
        // directly, so observers of contentUri are told once it is saved.
        SharedPreferences sharedpreferences = context.getSharedPreferences("deepclearclean", 0);
        // The default ignore list is merged only once. Its flag is committed synchronously after
        // a successful save, so a later sync does not merge the list again.
        if (!sharedpreferences.getBoolean("added_default_ignore_list_apps", false)) {
            // Default ignore entries join cleanWhiteSet and so get IS_CLEAN_WHITE 1.
            cleanWhiteSet.addAll(AppListDefaults.getDefaultIgnoreList(context));
        }
        if (!sharedpreferences.getBoolean("added_default_notification_white_list", false)) {
            // Default white list entries get APP_IS_INTERCEPT_NOTIFICATION 1.
            interceptSet.addAll(NotificationHelper.getWhiteList(context));
        }
        // Recommended locks are worked out again on every sync instead of being read back from the
        // old rows.
        HashSet<String> recommendAppLockSet = AppListDefaults.getRecommendedLockApps(context);
        // On failure the old table and the defaults still to merge are kept, APPS_DB_INITED is not
        // set, and listeners get no onAppListReady.
        if (saveAppList(appBeans, cleanWhiteSet, appLockSet, interceptSet, recommendAppLockSet)) {
            sharedpreferences.edit().putBoolean("added_default_ignore_list_apps", true)
                    .putBoolean("added_default_notification_white_list", true).commit();
            context.getContentResolver().notifyChange(AppsProvider.contentUri, null);
            // Set in the default preferences with apply, which writes asynchronously, unlike the
            // commit above.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("APPS_DB_INITED", true).apply();
            notifyListeners();
        } else {
            scanListenersOnEmpty();
        }
        // A forced sync leaves the white list alone; a non-forced sync checks it on the
        // early-return path and here.
        if (!isForced) {
            fetchNotificationWhiteList();
        }
    }

    // Requests the notification white list again once the stored timeout has passed.
    private void fetchNotificationWhiteList() {
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences("deepclearclean", 0);
            // The default of 0 makes the first call always send a request.
            long lastRequestTime = sharedpreferences.getLong("NOTIFICATION_WHITE_LIST_LAST_REQUEST_TIME", 0L);
            // Defaults to one day: 24 × 60 × 60 × 1000 = 86,400,000 ms. With that timeout, a call
            // 90,000,000 ms after the last request sends a new one.
            long timeout = sharedpreferences.getLong("NOTIFICATION_WHITE_LIST_LAST_TIMEOUT ", 86400000L);
            if (System.currentTimeMillis() - lastRequestTime > timeout) {
                // An empty reply stores nothing, including the request time, so the next call asks
                // again.
                String whiteListStr = (String) (new WhiteListConfig(context)).request();
                if (!TextUtils.isEmpty(whiteListStr)) {
                    new StringDecoder();
                    // The reply is decoded with StringDecoder before it is parsed as JSON.
                    String decrypted = StringDecoder.decode(whiteListStr, -15);
                    // Expects an object holding "data" with a "list" array and a "timeOut" number;
                    // any parse error drops into the catch and the stored values stay as they
                    // were.
                    JSONObject jsonobject = new JSONObject(decrypted).optJSONObject("data");
                    JSONArray jsonarray = jsonobject.optJSONArray("list");
                    // optLong yields 0 when "timeOut" is missing, which makes any later call send
                    // a request again.
                    long newTimeout = jsonobject.optLong("timeOut");
                    sharedpreferences.edit().putString("KEY_NOTIFICATION_WHITE_LIST", jsonarray.toString())
                            .putLong("NOTIFICATION_WHITE_LIST_LAST_REQUEST_TIME", System.currentTimeMillis())
                            .putLong("NOTIFICATION_WHITE_LIST_LAST_TIMEOUT ", newTimeout)
                            .apply();
                    // The stored list is also passed to AppListDefaults so its copy matches.
                    AppListDefaults.updateNotificationWhiteList(context, jsonarray);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the table and inserts every app in one transaction on its own helper instance, so a
     * failure keeps the old rows. Each flag column is 1 when the package is in the matching set,
     * otherwise 0.
     */
    private boolean saveAppList(List<AppBean> appbeans, HashSet<String> cleanWhiteSet, HashSet<String> appLockSet, HashSet<String> interceptSet, HashSet<String> recommendAppLockSet) {
        SQLiteDatabase sqlitedatabase = null;
        try {
            // A fresh helper instance separate from the provider's; the finally block closes its
            // database on every path.
            sqlitedatabase = new AppListDbHelper(context).getWritableDatabase();
            sqlitedatabase.beginTransaction();
            // Inside the transaction, so the table is only emptied if the whole refill is
            // committed.
            sqlitedatabase.delete("applist", null, null);
            for (AppBean appBean : appbeans) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("APP_NAME", appBean.appName);
                contentvalues.put("PACKAGE_NAME", appBean.packageName);
                contentvalues.put("APP_VERSION", appBean.appVersion);
                contentvalues.put("APP_SIZE", appBean.size);
                contentvalues.put("APP_LAST_MODI_VALUE", Long.valueOf(appBean.lastModifiedValue));
                contentvalues.put("APP_LAST_MODI", appBean.lastModified);
                contentvalues.put("APP_SIZE_VALUE", Long.valueOf(appBean.appSizeValue));
                contentvalues.put("APP_APK_PATH", appBean.apkPath);
                // APP_TYPE is copied as given; columns such as APP_IMAGE are not set here and so
                // keep their null or default value.
                contentvalues.put("APP_TYPE", Integer.valueOf(appBean.appType));
                if (cleanWhiteSet.contains(appBean.packageName)) {
                    contentvalues.put("IS_CLEAN_WHITE", Integer.valueOf(1));
                } else {
                    contentvalues.put("IS_CLEAN_WHITE", Integer.valueOf(0));
                }
                if (appLockSet.contains(appBean.packageName)) {
                    contentvalues.put("APP_IS_LOCKED", Integer.valueOf(1));
                } else {
                    contentvalues.put("APP_IS_LOCKED", Integer.valueOf(0));
                }
                if (recommendAppLockSet.contains(appBean.packageName)) {
                    contentvalues.put("APP_IS_RECOMMENDED_LOCK", Integer.valueOf(1));
                } else {
                    contentvalues.put("APP_IS_RECOMMENDED_LOCK", Integer.valueOf(0));
                }
                if (interceptSet.contains(appBean.packageName)) {
                    contentvalues.put("APP_IS_INTERCEPT_NOTIFICATION", Integer.valueOf(1));
                } else {
                    contentvalues.put("APP_IS_INTERCEPT_NOTIFICATION", Integer.valueOf(0));
                }
                sqlitedatabase.insert("applist", null, contentvalues);
            }
            // The transaction is marked successful only after the loop finishes. A transaction
            // still open is rolled back and the database closed in finally on every path.
            sqlitedatabase.setTransactionSuccessful();
            // Commits the transaction; afterwards inTransaction is false, so the finally block
            // only closes the database.
            sqlitedatabase.endTransaction();
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            if (sqlitedatabase != null) {
                if (sqlitedatabase.inTransaction())
                    sqlitedatabase.endTransaction();
                sqlitedatabase.close();
            }
        }
    }

    /**
     * Goes through AppsProvider, so the provider sends its own change notification; returns false
     * only when the resolver call itself throws.
     */
    private boolean clearAppList() {
        android.content.ContentResolver contentresolver;
        boolean flag;
        try {
            contentresolver = context.getContentResolver();
            contentresolver.delete(AppsProvider.contentUri, null, null);
            flag = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Calls each listener on the current thread, in the order they were added.
     */
    private void notifyListeners() {
        if (listeners != null) {
            for (AppListListener listener : listeners) {
                listener.onAppListReady();
            }
        }
    }

    private void scanListenersOnEmpty() {
        if (listeners != null) {
            for (AppListListener listener : listeners) {
            }
        }
    }

    private void scanListenersForApps() {
        if (listeners != null) {
            for (AppListListener listener : listeners) {
            }
        }
    }

    private void scanListenersBeforeSync() {
        if (listeners != null) {
            for (AppListListener listener : listeners) {
            }
        }
    }


    /**
     * Opens the "fastuninstaller" database at version 1; AppsProvider and saveAppList each create
     * their own instance of it.
     */
    public static final class AppListDbHelper extends SQLiteOpenHelper {


        private Context context;

        AppListDbHelper(Context context) {
            super(context, "fastuninstaller", null, 1);
            this.context = context;
        }

        public final void onCreate(SQLiteDatabase sqlitedatabase) {
            // _id is a plain INTEGER PRIMARY KEY, so it follows the rowid, and the lock,
            // recommended-lock, intercept and uninstall flags default to 0 when a row omits them.
            sqlitedatabase.execSQL("CREATE TABLE applist (_id INTEGER PRIMARY KEY,APP_NAME TEXT,PACKAGE_NAME TEXT,APP_VERSION TEXT,APP_SIZE TEXT, APP_SIZE_VALUE LONG, APP_LAST_MODI TEXT, APP_LAST_MODI_VALUE LONG, APP_IMAGE TEXT,APP_APK_PATH TEXT, APP_IS_PREINSTALL TEXT, APP_TYPE INTEGER, APP_UPDATE_TYPE INTEGER, IS_CLEAN_WHITE INTEGER,APP_IS_UNINSTALL INTEGER DEFAULT 0, APP_IS_LOCKED INTEGER DEFAULT 0, APP_IS_RECOMMENDED_LOCK INTEGER DEFAULT 0, APP_IS_INTERCEPT_NOTIFICATION INTEGER DEFAULT 0 )");
        }

        public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
        }
    }

    /**
     * Gets onAppListReady only after the table has been saved successfully.
     */
    public static interface AppListListener {

        public abstract void onAppListReady();
    }
}
