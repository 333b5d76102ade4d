/*
 * Shadows ActivityManager for the boost tests. run installs a package through the shadow package
 * manager and gives its pid a memory size, getProcessMemoryInfo answers from that table, and
 * killBackgroundProcesses appends each package to killed before Robolectric's own handling. Both
 * tables are static, so they outlive a test and the caller has to clear or rewrite them.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's ActivityManager plus what it lacks for the boost tests: the memory (PSS) of the
 * processes the test gives it, and every package asked to be killed (not only the last one).
 */
@Implements(ActivityManager.class)
public class PssActivityManagerShadow extends ShadowActivityManager {

    /**
     * Memory in KB by process id; a pid missing from the map reads as 0 KB.
     */
    static final Map<Integer, Integer> pssKbByPid = new HashMap<Integer, Integer>();
    /**
     * Copy-on-write so the test thread can read the list while other threads add kills to it.
     */
    static final List<String> killed = new CopyOnWriteArrayList<String>();

    /** Installs the package and gives its process pid that much memory. */
    static void run(Application app, String pkg, int flags, int pid, int pssKb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        pssKbByPid.put(pid, pssKb);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            Integer pss = pssKbByPid.get(pids[i]);
            // Only otherPss is set, so all of a process's memory is reported under that one field.
            infos[i].otherPss = pss == null ? 0 : pss;
        }
        return infos;
    }

    @Override
    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        // super keeps Robolectric's own record, which holds only the last package.
        super.killBackgroundProcesses(packageName);
    }
}
