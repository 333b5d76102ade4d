/*
 * Copies one APK file to a fixed backup file on a worker thread, reporting progress in byte
 * chunks, and after a complete copy replaces the matching row of the backup table. onPreExecute,
 * onProgressUpdate and onPostExecute forward one to one to the callback's onStart, onProgress and
 * onFinished. The destination is fixed in the constructor, so onFinished receives the same File
 * whether or not the copy succeeded. Any failure or interruption deletes the partial file, and a
 * row is written only after the whole copy has been closed.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.apps;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.BackupAppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.fw.basemodules.utils.OmAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

/**
 * Copies one installed APK to AppListDefaults.getBackupDir() as appName_version.apk and records it
 * in BackupAppsProvider. The callbacks run on the UI thread; onProgress gets the bytes copied
 * since the previous call.
 */
public final class SingleAppBackupTask extends OmAsyncTask<Void, Long, Integer> {

    /**
     * Callers test for this public code; every failure, including an interrupted copy, returns the
     * private RESULT_FAILED instead.
     */
    public static final int RESULT_OK = 0;
    private static final int RESULT_FAILED = 1;

    /**
     * Progress is reported about every 256 KB.
     */
    private static final int PROGRESS_STEP = 256 * 1024;

    private final Context context;
    private final String apkPath;
    private final String appName;
    private final String appVersion;
    private final BackupCallback callback;
    private final File backupFile;

    public interface BackupCallback {
        void onStart();

        void onProgress(long backupSize);

        void onFinished(int resultCode, File backupApk);
    }

    public SingleAppBackupTask(Context context, String apkPath, String appName, String appVersion,
                               BackupCallback callback) {
        // Only the application context is kept, so the task holds no reference to a caller's
        // activity while it runs.
        this.context = context.getApplicationContext();
        this.apkPath = apkPath;
        this.appName = appName;
        this.appVersion = appVersion;
        this.callback = callback;
        // The name is toFileName(appName) + "_" + toFileName(appVersion) + ".apk" inside the
        // backup dir, so backing up the same name and version again overwrites the same file.
        this.backupFile = new File(AppListDefaults.getBackupDir(), AppListDefaults.toFileName(appName)
                + "_" + AppListDefaults.toFileName(appVersion) + ".apk");
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The result of mkdirs is ignored: if the folder cannot be made, the FileOutputStream
            // below throws and the catch returns failure.
            backupFile.getParentFile().mkdirs();
            in = new FileInputStream(apkPath);
            out = new FileOutputStream(backupFile);
            byte[] buffer = new byte[64 * 1024];
            long unreported = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                // cancel(true) interrupts the copy
                if (Thread.currentThread().isInterrupted()) {
                    // Closed and nulled before the delete so finally does not close it again; the
                    // check runs after each read and before its write, so at most one buffer is
                    // read past a cancel.
                    out.close();
                    out = null;
                    backupFile.delete();
                    return RESULT_FAILED;
                }
                out.write(buffer, 0, read);
                unreported += read;
                // A 600 KB file gives nine full 64 KB reads and one of 24 KB: reports of 256 KB
                // after the fourth and eighth reads, then 88 KB from the tail below, summing to
                // the file length.
                if (unreported >= PROGRESS_STEP) {
                    publishProgress(unreported);
                    unreported = 0;
                }
            }
            if (unreported > 0) {
                publishProgress(unreported);
            }
            // Closed before saveBackupRow so backupFile.length() there sees every byte written.
            out.close();
            out = null;
            saveBackupRow();
            return RESULT_OK;
        } catch (Exception e) {
            e.printStackTrace();
            // The catch also covers saveBackupRow, so a failure while writing the row deletes the
            // copied file too.
            backupFile.delete();
            return RESULT_FAILED;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * One row per backup file: a repeated backup replaces the earlier row, as it replaced the
     * file. The package name comes from the APK, or else from the installed app at that path.
     */
    private void saveBackupRow() {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        // Stays empty when the archive cannot be parsed and no installed app has this sourceDir.
        String packageName = info != null ? info.packageName : "";
        if (info == null) {
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if (apkPath.equals(app.sourceDir)) {
                    packageName = app.packageName;
                }
            }
        }
        // One timestamp feeds both date columns so the text and the number agree.
        long now = System.currentTimeMillis();
        context.getContentResolver().delete(BackupAppsProvider.contentUri,
                "APP_APK_PATH = ?", new String[]{backupFile.getAbsolutePath()});
        ContentValues values = new ContentValues();
        values.put("APP_NAME", appName);
        values.put("PACKAGE_NAME", packageName);
        values.put("APP_VERSION", appVersion);
        values.put("APP_SIZE", AppUtils.formatSize(backupFile.length()));
        values.put("APP_SIZE_VALUE", backupFile.length());
        values.put("APP_APK_PATH", backupFile.getAbsolutePath());
        values.put("APP_LAST_MODI", DateFormat.getDateInstance().format(new Date(now)));
        values.put("APP_LAST_MODI_VALUE", now);
        context.getContentResolver().insert(BackupAppsProvider.contentUri, values);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        callback.onFinished(resultCode, backupFile);
    }
}
