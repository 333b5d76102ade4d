/*
 * Drives HorseCC as the side menu starts it and checks four things: the temperature it shows, the
 * one-degree cool-down, the result page it hands over to, and the shortcut taken on a quick second
 * run. Each test first clears the static TemperatureReader.temperature and feeds a battery
 * broadcast. Where the host has a usable sensor, the test also writes a sensor file, so both paths
 * end at 41 °C. Several activities are built one after another in one test, so the unit setting
 * and the timing of an earlier run carry into the later ones.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.idleUntil;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.nextStarted;
import static com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.PhoneBoostTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.TemperatureReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * CPU cooler (HorseCC) as the side menu starts it. With no thermal sensor on the host, the reading
 * comes from the battery broadcast: 31.2 °C, which the reader raises by 10 to 41 °C (105 °F). On a
 * host whose own sensors the reader finds first, a sensor file reading 41 °C stands in for them.
 */
@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The field is static, so it outlives a single test in the same process; zeroing it keeps
        // a reading from an earlier test out of this one.
        TemperatureReader.temperature = 0;
    }

    /**
     * Every HorseCC built here gets these two extras, which make the start look like one from the
     * side menu.
     */
    Intent fromSideMenu() {
        Intent intent = new Intent(app, HorseCC.class);
        intent.putExtra("target", "cooler");
        intent.putExtra("from_home", "home");
        return intent;
    }

    @Test
    public void coolerShowsTheTemperatureInTheChosenUnitCoolsItDownAndOpensTheResultPage() throws Exception {
        // EXTRA_TEMPERATURE is in tenths of a degree, so 312 is 31.2 °C; with the reader's added
        // 10 it is expected to show as 41.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 312));
        // A host sensor is read before the battery, so a sensor file of 41000 is written to land
        // on the same 41 °C either way.
        if (hostHasSensor()) {
            com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit.SideMenuTest.sensor(app, "41000");
        }

        HorseCC celsius = Robolectric.buildActivity(HorseCC.class, fromSideMenu()).setup().get();
        // The reading appears only after setup returns, so the looper is idled until the field is
        // filled.
        idleUntil(() -> text(celsius, R.id.cooler_temperature).length() > 0);
        assertEquals("41℃", text(celsius, R.id.cooler_temperature));

        // the settings' other unit; this one is left with Back before it ends: no result page
        AppUtils.setTempUnit(app, 1);
        // With unit 1 the same 41 °C is expected as 105℉: 41 × 1.8 + 32 is 105.8, and the
        // assertion expects the fraction dropped.
        HorseCC fahrenheit = Robolectric.buildActivity(HorseCC.class, fromSideMenu()).setup().get();
        assertEquals("105℉", text(fahrenheit, R.id.cooler_temperature));
        // Back ends this activity before its cool-down completes, which is why it starts nothing
        // later.
        fahrenheit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fahrenheit.isFinishing());

        // Waits until the first cooler starts its result page; by then its display has dropped by
        // one degree, from 41 to 40.
        Intent result = nextStarted(celsius);
        assertEquals("40℃", text(celsius, R.id.cooler_temperature));
        assertNull(shadowOf(fahrenheit).getNextStartedActivity());
        assertEquals(HorseBtF.class.getName(), result.getComponent().getClassName());
        assertEquals("PAGE_COOLER", result.getStringExtra("PAGE_FROM"));
        // The default passed is true, so this holds only if the extra is present and false,
        // marking a full run rather than the shortcut.
        assertFalse(result.getBooleanExtra("IS_DIRECT_FINISH", true));

        HorseBtF page = Robolectric.buildActivity(HorseBtF.class, result).setup().get();
        // The result page fills in after setup; its completion list turning visible is the point
        // at which title and tip are checked.
        idleUntil(() -> page.findViewById(R.id.clean_complete_lv).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.cpu_cooler), page.getTitle().toString());
        assertEquals(app.getString(R.string.cooling_completed), text(page, R.id.clean_complete_tip));

        // within two minutes the cooler goes straight to its result page
        HorseCC soon = Robolectric.buildActivity(HorseCC.class, fromSideMenu()).setup().get();
        // The default here is false, so the assertion needs the extra present and true on this
        // run, which starts right after the previous cool-down.
        assertTrue(nextStarted(soon).getBooleanExtra("IS_DIRECT_FINISH", false));
    }

    /** Whether the reader finds a plausible reading on this machine before the battery. */
    static boolean hostHasSensor() {
        // Tries the thermal zones, then hwmon, then the CPU reader; any value strictly between 20
        // and 100 counts as a sensor, so 20, 100 or anything outside means no reading.
        for (int reading : new int[]{TemperatureReader.scanThermalZones("/sys/class/thermal/", "thermal_zone", "type", "temp"),
                TemperatureReader.scanThermalZones("/sys/class/hwmon/", "hwmon", "name", "temp1_input"),
                TemperatureReader.readCpuTemperature()}) {
            if (reading > 20 && reading < 100) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFailedTemperatureReadStillEndsOnTheResultPage() throws Exception {
        // no battery broadcast and no thermal sensor: the read fails and hands on no reading (on a
        // host with a sensor the read succeeds, and the page is reached the usual way)
        HorseCC cooler = Robolectric.buildActivity(HorseCC.class, fromSideMenu()).setup().get();
        // Even with nothing to read, the cooler still starts a page marked PAGE_COOLER and
        // finishes itself.
        Intent result = nextStarted(cooler);
        assertEquals("PAGE_COOLER", result.getStringExtra("PAGE_FROM"));
        assertTrue(cooler.isFinishing());
    }
}
