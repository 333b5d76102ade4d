/*
 * Helpers shared by the locker tests, all working on the Robolectric shadows of the package
 * manager, window manager, usage stats and main looper. addApp installs a package and writes its
 * row to AppsProvider. setPattern draws on CarrotPt's pattern view through draw, and names and
 * tapRow read and click list rows after a fixed layout. waitFor idles the main looper while
 * background threads finish. Front adds usage events and listens on the default EventBus, so a
 * test can bring an app to the front and wait until the lock service's poll reports it.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.CarrotPt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.StringHolder;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/** Set-up shared by the ignore list and app locker tests. */
public final class LockerFixture {

    /** Installs a user app and adds its app-list row as the sync writes it, with the flags given. */
    public static void addApp(Context context, String packageName, String name, String... flags) {
        // The package is installed on the shadow package manager as well as written to the
        // provider, so lookups by package name find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        shadowOf(context.getPackageManager()).installPackage(info);
        ContentValues row = new ContentValues();
        row.put("APP_NAME", name);
        row.put("PACKAGE_NAME", packageName);
        // A flag named APP_TYPE or IS_CLEAN_WHITE replaces the value set here, since a later put
        // on the same key overwrites it; any other flag adds a column set to 1.
        row.put("APP_TYPE", 1);
        row.put("IS_CLEAN_WHITE", 0);
        for (String flag : flags) {
            row.put(flag, 1);
        }
        // The row goes in through the content resolver, so it is handled by the provider
        // registered for contentUri, as any other insert would be.
        context.getContentResolver().insert(AppsProvider.contentUri, row);
    }

    /** Idles the main looper until the condition holds (background work included), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // System.nanoTime gives a deadline 10 s away that wall-clock changes cannot move.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives background threads time to run between idles; an interrupt fails
                // the test rather than ending the wait early.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // On timeout this assertion fails; the final idle runs anything posted as the condition
        // became true.
        assertTrue(condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws with one finger over the dots (0..8, row by row) of a laid-out pattern view. */
    public static void draw(View pad, int... dots) {
        // The loop runs one step past the last dot: index i is clamped to the last dot, so n dots
        // give a down, n−1 moves and an up on the last dot, 50 ms apart.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < dots.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action,
                    pad.getWidth() * (dot % 3 * 2 + 1) / 6f, pad.getHeight() * (dot / 3 * 2 + 1) / 6f, 0));
        }
    }

    /** Sets the lock pattern as the user does: drawn twice on the pattern screen. */
    public static void setPattern(Context context, int... dots) {
        // The ACTION_SETUP intent opens the screen for setting a pattern, and setup() lays out its
        // views, which draw needs for their sizes.
        CarrotPt screen = Robolectric.buildActivity(CarrotPt.class,
                new Intent(CarrotPt.ACTION_SETUP, null, context, CarrotPt.class)).setup().get();
        draw(screen.findViewById(R.id.alp_42447968_view_lock_pattern), dots);
        draw(screen.findViewById(R.id.alp_42447968_view_lock_pattern), dots);
        // The screen finishes only once both drawings are accepted, so this checks that the
        // pattern was saved.
        assertTrue(screen.isFinishing());
    }

    /** The app names the list shows, top to bottom. */
    public static List<String> names(ListView list) {
        // An exact 720 by 2000 measure and layout make the list create its row views; only rows
        // that fit in that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.app_name);
            // Rows without an app_name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the row of the named app. */
    public static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.app_name);
            // contentEquals compares the label as a CharSequence; every matching row is clicked,
            // not only the first.
            if (label != null && name.contentEquals(label.getText())) {
                list.getChildAt(i).findViewById(R.id.app_option_layout).performClick();
            }
        }
    }

    /** The lock overlay's window, or null while none is shown. */
    public static View overlay(Context context) {
        // The first window whose view tree holds pattern_app_name is taken as the overlay.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (root.findViewById(R.id.pattern_app_name) != null) {
                return root;
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Brings apps to the front (usage events) and waits for the lock service's poll to see it. */
    public static final class Front {
        private final Context context;
        /**
         * Events start ten minutes in the past and each one adds 1000 ms, so their times always
         * rise.
         */
        private long time = System.currentTimeMillis() - 600_000L;
        /**
         * Volatile because it is written from the thread that posts the event and read by the test
         * thread inside waitFor.
         */
        volatile String polled;

        public Front(Context context) {
            this.context = context;
            // Registering makes EventBus call onEvent for each StringHolder posted on the default
            // bus; close must be called to undo it.
            EventBus.getDefault().register(this);
        }

        public void onEvent(StringHolder event) {
            polled = event.value;
        }

        public void bring(String packageName) {
            // Cleared first, so only a poll made after the new event can satisfy the wait.
            polled = null;
            shadowOf(context.getSystemService(UsageStatsManager.class)).addEvent(packageName, time += 1000,
                    UsageEvents.Event.MOVE_TO_FOREGROUND);
            waitFor(() -> packageName.equals(polled));
        }

        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }
}
