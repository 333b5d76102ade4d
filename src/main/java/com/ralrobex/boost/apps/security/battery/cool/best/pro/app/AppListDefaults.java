/*
 * Static helpers around installed packages: PackageManager lookups that build an AppBean or sets
 * of package names, AppsProvider queries and updates on the lock and notification columns, and
 * intents for opening, uninstalling or viewing files. No state is kept, so each call reads the
 * package manager or provider again. All the launch helpers go through the private startActivity,
 * which adds NEW_TASK when the context is not an activity and only logs a failed launch.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.AppBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

import org.json.JSONArray;

import java.io.File;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * Installed-app helpers and the default app sets: the app list rows (AppBean), the ignore list
 * seeded on the first sync, the apps recommended for locking, the locked apps and the apps whose
 * notifications are left alone (APP_IS_INTERCEPT_NOTIFICATION = 1), plus open, uninstall and
 * APK backup file names.
 */
public class AppListDefaults {

    /**
     * Private apps worth a lock: messengers, mail, social, photos, contacts, settings and the
     * store. Only the installed ones are recommended.
     */
    private static final String[] RECOMMENDED_LOCK_APPS = new String[]{
            "com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android",
            "com.snapchat.android", "com.twitter.android", "org.telegram.messenger",
            "com.viber.voip", "com.skype.raider", "jp.naver.line.android", "com.tencent.mm",
            "com.kakao.talk", "com.imo.android.imoim", "kik.android",
            "com.google.android.gm", "com.android.email",
            "com.google.android.apps.messaging", "com.android.mms",
            "com.google.android.apps.photos", "com.android.gallery3d",
            "com.google.android.contacts", "com.android.contacts",
            "com.android.settings", "com.android.vending"};

    /**
     * Null when the package is not installed. appType is 1 for a user app, 2 for a system app.
     */
    public static AppBean getAppBean(Context context, String packageName) {
        // Any exception, not only a missing package, makes the method return null.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            ApplicationInfo appInfo = info.applicationInfo;
            AppBean bean = new AppBean();
            bean.appName = appInfo.loadLabel(pm).toString();
            bean.packageName = packageName;
            bean.appVersion = info.versionName;
            bean.apkPath = appInfo.sourceDir;
            // APK size in bytes, read from the file at sourceDir; 0 when sourceDir is null.
            bean.appSizeValue = appInfo.sourceDir != null ? new File(appInfo.sourceDir).length() : 0L;
            bean.size = AppUtils.formatSize(bean.appSizeValue);
            bean.lastModifiedValue = info.lastUpdateTime;
            // Formatted in the device's default locale and default date style. The raw millisecond
            // value is kept alongside it for sorting.
            bean.lastModified = DateFormat.getDateInstance().format(new Date(info.lastUpdateTime));
            // The FLAG_SYSTEM bit decides the type: clear gives 1, set gives 2. Updated system
            // apps still carry FLAG_SYSTEM, so they count as 2.
            bean.appType = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 ? 1 : 2;
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This app, the home launchers and the current keyboard: cleaning them would only make them
     * restart.
     */
    public static Collection<String> getDefaultIgnoreList(Context context) {
        // A set, so a package that is both a launcher and the keyboard is listed once.
        HashSet<String> packages = new HashSet<String>();
        packages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        // "package/class" of the selected input method
        String inputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(inputMethod)) {
            // The setting holds "package/class", so "com.example.ime/.SoftKeyboard" gives
            // "com.example.ime".
            packages.add(inputMethod.split("/")[0]);
        }
        return packages;
    }

    public static HashSet<String> getRecommendedLockApps(Context context) {
        HashSet<String> packages = new HashSet<String>();
        PackageManager pm = context.getPackageManager();
        for (String packageName : RECOMMENDED_LOCK_APPS) {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the empty catch just leaves that package out.
            try {
                pm.getPackageInfo(packageName, 0);
                packages.add(packageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return packages;
    }

    /**
     * Puts every listed package on the notification white list; the others keep their switch.
     */
    public static void updateNotificationWhiteList(Context context, JSONArray packages) {
        // One ContentValues object is reused for every row. A package without a row updates
        // nothing, and apps not in the array keep their flag.
        ContentValues values = new ContentValues();
        values.put("APP_IS_INTERCEPT_NOTIFICATION", 1);
        for (int i = 0; i < packages.length(); i++) {
            // optString gives an empty string for a missing entry, and the check below skips it.
            String packageName = packages.optString(i);
            if (!TextUtils.isEmpty(packageName)) {
                context.getContentResolver().update(AppsProvider.contentUri, values,
                        "PACKAGE_NAME = ?", new String[]{packageName});
            }
        }
    }

    public static HashSet<String> getLockedApps(Context context) {
        HashSet<String> packages = new HashSet<String>();
        // Reads only the package column. Both flags are compared as strings: "1" means locked and
        // "0" means still installed.
        Cursor cursor = context.getContentResolver().query(AppsProvider.contentUri,
                new String[]{"PACKAGE_NAME"}, "APP_IS_LOCKED = ? AND APP_IS_UNINSTALL = ?",
                new String[]{"1", "0"}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
            cursor.close();
        }
        return packages;
    }

    /**
     * The app's label, or "" for a null or unknown package.
     */
    public static String getAppName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            // An unknown package and any other failure both give "".
            return "";
        }
    }

    /**
     * True when the package has an app list row and is not on the notification white list
     * (APP_IS_INTERCEPT_NOTIFICATION = 1 marks the white-listed apps, whose notifications stay).
     */
    public static boolean shouldIntercept(Context context, String packageName) {
        Cursor cursor = context.getContentResolver().query(AppsProvider.contentUri,
                new String[]{"PACKAGE_NAME"}, "PACKAGE_NAME = ? AND APP_IS_INTERCEPT_NOTIFICATION = ?",
                new String[]{packageName, "0"}, null);
        if (cursor == null) {
            return false;
        }
        // Only the row count is used. A package without a row, or with flag 1, gives 0 and so
        // false.
        boolean intercept = cursor.getCount() > 0;
        cursor.close();
        return intercept;
    }

    public static void openApp(Context context, String packageName) {
        // Null when the package has no launchable activity or is not installed, and then nothing
        // is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            startActivity(context, intent);
        }
    }

    public static void uninstallApp(Context context, String packageName) {
        // ACTION_DELETE with a "package:" URI asks the system uninstaller to remove the app; the
        // user confirms in that dialog.
        startActivity(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
    }

    /**
     * Opens the file with the app registered for its type; a backup .apk goes to the installer.
     */
    public static void openFile(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
        String type = "apk".equals(extension) ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        startActivity(context, intent);
    }

    /**
     * The folder on external storage that app backups are copied to.
     */
    public static String getBackupDir() {
        // The AppBackup folder at the root of primary external storage. This method only builds
        // the path and does not create the folder.
        return new File(Environment.getExternalStorageDirectory(), "AppBackup").getAbsolutePath();
    }

    /**
     * Characters a file name cannot hold, and spaces, become "_"; null gives "".
     */
    public static String toFileName(String name) {
        if (name == null) {
            return "";
        }
        // A run of these characters becomes a single "_": "My App: v2" gives "My_App_v2".
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    private static void startActivity(Context context, Intent intent) {
        // A context that is not an activity has no task to start into, so NEW_TASK is needed
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures, such as no activity matching the intent, are only logged, and the
            // caller is not told.
            e.printStackTrace();
        }
    }
}
