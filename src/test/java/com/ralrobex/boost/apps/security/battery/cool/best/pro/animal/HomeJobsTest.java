/*
 * Covers the launcher path from SheepGd to Panda and what Panda does once it is up. That includes
 * the seeded storage and RAM figures with a score, each tile's screen opened exactly once,
 * refreshes on EventBus events, the Clean shortcut, the double Back to exit, the boost link and
 * button, and the pattern check before the locker. The device figures are seeded through the
 * Robolectric shadows of StatFs, ActivityManager and AppOpsManager before Panda is built.
 * Background work is waited for with await, which advances the main looper and sleeps briefly in
 * turns. opensOnce drains the queue of started activities, so each check sees only what the last
 * action started.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BoostFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.CleanFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import de.greenrobot.event.EventBus;

/** First run and home: the device's figures, the tiles, the boost starts, the menu, back and the events home waits for. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper in 50 ms steps, giving background tasks time, until done or steps run out. */
    public static boolean await(int steps, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, and each round advances the main looper by
        // 50 ms and sleeps 2 ms of real time so other threads can post back. The result is
        // returned, not asserted, so callers wrap it in assertTrue.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds is up to 20 s of looper time.
        return await(400, done);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** This device: usedBlocks of 1000 storage blocks used, 1/freeRamPart of the RAM free, usage access on. */
    private void device(int usedBlocks, long freeRamPart) {
        // 1000 blocks with 1000 - usedBlocks free and available, so usedBlocks 750 reads as 75%
        // used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000 - usedBlocks, 1000 - usedBlocks);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Total divided by freeRamPart, so 4 leaves a quarter free (75% used) and 2 leaves half.
        info.availMem = MemoryUtils.getTotalMemory() / freeRamPart;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Usage-stats access is set to allowed for this app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private Panda home() throws InterruptedException {
        final Panda panda = Robolectric.buildActivity(Panda.class, new Intent(app, Panda.class)).setup().get();
        // The boost image turning visible is what the tests take as home being ready.
        assertTrue(await(() -> panda.findViewById(R.id.home_boost_img).getVisibility() == View.VISIBLE));
        return panda;
    }

    private static void opensOnce(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so the second call checks that
        // nothing else was started.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    private SheepGd launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher entry is resolved from the package's manifest, and the intent names that
        // activity while the test builds SheepGd with it.
        launch.setClassName(app, app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        return Robolectric.buildActivity(SheepGd.class, launch).setup().get();
    }

    @Test
    public void firstRunShowsTermsOnceThenGoesStraightHome() {
        SheepGd guide = launch();
        // The first toggle leaves the box in the state where continuing is refused, as the toast
        // shows, and the guide stays open.
        guide.findViewById(R.id.checkbox).performClick();
        guide.findViewById(R.id.bottom_layout).performClick();
        assertEquals(app.getString(R.string.guide_btn_disable_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(guide.isFinishing());

        // Toggled back, continuing finishes the guide and starts Panda.
        guide.findViewById(R.id.checkbox).performClick();
        guide.findViewById(R.id.bottom_layout).performClick();
        assertTrue(guide.isFinishing());
        opensOnce(guide, Panda.class);
        // Once accepted, a later launch finishes at once and goes straight to Panda.
        SheepGd later = launch();
        assertTrue(later.isFinishing());
        opensOnce(later, Panda.class);
    }

    @Test
    public void homeShowsTheDeviceOpensEachTileOnceAndRefreshesOnEvents() throws Exception {
        // 750 of 1000 blocks used and a quarter of the RAM free give 75% on both gauges.
        device(750, 4);
        final Panda panda = home();
        assertEquals("75%", text(panda, R.id.storage_percent));
        assertEquals("75%", text(panda, R.id.ram_percent));
        assertEquals("70", text(panda, R.id.score)); // 100 - 0.4 * 75% RAM used, no other apps running
        assertEquals(app.getString(R.string.good), text(panda, R.id.score_desc));

        int[] tiles = {R.id.clean_entry_layout, R.id.boost_entry_layout, R.id.app_manager_entry_layout,
                R.id.app_locker_entry_layout, R.id.storage_progressbar, R.id.ram_progressbar};
        // The two progress bars open the same screens as the clean and boost tiles.
        Class<?>[] screens = {HorseJC.class, HorseBt.class, BearMg.class, BearSMg.class, HorseJC.class, HorseBt.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile gets a full down, move, up sequence at (20, 20), and the looper is then
            // idled so the resulting start is queued before it is checked.
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                panda.findViewById(tiles[i]).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, 20, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            opensOnce(panda, screens[i]);
        }
        ((Toolbar) panda.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_ignore_list, 0);
        // The ignore-list menu item must pass PAGE_TARGET 1; the default of 0 would fail the
        // check.
        assertEquals(1, shadowOf(panda).getNextStartedActivity().getIntExtra("PAGE_TARGET", 0));

        // 400 blocks used and half the RAM free, to be shown once the events arrive.
        device(400, 2);
        EventBus.getDefault().post(new BoostFinishedEvent());
        // The boost event refreshes the RAM figure to 50%, and the score description moves up to
        // excellent.
        assertTrue(await(() -> text(panda, R.id.ram_percent).equals("50%")));
        assertEquals(app.getString(R.string.excellent), text(panda, R.id.score_desc));
        EventBus.getDefault().post(new CleanFinishedEvent());
        // The clean event refreshes storage to 40%.
        assertTrue(await(() -> text(panda, R.id.storage_percent).equals("40%")));

        // The Clean shortcut to the memory-clean popup is made on the first home start only.
        home();
        // The count covers the broadcasts of both home starts, so exactly one shortcut means the
        // second start made none.
        int shortcuts = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcuts++;
                assertEquals(app.getString(R.string.clean), sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                Intent launch = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(HorseMC.class.getName(), launch.getComponent().getClassName());
            }
        }
        assertEquals(1, shortcuts);

        // The first Back only shows the exit hint; the second finishes home.
        panda.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(panda.isFinishing());
        panda.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(panda.isFinishing());
    }

    private void opensResultPage(final Panda panda) throws InterruptedException {
        // Waits until something is started and checks it came from home, then waits for the boost
        // image again so the next trigger starts from an idle home.
        assertTrue(await(() -> shadowOf(panda).peekNextStartedActivity() != null));
        assertEquals("PAGE_HOME", shadowOf(panda).getNextStartedActivity().getStringExtra("PAGE_FROM"));
        assertTrue(await(() -> panda.findViewById(R.id.home_boost_img).getVisibility() == View.VISIBLE));
    }

    @Test
    public void boostLinkAndBoostButtonOpenTheResultPage() throws Exception {
        // The link is resolved to the activity that handles it and built as Panda; setup with it
        // is expected to start the result page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bcapp://boosthome"));
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<Panda> home = Robolectric.buildActivity(Panda.class, link).setup();
        opensResultPage(home.get());
        home.get().findViewById(R.id.boost_button).performClick();
        opensResultPage(home.get());
        // A repeat of the link delivered through onNewIntent to the running activity leads to the
        // result page again.
        home.newIntent(new Intent(link));
        opensResultPage(home.get());
    }

    @Test
    public void appLockerTileAsksForThePatternThenOpensTheLocker() throws Exception {
        // The saved pattern: the top row, then down to the middle right (dots 0, 1, 2, 5).
        StringBuilder sha1 = new StringBuilder();
        // The pattern is stored as the lowercase hex SHA-1 of the dot indices, two digits per
        // byte, with b & 0xff keeping each byte positive.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(new byte[]{0, 1, 2, 5})) {
            sha1.append(String.format("%02x", b & 0xff));
        }
        haibison.android.lockpattern.util.Settings.Security.setPattern(app, sha1.toString().toCharArray());
        // This flag in the "deepclearclean" preferences marks the locker as initialized before
        // home is built.
        app.getSharedPreferences("deepclearclean", 0).edit().putBoolean("apps_locker_initialized", true).commit();
        Panda panda = home();
        panda.findViewById(R.id.app_locker_entry_layout).performClick();
        Intent check = shadowOf(panda).getNextStartedActivity();
        assertEquals(CarrotPt.ACTION_CHECK_PATTERN, check.getAction());

        CarrotPt patternScreen = Robolectric.buildActivity(CarrotPt.class, check).setup().get();
        View pad = patternScreen.findViewById(R.id.alp_42447968_view_lock_pattern);
        // The pad is split into a 3 by 3 grid, and each dot is touched at its cell's centre:
        // column × w + w/2 across and row × h + h/2 down.
        float w = pad.getWidth() / 3f;
        float h = pad.getHeight() / 3f;
        // Pairs are {row, column}: (0,0), (0,1), (0,2) and (1,2) are dots 0, 1, 2 and 5 (row × 3 +
        // column). The last pair repeats so the UP event lands on dot 5.
        int[][] dots = {{0, 0}, {0, 1}, {0, 2}, {1, 2}, {1, 2}};
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w * dots[i][1] + w / 2, h * dots[i][0] + h / 2, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A matching pattern finishes the check screen, and home then starts BearSMg once.
        assertTrue(patternScreen.isFinishing());
        opensOnce(panda, BearSMg.class);
    }
}
