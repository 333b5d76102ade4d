/*
 * Checks how AppUtils turns byte counts into number and unit parts, and relock delays in seconds
 * into readable text.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizeAndDelayTextTest {

    @Test
    public void sizesStepBy1024WithUpToTwoDecimalsAndStopAtTerabytes() {
        // Values under 1024 stay in bytes; 1024 becomes "1" KB, without decimals.
        assertArrayEquals(new String[]{"0", "B"}, AppUtils.formatSizeParts(0));
        assertArrayEquals(new String[]{"1023", "B"}, AppUtils.formatSizeParts(1023));
        assertArrayEquals(new String[]{"1", "KB"}, AppUtils.formatSizeParts(1024));
        assertArrayEquals(new String[]{"1.5", "KB"}, AppUtils.formatSizeParts(1536));
        // 2442133 / 1048576 ≈ 2.329, so it shows as "2.33" MB.
        assertArrayEquals(new String[]{"2.33", "MB"}, AppUtils.formatSizeParts(2442133));
        // 1L << 50 would be 1 PB, but the units stop at TB, so it shows as 1024 TB.
        assertArrayEquals(new String[]{"1024", "TB"}, AppUtils.formatSizeParts(1L << 50));
        assertEquals("1.5 KB", AppUtils.formatSize(1536));
    }

    @Test
    public void relockDelaysReadAsScreenOffAtOnceSecondsOrMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        // -1 means until the screen turns off, and 0 means immediately.
        assertEquals("Until the screen turns off", AppUtils.formatDelayTime(context, -1));
        assertEquals("Immediately", AppUtils.formatDelayTime(context, 0));
        assertEquals("15 seconds", AppUtils.formatDelayTime(context, 15));
        assertEquals("1 minute", AppUtils.formatDelayTime(context, 60));
        assertEquals("5 minutes", AppUtils.formatDelayTime(context, 300));
        // 90 is not a whole number of minutes, so it stays in seconds rather than showing 1.5
        // minutes.
        assertEquals("90 seconds", AppUtils.formatDelayTime(context, 90));
    }
}
