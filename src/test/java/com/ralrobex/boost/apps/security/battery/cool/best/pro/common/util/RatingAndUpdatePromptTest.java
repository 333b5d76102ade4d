/*
 * Tests two dialogs on the Panda home screen. The rating test records cleans with
 * AppDialogManager.recordCleanCount, pauses and resumes home, and counts the shown dialogs that
 * contain the rating bar. The update tests start a local HTTP server and point "basemodules.host"
 * at it. The server answers any path with version JSON, and /v2.apk with a four-byte body. The
 * tests then idle until a PromptDialog appears or enough time has passed, and check the prompt,
 * the install intent and the saved flag.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Panda;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.PromptDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The rating prompt at home after the 3rd clean (the side menu's is in SideMenuTest) and the update prompt at home. */
@RunWith(RobolectricTestRunner.class)
public class RatingAndUpdatePromptTest {

    /**
     * The ZIP local-file signature that an APK begins with; the downloaded file is compared byte
     * for byte against these four bytes.
     */
    private static final byte[] APK = {'P', 'K', 3, 4};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented on the server's thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    private static List<Dialog> ratingDialogs() {
        // Idles 600 ms first so that a dialog posted with a delay after resume is already shown;
        // rating dialogs are told apart by containing R.id.raingbar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Dialog> shown = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.raingbar) != null) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private int cleanTimes() {
        // Gives 0 while the "sort" preferences have never stored clean_times.
        return app.getSharedPreferences("sort", 0).getInt("clean_times", 0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingShownOnceOnHomeAfterTheThirdCleanAndFewStarsMailFeedback() {
        // 300L << 20 = 314572800 bytes, which the title shows as "300 MB"; two cleans are not yet
        // enough for the prompt.
        AppDialogManager.recordCleanCount(app, 300L << 20);
        AppDialogManager.recordCleanCount(app, 300L << 20);
        ActivityController<Panda> home = Robolectric.buildActivity(Panda.class).setup();
        assertEquals(0, ratingDialogs().size());

        AppDialogManager.recordCleanCount(app, 300L << 20);
        // Pausing and resuming runs home's resume check again, now with the third clean recorded.
        home.pause().resume();
        Dialog rating = ratingDialogs().get(0);
        TextView title = (TextView) rating.findViewById(R.id.title);
        assertEquals(app.getString(R.string.rate_us_dialog_cleaned_title, "300 MB"), title.getText().toString());
        // The range 0 to 6 matches the length of "300 MB"; the size text must carry the theme's
        // accent color.
        ForegroundColorSpan size = ((Spanned) title.getText()).getSpans(0, 6, ForegroundColorSpan.class)[0];
        assertEquals(app.getResources().getColor(R.color.theme_color_accent), size.getForegroundColor());

        // OK stays disabled until a rating is chosen.
        assertFalse(rating.findViewById(R.id.dialog_ok).isEnabled());
        ((RatingBar) rating.findViewById(R.id.raingbar)).setRating(3f);
        rating.findViewById(R.id.dialog_ok).performClick();
        assertFalse(rating.isShowing());
        Intent mail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(
                app.getString(R.string.feedback_email_subject, app.getString(R.string.app_name))));
        // Once the prompt has been answered, clean_times reads 2000. The fourth clean then adds no
        // dialog, so the count stays at the one already shown.
        assertEquals(2000, cleanTimes());

        AppDialogManager.recordCleanCount(app, 300L << 20);
        home.pause().resume();
        assertEquals(1, ratingDialogs().size());
    }

    /** Starts the update host, answering with the given version code, and points the app at it. */
    private void updateHost(final int versionCode) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            // The APK path gets the fixed bytes; every other path gets version JSON whose
            // downloadUrl points back at this same server.
            byte[] body = exchange.getRequestURI().getPath().equals("/v2.apk") ? APK
                    : ("{\"data\":{\"downloadUrl\":\"" + base + "/v2.apk\",\"versionCode\":" + versionCode + ",\"versionName\":\"2.0\","
                    + "\"size\":\"8 MB\",\"updateTime\":\"2024-05-01\",\"description\":\"Faster boost\"}}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response stream ends the exchange. The counter is bumped only after the
            // body is written, so it counts finished responses of both kinds.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            requests.incrementAndGet();
        });
        server.start();
        System.setProperty("basemodules.host", base);
    }

    @After
    public void stopUpdateHost() {
        System.clearProperty("basemodules.host");
        // The rating test never starts a server, so server can be null here.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void idleUntilPrompt(int steps) throws InterruptedException {
        // Stops when the latest dialog is a PromptDialog or after the given number of steps. Each
        // step runs 50 ms of looper time and sleeps 5 ms of real time so the network thread can
        // progress, so 1000 steps is 50 s of looper time.
        for (int i = 0; i < steps && !(ShadowDialog.getLatestDialog() instanceof PromptDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    @Test
    public void newerVersionOnTheUpdateHostIsOfferedAndInstalled() throws Exception {
        // Offers version code 2; the prompt appearing shows that the app treats it as newer than
        // its own.
        updateHost(2);
        Panda home = Robolectric.buildActivity(Panda.class).setup().get();
        idleUntilPrompt(1000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        assertEquals(app.getString(R.string.app_name) + " 2.0", text(prompt, R.id.update_version_name));
        assertEquals(app.getString(R.string.update_size, "8 MB"), text(prompt, R.id.update_version_size));
        assertEquals(app.getString(R.string.update_time, "2024-05-01"), text(prompt, R.id.update_update_time));
        assertEquals("Faster boost", text(prompt, R.id.update_what_new));

        // Tapping update must close the prompt and start an install activity whose data file holds
        // exactly the APK bytes.
        prompt.findViewById(R.id.update_update_btn).performClick();
        assertFalse(prompt.isShowing());
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(Paths.get(install.getData().getPath())));
        assertTrue(app.getSharedPreferences("deepclearclean", 0).getBoolean("UPDATE_DIALOG_IS_UPDATED", false));
    }

    @Test
    public void noNewerVersionNoPrompt() throws Exception {
        // Serves the app's own version code, which is not newer.
        updateHost(AppUtils.getVersionCode(app));
        Robolectric.buildActivity(Panda.class).setup();
        // Waits up to 1000 × 5 ms for the single version request, then idles 40 steps to confirm
        // that no prompt follows it.
        for (int i = 0; i < 1000 && requests.get() == 0; i++) {
            Thread.sleep(5);
        }
        assertEquals(1, requests.get());
        idleUntilPrompt(40);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }
}
