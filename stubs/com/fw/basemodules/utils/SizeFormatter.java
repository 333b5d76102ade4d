// Stand-in for the maker's size formatter com.fw.basemodules.utils.SizeFormatter: a byte count as
// text in B, KB, MB, GB or TB (steps of 1024), with up to two decimals, e.g. "12.5 MB".
package com.fw.basemodules.utils;

import java.text.DecimalFormat;

public class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.##").format(value) + " " + UNITS[unit];
    }
}
