/*
 * Finds a temperature reading from kernel sysfs files, with the battery temperature as a last
 * resort. startTemperatureRead runs TempReadTask. The task tries a previously saved file path
 * first, then thermal zones, then hwmon entries, then the fixed TEMP_PATHS list. Each scan's
 * result is kept only if it lies strictly between 20 and 100, while the battery fallback is used
 * as it is. Large raw values are brought down by normalizeTemperature, and every file is read
 * through readFirstLine, which returns a single line.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fw.basemodules.utils.OmAsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.Arrays;

public class TemperatureReader {
    public static final String TAG = TemperatureReader.class.getSimpleName();

    /**
     * Last value chosen by the scan or battery branches of TempReadTask; the saved-path branch
     * returns without changing it. It stays 0 until such a read finishes.
     */
    public static int temperature;

    /**
     * Tried in this order by readCpuTemperature; the first readable numeric value that ends up
     * below 100 is used.
     */
    public static final String[] TEMP_PATHS = new String[]{
            "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
            "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
            "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
            "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
            "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
            "/sys/devices/platform/tegra_tmon/temp1_input",
            "/sys/devices/platform/s5p-tmu/temperature",
            "/sys/kernel/debug/tegra_thermal/temp_tj",
            "/sys/class/hwmon/hwmon1/device/soc_temp_input",
            "/sys/class/hwmon/hwmon2/device/soc_temp_input",
            "/sys/devices/platform/s5p-tmu/curr_temp"};

    public interface TempCallback {
        void onTemperatureResult(TempResult tempResult);
    }

    /**
     * Carries one reading to TempCallback; temperature holds the value createResult copies in.
     */
    public final static class TempResult {
        public int temperature;
        String label = null;
    }

    /**
     * The listener is set before execute() so the result has a target. With a null callback the
     * read still runs and its result is dropped.
     */
    public static void startTemperatureRead(Context context, TempCallback callback) {
        TempReadTask task = new TempReadTask(context);
        task.listener = callback;
        task.execute();
    }

    /**
     * Does not scale down the way normalizeTemperature does: a raw 45000 fails the under-100 test
     * and the next path is tried. Returns 0 when no path qualifies, and a file that reads 0 also
     * yields 0.
     */
    public static int readCpuTemperature() {
        for (String filePath : TEMP_PATHS) {
            try {
                String readResult = readFirstLine(filePath);

                if (isNumeric(readResult)) {
                    int intTmp = Integer.valueOf(readResult.trim()).intValue();
                    // Values below 20 are doubled before the range test: 15 becomes 30, while 45
                    // is returned unchanged.
                    if (intTmp < 20) {
                        intTmp *= 2;
                    }

                    if (intTmp < 100) {
                        return intTmp;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Reads one numeric file and scales it with normalizeTemperature. A missing file, a
     * non-numeric line or any other error yields 0.
     */
    public static int readTemperatureFromFile(String path) {
        try {
            String readResult = readFirstLine(path);

            if (isNumeric(readResult)) {
                int intTmp = Integer.valueOf(readResult.trim()).intValue();

                return normalizeTemperature(intTmp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        return 0;
    }

    /**
     * 扫描 thermalDir 下指定的目录
     */
    public static int scanThermalZones(String thermalDir, String filePrefix, String typeFileName, String valueFileName) {

        // Walks the subdirectories of thermalDir whose names start with filePrefix and reads
        // typeFileName in each to skip the sensor types listed below. Returns the normalized value
        // of valueFileName from the first remaining directory, or 0 when none qualifies.
        File thermalZone = new File(thermalDir);

        String value;
        if (thermalZone.exists()) {

            File[] files = thermalZone.listFiles();
            if (files != null && files.length != 0) {
                // Arrays.sort orders files by path name as strings, so thermal_zone10 is tried
                // before thermal_zone2.
                Arrays.sort(files);


                for (File file : files) {
                    if (file.exists() && file.isDirectory()
                            && file.getName().startsWith(filePrefix)) {

                        File typeFile = new File(file, typeFileName);

                        if (typeFile.exists()) {

                            String typeString = null;
                            try {
                                typeString = readFirstLine(typeFile.getAbsolutePath());
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The exact matches ignore case but the contains checks do not, so
                            // "Battery" alone is excluded only through its equalsIgnoreCase entry.
                            // An empty or unreadable type file also counts as excluded.
                            boolean isNotValidType = TextUtils.isEmpty(typeString)
                                    || typeString.equalsIgnoreCase("battery\n")
                                    || typeString.equalsIgnoreCase("battery")
                                    || typeString.equalsIgnoreCase("bms\n")
                                    || typeString.equalsIgnoreCase("bms")
                                    || typeString.equalsIgnoreCase("ti-charger\n")
                                    || typeString.equalsIgnoreCase("ti-charger")
                                    || typeString.equalsIgnoreCase("ti-bms\n")
                                    || typeString.equalsIgnoreCase("ti-bms")
                                    || typeString.equalsIgnoreCase("mtktswmt\n")
                                    || typeString.equalsIgnoreCase("mtktswmt")
                                    || typeString.equalsIgnoreCase("mtktspmic\n")
                                    || typeString.equalsIgnoreCase("mtktspmic")
                                    || typeString.equalsIgnoreCase("mtktsabb\n")
                                    || typeString.equalsIgnoreCase("mtktsabb")
                                    || typeString.equalsIgnoreCase("mtktsbattery\n")
                                    || typeString.equalsIgnoreCase("mtktsbattery")
                                    || typeString.equalsIgnoreCase("mtktsbuck\n")
                                    || typeString.equalsIgnoreCase("mtktsbuck")
                                    || typeString.equalsIgnoreCase("mtktsAP\n")
                                    || typeString.equalsIgnoreCase("mtktsAP")
                                    || typeString.equalsIgnoreCase("GPU-therm\n")
                                    || typeString.equalsIgnoreCase("GPU-therm")
                                    || typeString.equalsIgnoreCase("MEM-therm\n")
                                    || typeString.equalsIgnoreCase("MEM-therm")
                                    || typeString.equalsIgnoreCase("PLL-therm\n")
                                    || typeString.equalsIgnoreCase("PLL-therm")
                                    || typeString.equalsIgnoreCase("Tboard-therm\n")
                                    || typeString.equalsIgnoreCase("Tboard-therm")
                                    || typeString.equalsIgnoreCase("Tboard_tegra\n")
                                    || typeString.equalsIgnoreCase("Tboard_tegra")
                                    || typeString.equalsIgnoreCase("Tdiode_tegra\n")
                                    || typeString.equalsIgnoreCase("Tdiode_tegra")
                                    || typeString.equalsIgnoreCase("therm_est\n")
                                    || typeString.equalsIgnoreCase("therm_est")
                                    || typeString.equalsIgnoreCase("emmc_therm\n")
                                    || typeString.equalsIgnoreCase("emmc_therm")
                                    || typeString.equalsIgnoreCase("pm8\n")
                                    || typeString.equalsIgnoreCase("pm8")
                                    || typeString.equalsIgnoreCase("pa_therm\n")
                                    || typeString.equalsIgnoreCase("pa_therm")
                                    || typeString.equalsIgnoreCase("chg_therm\n")
                                    || typeString.equalsIgnoreCase("chg_therm")
                                    || typeString.equalsIgnoreCase("wchg_therm\n")
                                    || typeString.equalsIgnoreCase("wchg_therm")
                                    || typeString.equalsIgnoreCase("ddr\n")
                                    || typeString.equalsIgnoreCase("ddr")
                                    || typeString.contains("battery\n")
                                    || typeString.contains("battery")
                                    || typeString.contains("max77854-fuelgauge\n")
                                    || typeString.contains("max77854-fuelgauge");

                            if (!isNotValidType) {

                                File valueFile = new File(file, valueFileName);

                                if (valueFile.exists()) {

                                    try {
                                        value = readFirstLine(valueFile.getAbsolutePath());
                                        if (isNumeric(value)) {
                                            // After scaling, the value can still fall outside 20
                                            // to 100. This returns on the first numeric file
                                            // anyway, and the caller's range check then moves on
                                            // to the next source.
                                            int cpuTemp = normalizeTemperature(Integer.valueOf(value.trim()).intValue());

                                            valueFile.getPath();
                                            return cpuTemp;
                                        }
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }


                    }
                }
            }
        }

        return 0;
    }


    // made the Temperature be normal
    private static int normalizeTemperature(int iniValue) {
        // Only values above 100 are changed: they are divided by 10 until at most 100, then
        // doubled if below 20. For example, 45000 becomes 45, 150 becomes 15 and then 30, and 100
        // and 12 come back unchanged.
        int cpuTemp = iniValue;

        if (cpuTemp > 100) {
            while (cpuTemp > 100) {
                cpuTemp /= 10;
            }
            if (cpuTemp < 20) {
                cpuTemp *= 2;
            }
        }
        return cpuTemp;
    }

    private static boolean isNumeric(String var) {
        if (TextUtils.isEmpty(var)) {
            return false;
        }
        // Accepts only strings made entirely of ASCII digits: "42" passes, while "-5", "36.5" and
        // " 42" fail; null or empty strings fail through isEmpty.
        return var.matches("^[0-9]*$");
    }

    /**
     * Returns the first line without its terminator, or null for an empty file or any read error
     * except a missing file, which is rethrown to the caller. Closing the FileInputStream releases
     * the file handle beneath both readers.
     */
    private static String readFirstLine(String path) throws FileNotFoundException {
        File file = null;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufreader = null;
        String parseString = null;

        try {
            file = new File(path);
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufreader = new BufferedReader(inputStreamReader);

            // parse result
            parseString = bufreader.readLine();

        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e2) {
            e2.printStackTrace();
            parseString = null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e3) {
            }
        }

        return parseString;
    }

    private static final class TempReadTask extends OmAsyncTask {
        private String filePath;
        /**
         * Must be assigned before execute(); if it is null, the finished result is discarded.
         */
        TempCallback listener;

        private Context context;
        public TempReadTask(Context context) {
            this.context = context;
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            return readTemperature();
        }

        @Override
        protected final void onPostExecute(Object obj) {
            TempResult tempResult = (TempResult) obj;
            // A failed read is handed on as null; the callers treat it as no reading.
            if (listener != null) {
                listener.onTemperatureResult(tempResult);
            }
        }

        private TempResult readTemperature() {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // A path saved by an earlier run is tried first. If that file exists, its reading
                // is returned without the 20 to 100 check the scans apply.
                String tempFilePath = prefs.getString("cpu_temp_file_path", "");

                int cpuTemp;
                if (!TextUtils.isEmpty(tempFilePath)) {
                    File tempFile = new File(tempFilePath);
                    if (tempFile.exists()) {
                        cpuTemp = TemperatureReader.readTemperatureFromFile(tempFilePath);
                        return createResult(cpuTemp);
                    }
                }

                cpuTemp =
                        TemperatureReader.scanThermalZones("/sys/class/thermal/", "thermal_zone",
                                "type", "temp");


                // Both bounds are excluded, so readings of 20 or 100 are rejected and the next
                // source is tried.
                if (cpuTemp > 20 && cpuTemp < 100) {

                    // Save it to global
                    TemperatureReader.temperature = cpuTemp;

                    saveTempFilePath(context, filePath);
                    return createResult(cpuTemp);
                }


                // For hwmon entries the label is read from name and the value from temp1_input.
                cpuTemp = TemperatureReader.scanThermalZones("/sys/class/hwmon/", "hwmon", "name",
                        "temp1_input");


                // Save it to global
                if (cpuTemp > 20 && cpuTemp < 100) {
                    TemperatureReader.temperature = cpuTemp;
                    saveTempFilePath(context, filePath);
                    return createResult(cpuTemp);
                }


                cpuTemp = TemperatureReader.readCpuTemperature();

                // Save it to global
                if (cpuTemp > 20 && cpuTemp < 100) {
                    TemperatureReader.temperature = cpuTemp;
                    saveTempFilePath(context, filePath);
                    return createResult(cpuTemp);
                } else {
                    // 获取电池温度
                    {
                        // A null receiver returns the last sticky battery broadcast without
                        // registering anything; its temperature extra is in tenths of a degree.
                        Intent batteryIntent =
                                context.registerReceiver(null, new IntentFilter(
                                        Intent.ACTION_BATTERY_CHANGED));
                        int temperature = batteryIntent.getIntExtra("temperature", 0);
                        float cpuTempFloat = temperature / 10f;
                        cpuTemp = (int) cpuTempFloat;
                        // The battery value is raised by a step that grows with heat: 312 tenths
                        // gives 31 and then 41, 400 gives 40 and then 55, and 500 gives 50 and
                        // then 70.
                        if (cpuTemp < 35) {
                            cpuTemp += 10;
                        } else if (cpuTemp < 45) {
                            cpuTemp += 15;
                        } else {
                            cpuTemp += 20;
                        }
                    }
                    // Save it to global
                    TemperatureReader.temperature = cpuTemp;
                    return createResult(cpuTemp);

                }
            } catch (Exception e2) {
            }
            // Any exception from the lookups above ends here. This includes a sensor value too
            // large for Integer.valueOf and a missing battery broadcast.
            return null;
        }

        private static TempResult createResult(int cpuTemp) {
            TempResult result = new TempResult();
            result.temperature = cpuTemp;
            return result;
        }


        /**
         * Writes under the key that readTemperature checks first; commit() stores the value
         * synchronously before returning.
         */
        private static void saveTempFilePath(Context context, String path) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString("cpu_temp_file_path", path).commit();
        }

    }
}
