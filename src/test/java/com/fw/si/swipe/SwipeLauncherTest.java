/*
 * Robolectric tests for the edge-swipe launcher, driven from the SheepSwSet screen as a user would
 * use it. Each test turns the feature on with the switch, then finds the windows the code added
 * through the shadow window manager: SwipeWindowTriggerView strips, the app panel and the tap
 * hint. Touch events are built by hand and dispatched straight to a strip, and the main looper is
 * idled so that posted work runs before the checks. Every test starts with all swipe singletons
 * cleared and the feature off, so each one must click the switch before it touches a strip.
 */
package com.fw.si.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fw.si.SiController;
import com.fw.si.SiHelper;
import com.fw.si.SwipeManager;
import com.fw.si.core.SiSettings;
import com.fw.si.prefs.SwipePrefs;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseJC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSwSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The edge-swipe launcher: switched on in the swipe settings, its strips sit in the window
 * manager; a swipe on a strip opens the app panel, a tap shows the hint for 1.5 s.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SwipeLauncherTest {
    /**
     * The application Robolectric builds for this test; its shadow records the activities started
     * and the package manager state.
     */
    private Application app;
    /**
     * A fresh SheepSwSet activity for each test, carried through create, start and resume so its
     * views can be found and clicked.
     */
    private SheepSwSet settings;

    @Before
    public void startApp() throws Exception {
        // The reset runs before getApplication, because with lazy loading the application is
        // created on that first call and would otherwise pick up instances left by the test
        // before.
        forgetSwipeParts();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its switch and trigger
        // row exist and have their starting state.
        settings = Robolectric.buildActivity(SheepSwSet.class, new Intent(app, SheepSwSet.class)).setup().get();
    }

    /**
     * Robolectric keeps static fields from test to test: the swipe parts start afresh, as in a new
     * process, before the app is created, and leave none behind for the next app.
     */
    @After
    public void forgetSwipeParts() throws Exception {
        // The core SiController is written out in full because the simple name already refers to
        // the imported com.fw.si.SiController; every class listed must declare a static field
        // named instance, or getDeclaredField throws and the test fails.
        for (Class<?> c : new Class<?>[]{SiController.class, SiHelper.class, SwipeManager.class,
                SwipePrefs.class, AppSettings.class, MainWindowController.class, AppCache.class,
                com.fw.si.core.SiController.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, null);
        }
    }

    @Test
    public void switchPutsTheStripsOnScreenAndTakesThemOff() {
        // The first click turns the feature on: one strip must appear for each TriggerSide value,
        // the "se_sh" preference must be true and the trigger method row must show.
        settings.findViewById(R.id.swipe_switcher).performClick();
        assertEquals(TriggerSide.values().length, strips().size());
        assertTrue(SwipePrefs.getInstance().preferences.getBoolean("se_sh", false));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.trigger_method).getVisibility());

        // A second click reverses all three: no strips remain, the preference is false and the row
        // is gone.
        settings.findViewById(R.id.swipe_switcher).performClick();
        assertTrue(strips().isEmpty());
        assertFalse(SwipePrefs.getInstance().preferences.getBoolean("se_sh", true));
        assertEquals(View.GONE, settings.findViewById(R.id.trigger_method).getVisibility());
    }

    @Test
    public void swipeOpensThePanelOfAppsAndATapOpensAnApp() throws Exception {
        Drawable icon = new ColorDrawable(0xFF2E7D32);
        // The package is installed with a launcher activity before the switch is clicked, so it is
        // already there when the panel's app list is built.
        install("com.example.notes", "Notes", icon);
        settings.findViewById(R.id.swipe_switcher).performClick();

        View panel = swipe();
        GridView grid = panel.findViewById(R.id.si_app_grid);
        // The grid's items are package name strings; the scan keeps the last match, and position
        // stays -1 if the app is absent.
        int position = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            if ("com.example.notes".equals(grid.getItemAtPosition(i))) {
                position = i;
            }
        }
        // Child index equals adapter position here only because the grid shows its items from the
        // top, so the first visible position is 0.
        View item = grid.getChildAt(position);
        assertEquals("Notes", ((TextView) item.findViewById(R.id.si_app_label)).getText().toString());
        // The icon loader's thread fills the cache, then the grid shows the app's icon.
        for (int i = 0; i < 500 && ((ImageView) grid.getChildAt(position).findViewById(R.id.si_app_icon)).getDrawable() != icon; i++) {
            // Each round sleeps to let the loader thread run, then idles the main looper to apply
            // the icon it posted; at most 500 rounds of 10 ms give it about 5 s.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked by identity: the icon shown must be the very drawable set on the package
        // manager, not a copy or a default.
        assertSame(icon, ((ImageView) grid.getChildAt(position).findViewById(R.id.si_app_icon)).getDrawable());

        // The click is passed the row's own view, with the position also used as its id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The panel's root view is what was added to the window manager, so the click must have
        // removed that window as well as starting the app.
        assertFalse(windows().contains(panel.getRootView()));
    }

    @Test
    public void panelButtonsOpenSwipeSettingsAndJunkClean() throws Exception {
        settings.findViewById(R.id.swipe_switcher).performClick();
        // The settings button on the panel opens SheepSwSet.
        swipe().findViewById(R.id.si_settings_button).performClick();
        assertEquals(SheepSwSet.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The strip opens the panel at most once per 500 ms of wall-clock time.
        Thread.sleep(600);
        // A second swipe, after the wait, opens a new panel, and its clean button starts HorseJC.
        swipe().findViewById(R.id.si_clean_button).performClick();
        assertEquals(HorseJC.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leftStripOpensNothingForAStrokeStraightUp() {
        settings.findViewById(R.id.swipe_switcher).performClick();
        View left = null;
        for (View strip : strips()) {
            // The left strip is the one whose window sits at x 0.
            if (((SwipeWindowTriggerView) strip).getWmLayoutParams().x == 0) {
                left = strip;
            }
        }
        // Windows are counted before the stroke, so any panel it opened would show up as a larger
        // count.
        int shown = windows().size();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            // Four events 20 ms apart, all at x 5, with y going 300, 260, 220, 180: a 120 px
            // stroke straight up with no sideways movement.
            MotionEvent event = MotionEvent.obtain(time, time + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 5, 300 - 40 * i, 0);
            left.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling runs anything the stroke posted, so a panel shown late would still be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, windows().size());
    }

    @Test
    public void tapOnTheStripShowsTheHintForOneAndAHalfSeconds() {
        settings.findViewById(R.id.swipe_switcher).performClick();
        View strip = strips().get(0);
        long time = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap rather than a swipe.
        touch(strip, time, MotionEvent.ACTION_DOWN, 5);
        touch(strip, time + 50, MotionEvent.ACTION_UP, 5);
        // The hint is the most recently added window, and its root is the TextView itself.
        View hint = windows().get(windows().size() - 1);
        assertEquals(app.getString(R.string.si_tap_hint), ((TextView) hint).getText().toString());

        // After 1400 ms the hint is still shown, and after 1600 ms it is gone, so it is hidden
        // somewhere in that 200 ms span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(windows().contains(hint));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(windows().contains(hint));
    }

    @Test
    public void methodDialogSwitchesToTheTapTriggerAndBack() {
        settings.findViewById(R.id.swipe_switcher).performClick();
        // Counted with the strips already shown, so the tap trigger's extra window is seen as one
        // more.
        int shown = windows().size();
        settings.findViewById(R.id.trigger_method).performClick();
        // The second option stores method 1 and adds one window, and the strip then leaves an
        // ACTION_DOWN unhandled, so its dispatch returns false.
        ShadowDialog.getLatestDialog().findViewById(R.id.method_layout_2).performClick();
        assertEquals(1, SiSettings.getInstance().getMethod());
        assertEquals(shown + 1, windows().size());
        assertFalse(strips().get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        settings.findViewById(R.id.trigger_method).performClick();
        // When opened again, the dialog shows the saved method with radio2 checked; radio1 sets
        // method 0 back and removes the added window.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio2)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.radio1).performClick();
        assertEquals(0, SiSettings.getInstance().getMethod());
        assertEquals(shown, windows().size());
    }

    /**
     * A quick stroke along the first strip, as the system delivers it; returns the panel it opens.
     */
    private View swipe() {
        // The stroke runs along the first strip, x going 2, 40, 80, 120 over 60 ms: 118 px
        // sideways in all, with y fixed.
        View strip = strips().get(0);
        long time = SystemClock.uptimeMillis();
        touch(strip, time, MotionEvent.ACTION_DOWN, 2);
        touch(strip, time + 20, MotionEvent.ACTION_MOVE, 40);
        touch(strip, time + 40, MotionEvent.ACTION_MOVE, 80);
        touch(strip, time + 60, MotionEvent.ACTION_UP, 120);
        // Idling runs the work the stroke posted, so the panel window is added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is looked up inside the most recently added window; assertNotNull fails the
        // test if the stroke opened nothing.
        View panel = windows().get(windows().size() - 1).findViewById(R.id.si_panel);
        assertNotNull(panel);
        return panel;
    }

    private static void touch(View view, long time, int action, float x) {
        // Every event is at y 300, so a stroke built from these calls moves only along x.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 300, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The package gets a Main activity with a MAIN and LAUNCHER filter so that launcher queries
     * list it, and an icon so that loading returns exactly the drawable passed in.
     */
    private void install(String packageName, String label, Drawable icon) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, icon);
    }

    private List<View> windows() {
        // The shadow of the window service lists the views added to it and not yet removed, in the
        // order they were added.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews();
    }

    private List<View> strips() {
        List<View> strips = new ArrayList<>();
        for (View view : windows()) {
            // Strips are told apart from the panel and hint windows only by their type.
            if (view instanceof SwipeWindowTriggerView) {
                strips.add(view);
            }
        }
        return strips;
    }
}
