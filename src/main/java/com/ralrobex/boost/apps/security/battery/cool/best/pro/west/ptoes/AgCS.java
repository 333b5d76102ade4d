/*
 * Runs the junk scan on a plain thread and the clean on an AsyncTask, sharing state through
 * volatile fields on the service. startScan sets SCANNING and starts a ScanTask, which fills four
 * groups: memory, then caches and leftover folders, then, only with mounted storage, thumbnails
 * and a walk for APK, temporary and log files. At the end the groups hang under a root stored in
 * scanResult, and the total is saved to "deepclearclean" and posted on EventBus. stopScan only
 * clears a flag the loops poll. A caller-built CleanTask deletes selected nodes and lowers the
 * saved total.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode.NodeType;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheNode.SelectState;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LongHolder;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.WhitelistLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import de.greenrobot.event.EventBus;

/**
 * Junk scan and clean service, bound by the junk clean screen. A scan looks for the memory of
 * running apps, app caches that can be reached, leftover folders of removed apps, temporary and
 * log files, gallery thumbnails and obsolete APK files, and reports each find and each finished
 * group to the callback from its own thread. A clean deletes what is selected and stops the
 * selected apps.
 */
public class AgCS extends Service {

    /**
     * startScan sets SCANNING, a finished scan sets SCAN_COMPLETED, stopScan returns a running
     * scan to IDLE, and a finished clean sets CLEAN_COMPLETED; isCleaning tests CLEANING.
     */
    public enum ScanState {
        IDLE,
        SCANNING,
        SCAN_COMPLETED,
        CLEANING,
        CLEAN_COMPLETED
    }

    /**
     * The scan methods are called on the scan thread, not the main thread, while
     * onCleanStateChanged comes from CleanTask's pre and post steps on the main thread. Cache
     * progress runs 0 to 50 over installed apps and 50 to 100 over the file walk.
     */
    public interface ScanCallback {
        void onScanStarted();

        void onCleanStateChanged(boolean cleaning);

        void onCacheFound(CacheNode node, int progress);

        void onMemoryFound(CacheNode node, int progress);

        /** A progress of -1 keeps the previous one. */
        void onThumbnailFound(CacheNode node, int progress);

        void onApkFound(CacheNode node, int progress);

        void onCacheScanFinished(CacheNode group);

        void onMemoryScanFinished(CacheNode group);

        void onThumbnailScanFinished(CacheNode group);

        void onApkScanFinished(CacheNode group);

        void onScanFinished(CacheNode root);
    }

    /**
     * Hands the service object itself to a client bound in the same process; onBind makes a new
     * one for each bind.
     */
    public static final class ServiceBinder extends Binder {
        public final AgCS service;

        ServiceBinder(AgCS service) {
            this.service = service;
        }
    }

    /** Folders deeper than this below the storage root are not searched. */
    private static final int MAX_DEPTH = 8;

    /**
     * The scan thread reads this afresh before each report, so a client can swap or clear it while
     * a scan runs.
     */
    public volatile ScanCallback callback;
    public volatile ScanState state = ScanState.IDLE;
    /** The result of the last completed scan. */
    public CacheNode scanResult;
    /**
     * Held for the caller and cleared when the clean finishes.
     */
    public CleanTask cleanTask;
    private ScanTask scanTask;
    /**
     * Set in onDestroy after stopScan; the scan thread checks it through isAvailable before
     * reporting or storing results.
     */
    private volatile boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        stopScan();
        destroyed = true;
        super.onDestroy();
    }

    public boolean isScanning() {
        return state == ScanState.SCANNING;
    }

    public boolean isCleaning() {
        return state == ScanState.CLEANING;
    }

    boolean isAvailable() {
        return !destroyed;
    }

    public void startScan() {
        // Only a running scan blocks a new one. After stopScan an old thread may still be working,
        // but its cleared flag keeps it silent.
        if (isScanning()) {
            return;
        }
        state = ScanState.SCANNING;
        scanTask = new ScanTask(this);
        new Thread(scanTask).start();
    }

    /**
     * The running scan reports nothing more and leaves the state and the last result alone.
     */
    public void stopScan() {
        if (scanTask != null) {
            // The thread is not interrupted; the loops check the flag between items, so it ends
            // after the item it is on.
            scanTask.reportResults = false;
            scanTask = null;
        }
        if (isScanning()) {
            state = ScanState.IDLE;
        }
    }

    /**
     * The cache folders of a package that this app can reach: its folder on shared storage, and
     * for this app also the internal one.
     */
    static List<File> cacheDirs(Context context, String packageName) {
        List<File> dirs = new ArrayList<File>();
        // Example: com.example maps to <external storage>/Android/data/com.example/cache. The scan
        // sizes the same list that the clean empties, so the two agree.
        dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
        if (packageName.equals(context.getPackageName())) {
            dirs.add(context.getCacheDir());
        }
        return dirs;
    }

    static long sizeOf(File file) {
        // A missing path is neither a file nor listable, so it counts 0; folders are summed
        // recursively.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    static void delete(File file) {
        // Children go first because File.delete fails on a non-empty folder; failures are ignored.
        deleteContents(file);
        file.delete();
    }

    static void deleteContents(File dir) {
        // Empties a folder but keeps it; on a plain file listFiles is null and nothing happens.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /**
     * One instance per scan, run on its own thread; it owns the four groups, and only the finished
     * root is handed to the service.
     */
    static final class ScanTask implements Runnable {
        final AgCS service;
        /**
         * Cleared by stopScan; every loop and every report checks it.
         */
        volatile boolean reportResults = true;
        private final CacheNode cacheGroup;
        private final CacheNode thumbnailGroup;
        private final CacheNode memoryGroup;
        private final CacheNode apkGroup;
        /**
         * Filled at the start of scanCaches, before leftover folders are compared against it.
         */
        private final HashSet<String> installedPackages = new HashSet<String>();
        /**
         * Set by scanThumbnails so that walk skips the folder already scanned there; it stays null
         * when storage is not mounted, and walk does not run then.
         */
        private File thumbnailDir;
        /**
         * Percent of top-level folders reached, set before each is walked and used for APK and
         * file reports.
         */
        private int walkProgress;

        ScanTask(AgCS service) {
            this.service = service;
            cacheGroup = new CacheNode(service, service.getString(R.string.cache_junk),
                    NodeType.APP_SYSTEM_CACHE, 0L, SelectState.SELECT_ALL, true);
            thumbnailGroup = new CacheNode(service, service.getString(R.string.gallery_thumbnails),
                    NodeType.PHOTO_THUMBNAILS, 0L, SelectState.SELECT_ALL, true);
            memoryGroup = new CacheNode(service, service.getString(R.string.memory_junk),
                    NodeType.PROCESS_MEMORY, 0L, SelectState.SELECT_ALL, true);
            apkGroup = new CacheNode(service, service.getString(R.string.obsolete_apks),
                    NodeType.APK_FILES, 0L, SelectState.SELECT_NONE, true);
        }

        /**
         * The callback to report to, or null once the results are no longer wanted.
         */
        private ScanCallback callback() {
            ScanCallback callback = service.callback;
            // The field is read once into a local, so the null check and the call see the same
            // callback.
            return reportResults && service.isAvailable() ? callback : null;
        }

        @Override
        public void run() {
            ScanCallback callback = callback();
            if (callback != null) {
                callback.onScanStarted();
            }
            scanMemory();
            // Without mounted storage, leftover folders, thumbnails and the file walk are skipped,
            // and those groups are reported empty.
            boolean storage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            scanCaches(storage);
            if (storage) {
                scanThumbnails();
                scanFiles();
            }
            callback = callback();
            if (callback != null) {
                // Memory was already reported in scanMemory; these three go out only while results
                // are still wanted.
                callback.onThumbnailScanFinished(thumbnailGroup);
                callback.onApkScanFinished(apkGroup);
                callback.onCacheScanFinished(cacheGroup);
            }

            // The root is built even after a stop, but it is then discarded below without touching
            // service state.
            CacheNode root = new CacheNode(service, "root", NodeType.ALL_TYPES, 0L, SelectState.SELECT_PART, true);
            root.addChild(cacheGroup);
            root.addChild(thumbnailGroup);
            root.addChild(memoryGroup);
            root.addChild(apkGroup);
            if (!reportResults || !service.isAvailable()) {
                return;
            }
            service.scanResult = root;
            service.state = ScanState.SCAN_COMPLETED;
            // Clears only its own reference, so a newer task held by the service is not dropped.
            if (service.scanTask == this) {
                service.scanTask = null;
            }
            // The saved total is the size the junk reminder shows and the one CleanTask later
            // reduces.
            service.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                    .putLong("scanned_junk_size", root.size).apply();
            // EventBus subscribers get the same total wrapped in a LongHolder.
            EventBus.getDefault().post(new LongHolder(root.size));
            callback = callback();
            if (callback != null) {
                callback.onScanFinished(root);
            }
        }

        /**
         * ProcessReporter reports each process as it is measured; the group holds one node per process.
         */
        private void scanMemory() {
            // ProcessReporter sends its own nodes for live display; the group gets separate nodes
            // built from the returned map and named by process.
            HashMap<String, Long> memory = MemoryUtils.getProcessMemory(service, new ProcessReporter(this));
            for (Map.Entry<String, Long> entry : memory.entrySet()) {
                memoryGroup.addChild(new CacheNode(service, entry.getKey(), NodeType.PROCESS_MEMORY,
                        entry.getValue(), SelectState.SELECT_ALL, false));
            }
            ScanCallback callback = callback();
            if (callback != null) {
                callback.onMemoryScanFinished(memoryGroup);
            }
        }

        /**
         * Cache folders of the installed apps (the ignore list aside), then the folders left on
         * shared storage by apps that are gone. This is the first half of the cache progress.
         */
        private void scanCaches(boolean storage) {
            List<ApplicationInfo> apps = service.getPackageManager().getInstalledApplications(0);
            // Whitelisted packages are skipped only for their caches; they still count as
            // installed, so their data folders are never treated as leftovers.
            HashSet<String> whitelist = WhitelistLoader.loadWhitelistPackages(service);
            for (ApplicationInfo app : apps) {
                installedPackages.add(app.packageName);
            }
            int count = apps.size();
            // The loop ends early once results are no longer wanted; with no apps, count is 0 and
            // the loop never divides.
            for (int i = 0; i < count && reportResults; i++) {
                String packageName = apps.get(i).packageName;
                if (whitelist.contains(packageName)) {
                    continue;
                }
                long size = 0L;
                for (File dir : cacheDirs(service, packageName)) {
                    size += sizeOf(dir);
                }
                if (size > 0) {
                    // Progress is scaled to the first half: with 200 apps, the 100th reports 100 *
                    // 50 / 200 = 25 and the last reports 50.
                    addCache(new CacheNode(service, packageName, NodeType.APP_SYSTEM_CACHE, size,
                            SelectState.SELECT_ALL, false), (i + 1) * 50 / count);
                }
            }
            // A folder under Android/data whose name matches no installed package is added whole
            // at progress 50, and the clean deletes it whole.
            File[] dataDirs = storage ? new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles() : null;
            if (dataDirs != null) {
                for (File dir : dataDirs) {
                    if (reportResults && dir.isDirectory() && !installedPackages.contains(dir.getName())) {
                        addFile(dir, NodeType.APP_SD_CACHE, 50);
                    }
                }
            }
        }

        private void scanThumbnails() {
            thumbnailDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
            File[] files = thumbnailDir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length && reportResults; i++) {
                // Only non-empty top-level files count, but progress divides by all entries, so
                // with 4 entries the second reports 50 whether or not the first counted.
                if (files[i].isFile() && files[i].length() > 0) {
                    CacheNode node = fileNode(files[i], NodeType.PHOTO_THUMBNAILS, SelectState.SELECT_ALL);
                    thumbnailGroup.addChild(node);
                    ScanCallback callback = callback();
                    if (callback != null) {
                        callback.onThumbnailFound(node, (i + 1) * 100 / files.length);
                    }
                }
            }
        }

        /**
         * Walks shared storage (the app folders under Android aside) for APK, temporary and log
         * files; progress follows the top-level folders. This is the second half of the cache
         * progress.
         */
        private void scanFiles() {
            File[] top = Environment.getExternalStorageDirectory().listFiles();
            if (top == null) {
                return;
            }
            for (int i = 0; i < top.length && reportResults; i++) {
                // Example: with 10 top-level entries the third sets 30, and temporary or log files
                // found inside it report 50 + 30 / 2 = 65.
                walkProgress = (i + 1) * 100 / top.length;
                // The Android folder is left to the cache and leftover scan.
                if (!top[i].getName().equals("Android")) {
                    walk(top[i], 0);
                }
            }
        }

        private void walk(File file, int depth) {
            if (!reportResults) {
                return;
            }
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // Top-level entries are depth 0, and a folder lists its children only below depth
                // 8, so files down to depth 8 are checked; unreadable folders are skipped.
                if (children != null && depth < MAX_DEPTH && !file.equals(thumbnailDir)) {
                    for (File child : children) {
                        walk(child, depth + 1);
                    }
                }
                return;
            }
            // Lowercasing with a fixed locale makes "Setup.APK" match and keeps locale rules from
            // changing the letters.
            String name = file.getName().toLowerCase(Locale.US);
            if (name.endsWith(".apk")) {
                addApk(file);
            } else if (name.endsWith(".tmp") || name.endsWith(".temp")) {
                addFile(file, NodeType.TMP_FILE, 50 + walkProgress / 2);
            } else if (name.endsWith(".log")) {
                addFile(file, NodeType.LOG_FILE, 50 + walkProgress / 2);
            }
        }

        private void addFile(File file, NodeType type, int progress) {
            // Empty files and empty folders are not listed.
            if (sizeOf(file) > 0) {
                addCache(fileNode(file, type, SelectState.SELECT_ALL), progress);
            }
        }

        private void addCache(CacheNode node, int progress) {
            // Every find joins the cache group whether or not anyone listens.
            cacheGroup.addChild(node);
            ScanCallback callback = callback();
            if (callback != null) {
                callback.onCacheFound(node, progress);
            }
        }

        /**
         * An APK is obsolete when it cannot be read or its app is installed in the same or a
         * newer version. The row shows the app's label, its title the file.
         */
        private void addApk(File file) {
            PackageManager pm = service.getPackageManager();
            String label = file.getName();
            // An archive that cannot be parsed keeps its file name as label and is listed.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), 0);
            if (archive != null) {
                try {
                    // Example: installed version 5 with archive 6 means the APK is an update, so
                    // it is skipped; installed 6 with archive 5 or 6 lists it. An APK whose app is
                    // not installed is skipped too.
                    if (pm.getPackageInfo(archive.packageName, 0).versionCode < archive.versionCode) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                if (archive.applicationInfo != null) {
                    // Pointing the source paths at the archive lets loadLabel read the label from
                    // the APK's own resources.
                    archive.applicationInfo.sourceDir = file.getPath();
                    archive.applicationInfo.publicSourceDir = file.getPath();
                    label = archive.applicationInfo.loadLabel(pm).toString();
                }
            }
            // APK nodes start unselected, like their group, so a clean leaves them unless the user
            // selects them.
            CacheNode node = new CacheNode(service, label, NodeType.APK_FILES, file.length(), SelectState.SELECT_NONE, false);
            node.title = file.getPath();
            node.originalPath = file.getPath();
            apkGroup.addChild(node);
            ScanCallback callback = callback();
            if (callback != null) {
                callback.onApkFound(node, walkProgress);
            }
        }

        private CacheNode fileNode(File file, NodeType type, SelectState selectState) {
            // Name, title and originalPath are all the full path, and originalPath is what
            // CleanTask deletes.
            CacheNode node = new CacheNode(service, file.getPath(), type, sizeOf(file), selectState, false);
            node.title = file.getPath();
            node.originalPath = file.getPath();
            return node;
        }

        /**
         * Reports each process as MemoryUtils measures it.
         */
        static final class ProcessReporter implements MemoryUtils.ProcessMemoryCallback {
            final AgCS.ScanTask scanTask;

            ProcessReporter(final AgCS.ScanTask scanTask) {
                super();
                this.scanTask = scanTask;
            }

            @Override
            public final void onProcessMeasured(final String processName, final long memoryUsage, final int progress) {
                // Each measured process becomes a fully selected PROCESS_MEMORY node; it is reported only
                // when a callback is set, results are wanted and the service is available, otherwise it is
                // dropped.
                final CacheNode cacheNode = new CacheNode(this.scanTask.service, processName, CacheNode.NodeType.PROCESS_MEMORY, memoryUsage, CacheNode.SelectState.SELECT_ALL, false);
                if (this.scanTask.service.callback != null && this.scanTask.reportResults && this.scanTask.service.isAvailable()) {
                    this.scanTask.service.callback.onMemoryFound(cacheNode, progress);
                }
            }
        }
    }

    /**
     * Cleans the selected nodes of the tree it is given; the junk size Apple shows drops by what
     * was cleaned.
     */
    public final class CleanTask extends AsyncTask<Void, Void, Long> {
        /**
         * The tree to clean, normally a scan's root; null cleans nothing and yields 0.
         */
        private final CacheNode root;

        public CleanTask(CacheNode root) {
            this.root = root;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work starts.
            ScanCallback callback = AgCS.this.callback;
            if (callback != null) {
                callback.onCleanStateChanged(true);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {
            long cleaned = 0L;
            HashSet<String> packages = new HashSet<String>();
            int groupCount = root == null ? 0 : root.childCount();
            for (int i = 0; i < groupCount; i++) {
                CacheNode group = root.getChild(i);
                // Unselected groups are skipped whole; partly selected groups are walked child by
                // child.
                if (group == null || group.selectState == SelectState.SELECT_NONE) {
                    continue;
                }
                for (int j = 0; j < group.childCount(); j++) {
                    CacheNode node = group.getChild(j);
                    // Only fully selected nodes with a path are acted on, and only they add to the
                    // cleaned total.
                    if (node == null || node.selectState != SelectState.SELECT_ALL || node.originalPath == null) {
                        continue;
                    }
                    if (node.type == NodeType.PROCESS_MEMORY) {
                        // A process name such as "com.example:remote" belongs to its package
                        packages.add(node.originalPath.split(":")[0]);
                    } else if (node.type == NodeType.APP_SYSTEM_CACHE) {
                        // originalPath is taken as a package name; that package's cache folders
                        // are emptied but kept.
                        for (File dir : cacheDirs(AgCS.this, node.originalPath)) {
                            deleteContents(dir);
                        }
                    } else {
                        // Files, leftover folders and APKs are removed whole, folders recursively.
                        delete(new File(node.originalPath));
                    }
                    // Adds the scanned size, not what the deletion actually freed.
                    cleaned += node.size;
                }
            }
            if (!packages.isEmpty()) {
                // The collected packages are stopped once, after all files are handled; several
                // processes of one package collapse into one entry in the set.
                MemoryUtils.killBackgroundApps(AgCS.this, packages);
            }
            return cleaned;
        }

        @Override
        protected void onPostExecute(Long cleaned) {
            // Runs on the main thread. Example: a saved 500 with 300 cleaned leaves 200, while 100
            // with 300 cleaned is clamped to 0.
            state = ScanState.CLEAN_COMPLETED;
            cleanTask = null;
            SharedPreferences prefs = getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
            prefs.edit().putLong("scanned_junk_size", Math.max(0L, prefs.getLong("scanned_junk_size", 0L) - cleaned)).apply();
            ScanCallback callback = AgCS.this.callback;
            if (callback != null) {
                callback.onCleanStateChanged(false);
            }
        }
    }
}
