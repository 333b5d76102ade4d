/*
 * Exercises the settings screen SheepSet and the screens it opens. Each test builds SheepSet with
 * settings() and clicks its views, then reads what the clicks left in broadcasts, notifications,
 * preference stores, the home screen's temperature or the next started activity. The about and
 * language screens are built from the intents SheepSet started, so they get what SheepSet sends.
 * The language test builds the home screen first, so that switching language can finish and
 * restart it.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.fw.basemodules.utils.ConfigPreferences;
import com.fw.basemodules.utils.PreferenceHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit.SideMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/** Settings, about and language, as the side menu's settings row opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new settings screen from an explicit intent and takes it through create, start,
     * resume and visible.
     */
    private SheepSet settings() {
        return Robolectric.buildActivity(SheepSet.class, new Intent(app, SheepSet.class)).setup().get();
    }

    @Test
    public void switchesStoreAndActAndRowsOpenTheirScreens() throws Exception {
        SheepSet settings = settings();
        // The shortcut request goes out as a broadcast; the latest one sent carries the shortcut's
        // own intent, which must open HorseBSC.
        settings.findViewById(R.id.one_tap_boost_button).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(HorseBSC.class.getName(), shortcut.getComponent().getClassName());

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The toggle starts on: the first click turns it off, the second turns it on and posts
        // notification 1002, the third removes that notification.
        settings.findViewById(R.id.notification_toggle_checkbox).performClick();
        assertFalse(AppUtils.isToggleNotificationEnabled(app));
        settings.findViewById(R.id.notification_toggle_checkbox).performClick();
        assertTrue(AppUtils.isToggleNotificationEnabled(app));
        assertNotNull(notifications.getNotification(1002));
        settings.findViewById(R.id.notification_toggle_checkbox).performClick();
        assertNull(notifications.getNotification(1002));

        // The reminder triggers read these through ConfigPreferences.
        settings.findViewById(R.id.boost_reminder_switcher).performClick();
        settings.findViewById(R.id.junk_reminder_switcher).performClick();
        assertFalse(ConfigPreferences.getInstance(app).getBoolean("PRO_MESSAGE_ST", true));
        assertFalse(ConfigPreferences.getInstance(app).getBoolean("MEM_MESSAGE_ST", true));
        assertTrue(PreferenceHelper.getInstance(app).getLong("MEM_FC_CLO_LT", 0) > 0);

        // Fahrenheit shows where the temperature does: 45 degrees Celsius in the side menu.
        settings.findViewById(R.id.temp_unit_switch_layout).performClick();
        // In Fahrenheit, 45 degrees Celsius is 45 * 9 / 5 + 32 = 113, shown with the Fahrenheit
        // sign.
        SideMenuTest.sensor(app, "45000");
        // The home screen is built after the unit switch, and its temperature text is awaited, as
        // it may be set after setup.
        final Panda home = Robolectric.buildActivity(Panda.class).setup().get();
        assertTrue(HomeJobsTest.await(() -> HomeJobsTest.text(home, R.id.cpu_temp_num).equals("113\u2109")));

        // rows and screens are parallel arrays: a click on each row must start the screen at the
        // same index.
        int[] rows = {R.id.about_us_item, R.id.language_item, R.id.swipe};
        Class<?>[] screens = {SheepAbout.class, SheepLSet.class, SheepSwSet.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsVersionAndOpensFeedbackMailAndPolicy() {
        SheepSet settings = settings();
        settings.findViewById(R.id.about_us_item).performClick();
        // Built from the intent settings started, so the about screen gets what SheepSet sends.
        SheepAbout about = Robolectric.buildActivity(SheepAbout.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The version text is the label string, a space and the version name 1.0.0.9.
        assertEquals(app.getString(R.string.version) + " 1.0.0.9", HomeJobsTest.text(about, R.id.version));

        about.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String uid = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject, subject.startsWith(app.getString(R.string.feedback_email_subject, uid) + "(") && subject.endsWith("_1.0.0.9)"));

        TextView terms = (TextView) about.findViewById(R.id.id_terms_privacy);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        // The terms text must hold exactly two clickable spans, and a click on each must open the
        // same privacy page.
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(terms);
            assertEquals("http://www.app-site.example/privacy.html", shadowOf(about).getNextStartedActivity().getDataString());
        }
    }

    /** A part of a screen that brings its own menu item. */
    public static class MenuPart extends android.support.v4.app.Fragment {
        /**
         * Id of the last menu item delivered to this fragment; 0 until one is.
         */
        int selected;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without this the fragment takes no part in the options menu and never sees item
            // clicks.
            setHasOptionsMenu(true);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Returning true marks the click as handled.
            selected = item.getItemId();
            return true;
        }
    }

    @Test
    public void aMenuItemOfAFragmentOnTheAboutScreenReachesTheFragment() {
        SheepAbout about = Robolectric.buildActivity(SheepAbout.class, new Intent(app, SheepAbout.class)).setup().get();
        MenuPart part = new MenuPart();
        about.getFragmentManager().beginTransaction().add(part, "part").commitNow();
        // clickMenuItem returns whether the click was handled, and the fragment must have received
        // it, as its recorded id shows.
        assertTrue(shadowOf(about).clickMenuItem(R.id.setting));
        assertEquals(R.id.setting, part.selected);
    }

    @Test
    @Config(qualifiers = "fr")
    public void languageChoiceRestartsTheAppInThatLanguage() {
        Panda home = Robolectric.buildActivity(Panda.class, new Intent(app, Panda.class)).setup().get();
        SheepSet settings = settings();
        settings.findViewById(R.id.language_item).performClick();
        SheepLSet languages = Robolectric.buildActivity(SheepLSet.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.language_list);
        // only the languages the app holds strings for: the system language and English
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("English", list.getAdapter().getItem(1));
        // Position 1 is English; the click stores its code as app_locale, finishes the language
        // screen and starts settings again.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(app).getString("app_locale", null));
        assertTrue(languages.isFinishing());

        SheepSet reopened = Robolectric.buildActivity(SheepSet.class, shadowOf(languages).getNextStartedActivity()).setup().get();
        // The restarted settings screen uses English resources although the system language is
        // French.
        assertEquals("en", reopened.getResources().getConfiguration().locale.getLanguage());
        // Back on the restarted settings screen, with the looper idled, finishes the home screen
        // built at the start and starts a new Panda in its place.
        reopened.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(Panda.class.getName(), restart.getComponent().getClassName());
    }
}
