/*
 * Opens SheepDI after seeding the battery broadcast, the storage figures and the free memory. It
 * then reads the screen back as section titles and name-to-value rows and compares them with the
 * build, the display and the seeded figures. The list fills after setup, so the recursive walk
 * over the recycler view is repeated until all five sections are present. Values the test cannot
 * fix, namely total RAM and screen size, are computed in the test from MemoryUtils, AppUtils and
 * the window's display.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device info (SheepDI) as the side menu opens it, on the figures of Robolectric's device: its
 * build and screen, the host's memory and CPU, and the storage, free memory and battery state
 * that the test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Walks the view tree depth first: a title view adds its text, a name view is paired with the
     * value view under the same parent, and any other group is searched child by child, while
     * title and name views are not descended into. A repeated name replaces the earlier value but
     * keeps its first place in the LinkedHashMap.
     */
    static void collect(View view, List<String> titles, Map<String, String> rows) {
        if (view.getId() == R.id.title) {
            titles.add(((TextView) view).getText().toString());
        } else if (view.getId() == R.id.name) {
            TextView value = (TextView) ((View) view.getParent()).findViewById(R.id.value);
            rows.put(((TextView) view).getText().toString(), value.getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles, rows);
            }
        }
    }

    @Test
    public void deviceInfoShowsTheFiguresOfThisDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Level 45 of scale 100 should show as 45%; the temperature extra is in tenths, so 315 is
        // 31.5 °C, expected on screen as 31°C / 88°F.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315));
        // 2 Mi blocks in total and 512 Ki free and available; at ShadowStatFs's 4096-byte blocks
        // that is 8 GiB and 2 GiB, the 8 GB and 2 GB checked below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 * 1024 * 1024, 512 * 1024, 512 * 1024);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1 << 30 bytes is 1 GiB, expected as the free RAM figure of 1 GB.
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        SheepDI info = Robolectric.buildActivity(SheepDI.class, new Intent(app, SheepDI.class)).setup().get();
        final List<String> titles = new ArrayList<String>();
        final Map<String, String> rows = new LinkedHashMap<String, String>();
        // titles is emptied on every pass, so its size counts a single walk; rows is not emptied,
        // but each pass writes the same keys again.
        idleUntil(() -> {
            titles.clear();
            collect(info.findViewById(R.id.recycler_view), titles, rows);
            return titles.size() == 5;
        });

        // The sections must appear in this order, with CPU and GPU as fixed strings rather than
        // resources.
        assertEquals(Arrays.asList(app.getString(R.string.basic_info), app.getString(R.string.storage), "CPU", "GPU",
                app.getString(R.string.battery)), titles);
        assertEquals(Build.BRAND, rows.get(app.getString(R.string.brand)));
        assertEquals(Build.MODEL, rows.get(app.getString(R.string.model)));
        assertEquals(Build.VERSION.RELEASE, rows.get(app.getString(R.string.android)));
        Point screen = new Point();
        info.getWindowManager().getDefaultDisplay().getRealSize(screen);
        // The resolution row is width x height of the display's real size, so the expectation
        // follows whatever screen Robolectric configures.
        assertEquals(screen.x + "x" + screen.y, rows.get(app.getString(R.string.resolution)));
        String total = app.getString(R.string.total) + ": ";
        String free = "\n" + app.getString(R.string.free) + ": ";
        // Total RAM comes from the host through MemoryUtils, so the expectation is built with the
        // same formatter instead of a fixed number.
        assertEquals(total + AppUtils.formatSize(MemoryUtils.getTotalMemory()) + free + "1 GB", rows.get("RAM"));
        assertEquals(total + "8 GB" + free + "2 GB", rows.get(app.getString(R.string.internal_storage)));
        assertEquals("45%", rows.get(app.getString(R.string.battery_level)));
        assertEquals("31°C / 88°F", rows.get(app.getString(R.string.temperature)));
    }
}
