/*
 * Gathers device facts for display. It builds a storage group with RAM, phone storage and the
 * first extra storage path, and reads the screen resolution, the back and front camera megapixels,
 * and CPU details from /proc/cpuinfo with min and max frequencies. Storage figures come from
 * MemoryUtils and StorageUtils and are formatted by AppUtils. CPU frequencies are read from sysfs
 * once and then cached in the default preferences under CPU_MIN_FREQ and CPU_MAX_FREQ, so later
 * calls reuse them.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CacheGroup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public final class SystemInfo {
    /**
     * Each item's path holds display text rather than a file path: a total line and a free line
     * separated by a newline.
     */
    public static CacheGroup getStorageInfo(Context context) {
        Resources res = context.getResources();
        CacheGroup storageGroup = new CacheGroup();

        storageGroup.path = "STORAGE";
        storageGroup.name = res.getString(R.string.storage);

        String s1 = res.getString(R.string.total) + ": ";
        String s2 = res.getString(R.string.free) + ": ";
        CacheGroup.CacheItem subItem;

        long memTotal = MemoryUtils.getTotalMemory();
        long memAvailable = MemoryUtils.getAvailableMemory(context);

        subItem = new CacheGroup.CacheItem();
        subItem.name = "RAM";
        subItem.path = s1 + AppUtils.formatSize(memTotal) + "\n" + s2 + AppUtils.formatSize(memAvailable);
        storageGroup.items.add(subItem);

        // Phone space
        StorageUtils.StorageStats stats;

        // Phone space is measured at the path of the external storage directory.
        stats = StorageUtils.getStorageStats(Environment.getExternalStorageDirectory().getAbsolutePath());
        long phoneTotal = stats.totalBytes;
        long phoneUsed = stats.totalBytes - stats.freeBytes;

        subItem = new CacheGroup.CacheItem();
        subItem.name = res.getString(R.string.internal_storage);
        subItem.path = s1 + AppUtils.formatSize(phoneTotal) +
                "\n" + s2 + AppUtils.formatSize(stats.freeBytes);
        storageGroup.items.add(subItem);


        // SD Card
        if (StorageUtils.isExternalStorageAvailable()) {
            Set<String> stor = StorageUtils.getExtraStoragePaths(context);
            if (stor.size() > 0) {
                // Only the first non-empty path is shown

                for (String absolutePath : stor) {
                    if (!TextUtils.isEmpty(absolutePath)) {
                        stats = StorageUtils.getStorageStats(absolutePath);
                        long sdTotal = stats.totalBytes;
                        long sdUsed = stats.totalBytes - stats.freeBytes;

                        subItem = new CacheGroup.CacheItem();
                        subItem.name = res.getString(R.string.sd_card);
                        subItem.path = s1 + AppUtils.formatSize(sdTotal)
                                + "\n" + s2 + AppUtils.formatSize(stats.freeBytes);
                        storageGroup.items.add(subItem);
                        break;
                    }
                }
            }
        }

        return storageGroup;
    }

    /**
     * Uses the real display size, system bars included, when given an Activity on API 17 or later.
     * Otherwise, or if getRealSize is missing at runtime, it falls back to the display metrics,
     * which can leave those bars out.
     */
    public static String getScreenSize(Context context) {
        String screenSize = null;

        if (context != null && context instanceof Activity && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            try {
                ((Activity) context).getWindowManager()
                        .getDefaultDisplay()
                        .getRealSize(point);
                screenSize = point.x + "x" + point.y;

            } catch (NoSuchMethodError e) {
                screenSize = getMetricsResolution(context);
            }
        } else {
            screenSize = getMetricsResolution(context);
        }

        return screenSize;

    }

    private static String getMetricsResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * Returns {back, front} megapixel estimates, each 0 when that camera cannot be read. Any
     * failure jumps to the catch. A missing front camera leaves only the back value set, while a
     * failure on the back camera leaves both at 0 and skips the front.
     */
    public static int[] getCameraResolutions() {
        int[] camera = new int[2];

        try {
            Camera backCamera = Camera.open(0); // Attempt to get a Camera instance
            Camera.Parameters cPara = backCamera.getParameters();
            List<Camera.Size> sizesList = cPara.getSupportedPictureSizes();

            List<Integer> widthList = new ArrayList<Integer>();
            List<Integer> heightList = new ArrayList<Integer>();


            for (int i = 0; i < sizesList.size(); i++) {
                Camera.Size tmpSize = sizesList.get(i);
                widthList.add(tmpSize.width);
                heightList.add(tmpSize.height);
            }

            if (widthList.size() != 0 && heightList.size() != 0) {
                int maxWidth = Collections.max(widthList);
                int maxHeight = Collections.max(heightList);

                // The largest width and the largest height may come from different sizes. Integer
                // division rounds down and the +1 rounds up: 4160 x 3120 = 12979200, divided by
                // 1024000 gives 12, stored as 13.
                int megaPixel = maxWidth * maxHeight / 1024000;
                camera[0] = megaPixel + 1;
            }

            backCamera.release();
            widthList.clear();
            heightList.clear();


            Camera frontCamera = Camera.open(1); // Attempt to get a Camera instance
            cPara = frontCamera.getParameters();
            sizesList = cPara.getSupportedPictureSizes();

            for (int i = 0; i < sizesList.size(); i++) {
                Camera.Size tmpSize = sizesList.get(i);
                widthList.add(tmpSize.width);
                heightList.add(tmpSize.height);
            }

            if (widthList.size() != 0 && heightList.size() != 0) {
                int maxWidth = Collections.max(widthList);
                int maxHeight = Collections.max(heightList);

                int megaPixel = maxWidth * maxHeight / 1024000;
                camera[1] = megaPixel + 1;
            }

            frontCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Returns cpuinfo fields keyed by their trimmed names, plus min_freq and max_freq as text such
     * as "1800MHZ". The result is null when a number fails to parse.
     */
    public static Map<String, String> getCpuInfo(Context context) {

        Map<String, String> map = null;

        try {
            map = new HashMap<String, String>();

            Scanner sc = null;
            try {
                sc = new Scanner(new File("/proc/cpuinfo"));
                while (sc.hasNextLine()) {
                    // Lines are split at ": ", and repeated keys overwrite earlier ones.
                    // "processor" therefore ends up holding the last core's index, such as 7 on an
                    // eight-core list.
                    String[] temp = sc.nextLine().split(": ");

                    if (temp.length > 1)
                        map.put(temp[0].trim(), temp[1].trim());
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sc != null) {
                    sc.close();
                }
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String min_cpu_freq = prefs.getString("CPU_MIN_FREQ", "0MHZ");
            String max_cpu_freq = prefs.getString("CPU_MAX_FREQ", "0MHZ");

            // Sysfs is read only while no nonzero minimum has been cached.
            if (TextUtils.isEmpty(min_cpu_freq) || "0MHZ".equals(min_cpu_freq)) {
                String curCPU = "0";
                int processor = Integer.valueOf(map.get("processor"));
                // Cores are tried from the highest index down, and the first with a nonzero
                // minimum is cached. Values are in kHz, so 1800000 becomes 1800MHZ. If every core
                // reads 0, nothing is stored and the values from core 0 are returned.
                for (int i = processor; i >= 0; i--) {
                    String cpu_min_path = String.format(Locale.US, "/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_min_freq", i);
                    String cpu_max_path = String.format(Locale.US, "/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq", i);
                    curCPU = readFileText(cpu_min_path);
                    String max = readFileText(cpu_max_path);
                    min_cpu_freq = Long.valueOf(curCPU) / 1000 + "MHZ";
                    max_cpu_freq = Long.valueOf(max) / 1000 + "MHZ";

                    if (!"0".equals(curCPU)) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("CPU_MIN_FREQ", min_cpu_freq);
                        editor.putString("CPU_MAX_FREQ", max_cpu_freq);
                        editor.apply();
                        break;
                    }
                }
            }

            map.put("min_freq", min_cpu_freq);
            map.put("max_freq", max_cpu_freq);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            map = null;
        }

        return map;
    }

    /**
     * Joins every line of the file without separators. An IOException, a missing file included,
     * returns "0", while an empty file returns an empty string.
     */
    public static String readFileText(String filePath) {
        StringBuffer buffer = null;
        String tmp = "0";
        File cpu = new File(filePath);

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(cpu));

            buffer = new StringBuffer();

            while ((tmp = br.readLine()) != null) {
                buffer.append(tmp);
            }

            return buffer.toString();

        } catch (IOException io) {
            io.printStackTrace();
            return "0";
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException io) {
            }
        }
    }
}
