/*
 * Inspects running processes and services to estimate per-process memory use, list packages that
 * may be stopped, report overall RAM use and stop background packages. Every scan skips this app's
 * own package and any package in the whitelist from WhitelistLoader. Both listing scans choose
 * their source the same way: running app processes when more than five are reported, otherwise
 * running services. Total RAM comes from /proc/meminfo and free RAM from ActivityManager, both in
 * bytes, and their difference gives the usage percentage.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MemoryUtils {

    /**
     * Returns sizes in bytes of proportional set size. Keys are process names, or package names
     * when services are scanned, and a null context yields an empty map. The callback, if given,
     * receives each nonzero measurement with a progress percentage.
     */
    public static HashMap<String, Long> getProcessMemory(Context context, ProcessMemoryCallback callback) {
        HashMap<String, Long> memoryMap = new HashMap<String, Long>();

        if (context != null) {
            HashSet<String> whitelistPackages = WhitelistLoader.loadWhitelistPackages(context);
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            PackageManager pm = context.getPackageManager();

            int processesCount, processIndex, serviceIndex;
            // More than five processes means the process list is used. With five or fewer, the
            // running-services list is scanned instead.
            if (processes != null && processes.size() > 5) {
                processesCount = processes.size();
                processIndex = 0;
                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    ++processIndex;
                    String[] pkgList = processInfo.pkgList;

                    // Importance values below IMPORTANCE_FOREGROUND are skipped; foreground and
                    // every less important level are measured.
                    if (processInfo.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        continue;

                    // A process that hosts several eligible packages is measured once per package,
                    // and each measurement is added to the same process-name key. Two such
                    // packages therefore add its size twice.
                    for (int j = 0; j < pkgList.length; j++) {
                        if (pkgList[j].equals(context.getPackageName()) || whitelistPackages.contains(pkgList[j]))
                            continue;

                        try {
                            PackageInfo pkgInfo = pm.getPackageInfo(pkgList[j], 0);
                            boolean isSystemApp = false;
                            boolean toBeKilled = true;
                            // System packages are never measured; isSystemApp and toBeKilled only
                            // carry that decision to the continue below.
                            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                isSystemApp = true;
                            }

                            if (isSystemApp) {
                                toBeKilled = false;
                            }

                            if (!toBeKilled) {
                                continue;
                            }


                            // getTotalPss reports kilobytes, so the values passed on and stored
                            // are multiplied by 1024 to give bytes.
                            int memSize = am.getProcessMemoryInfo(new int[]{processInfo.pid})[0].getTotalPss();
                            if (memSize != 0) {
                                // Progress counts every process visited, skipped ones included,
                                // out of the full list size. The third of twelve processes reports
                                // 3 * 100 / 12 = 25.
                                if (callback != null)
                                    callback.onProcessMeasured(processInfo.processName, memSize * 1024, processIndex * 100 / processesCount);

                                // Repeated keys accumulate instead of overwriting, so the map
                                // holds a running total per name.
                                if (memoryMap.containsKey(processInfo.processName)) {
                                    long memory = memoryMap.get(processInfo.processName);
                                    memoryMap.put(processInfo.processName, memory + memSize * 1024);
                                } else {
                                    memoryMap.put(processInfo.processName, new Long(memSize * 1024));
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
                if (services != null && services.size() > 0) {
                    processesCount = services.size();
                    serviceIndex = 0;
                    for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                        ++serviceIndex;

                        // Services are grouped by owning package. A package running several
                        // services gets each one's process size added, even when they share a pid.
                        String serviceName = serviceInfo.service.getPackageName();
                        if (serviceName.equals(context.getPackageName()) || whitelistPackages.contains(serviceName))
                            continue;

                        try {
                            PackageInfo pkgInfo = pm.getPackageInfo(serviceName, 0);
                            boolean isSystemApp = false;
                            boolean toBeKilled = true;

                            if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                                isSystemApp = true;
                            }
                            if (isSystemApp) {
                                toBeKilled = false;
                            }

                            if (!toBeKilled) {
                                continue;
                            }


                            int memSize = am.getProcessMemoryInfo(new int[]{serviceInfo.pid})[0].getTotalPss();
                            if (memSize != 0) {
                                if (callback != null)
                                    callback.onProcessMeasured(serviceName, memSize * 1024, serviceIndex * 100 / processesCount);
                                if (memoryMap.containsKey(serviceName)) {
                                    memoryMap.put(serviceName, memoryMap.get(serviceName) + memSize * 1024);
                                } else {
                                    memoryMap.put(serviceName, new Long(memSize * 1024));
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                    }
                }
            }
        }
        return memoryMap;
    }

    /**
     * Collects the package names the memory scan would consider, using the same source choice and
     * filters. With a null context the whitelist lookup fails inside its own catch, and an empty
     * set comes back.
     */
    public static HashSet<String> getRunningAppPackages(Context context, boolean withoutSystem) {
        HashSet<String> whitelistPackages = WhitelistLoader.loadWhitelistPackages(context);
        HashSet<String> apps = new HashSet<String>();
        if (context == null)
            return apps;

        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        if (processes != null && processes.size() > 5) {
            PackageInfo pkgInfo;
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                String[] pkgList = processInfo.pkgList;

                if (processInfo.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    continue;

                for (int j = 0; j < pkgList.length; j++) {
                    if (pkgList[j].equals(context.getPackageName()) || whitelistPackages.contains(pkgList[j]))
                        continue;

                    try {
                        pkgInfo = pm.getPackageInfo(pkgList[j], 0);
                        // withoutSystem only takes effect here; the services branch below drops
                        // system packages whatever the flag says.
                        if (withoutSystem && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            continue;
                        }

                        apps.add(pkgList[j]);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
        } else {
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            PackageInfo pkgInfo;
            if (services != null && services.size() > 0) {
                for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                    String serviceName = serviceInfo.service.getPackageName();
                    if (serviceName.equals(context.getPackageName()) || whitelistPackages.contains(serviceName))
                        continue;

                    try {
                        pkgInfo = pm.getPackageInfo(serviceName, 0);
                        // Services of system apps are always skipped
                        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            continue;
                        }
                        apps.add(serviceName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                }
            }
        }

        return apps;
    }

    /**
     * Filters the running packages through a fixed list of excluded package names and puts
     * non-system apps first. Each non-system app is inserted at index 0, so they appear in reverse
     * iteration order: user A, system B, user C yields C, A, B. Packages that can no longer be
     * resolved are dropped.
     */
    public static List<String> getCleanablePackages(Context context, boolean withoutSystem) {
        Set<String> whitelist = new HashSet<String>();
        whitelist.add("com.ralrobex.security.memory.booster.battery");
        whitelist.add("com.blue.android.clean.boost");
        whitelist.add("com.ralrobex.battery.speed.booster.security.memory");
        whitelist.add("com.booster.clean.memory.security.speed");
        whitelist.add("com.ralrobex.phone.memory.booster.battery.security");
        whitelist.add("com.ralrobex.phone.boost.android.battery.security");
        
        PackageManager pm = context.getPackageManager();

        Set<String> runningPkgs = MemoryUtils.getRunningAppPackages(context, withoutSystem);
        List<String> messyAppList = new ArrayList<String>(runningPkgs.size());
        for (String pkg : runningPkgs) {
            if (!whitelist.contains(pkg)) {
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(pkg, 0);
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        messyAppList.add(pkg);
                    } else {
                        messyAppList.add(0, pkg);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return messyAppList;
    }

    /**
     * With 4 GiB total and 1 GiB available the result is 3 * 100 / 4 = 75. A total of 0, from an
     * unreadable meminfo, returns 0 instead of dividing.
     */
    public static int getMemoryUsagePercent(Context context) {
        long total = MemoryUtils.getTotalMemory();
        long available = MemoryUtils.getAvailableMemory(context);
        long using = total - available;
        return total == 0 ? 0 : Float.valueOf(using * 100f / total).intValue();
    }

    /**
     * Reads only the first line of /proc/meminfo, which is expected to hold MemTotal. It strips
     * every non-digit and converts kilobytes to bytes, so "MemTotal: 3809620 kB" gives 3809620 *
     * 1024. An IOException returns 0. A first line without MemTotal makes substring throw, and
     * that is not caught here.
     */
    public static long getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2;
        long initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 2048);
            str2 = localBufferedReader.readLine();

            str2 = str2.substring(str2.indexOf("MemTotal:"));
            localBufferedReader.close();
            initial_memory = Long.parseLong(str2.replaceAll("\\D+", "")) * 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return initial_memory;
    }

    /**
     * Returns ActivityManager's availMem in bytes, or 0 when the context or the service is
     * missing.
     */
    public static long getAvailableMemory(Context context) {
        if (context == null) return 0L;

        long memAvailable = 0;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            memAvailable = mi.availMem;
        }

        return memAvailable;
    }

    /**
     * killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and only affects
     * processes the system treats as background.
     */
    public static void killBackgroundApps(Context context, Set<String> pkgSet) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (String pkg : pkgSet) {
            am.killBackgroundProcesses(pkg);
        }
    }

    /**
     * Stops the packages of non-foreground services, skipping this app and whitelisted packages.
     * Each qualifying service counts once, so a package with three such services is stopped and
     * counted three times. The listener receives that running count, not a percentage. Any
     * exception ends the loop quietly.
     */
    public static void killBackgroundServices(Context context, ProgressListener progressListener) {
        if (context == null)
            return;

        try {
            HashSet<String> whitelistPackages = WhitelistLoader.loadWhitelistPackages(context);
            ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            int killedAppsCount = 0;
            if (services != null && services.size() > 0) {
                for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                    String serviceName = serviceInfo.service.getPackageName();
                    if (serviceInfo.foreground || serviceName.equals(context.getPackageName()) || whitelistPackages.contains(serviceName))
                        continue;

                    am.killBackgroundProcesses(serviceName);
                    ++killedAppsCount;

                    if (progressListener != null)
                        progressListener.onProgress(killedAppsCount);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * memoryUsage is in bytes and progress runs from 0 to 100.
     */
    public interface ProcessMemoryCallback {
        public void onProcessMeasured(String processName, long memoryUsage, int progress);
    }

    /**
     * progress is the number of services stopped so far.
     */
    public interface ProgressListener {
        public void onProgress(int progress);
    }
}
