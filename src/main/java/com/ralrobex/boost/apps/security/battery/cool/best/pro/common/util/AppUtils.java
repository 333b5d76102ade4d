/*
 * Stateless static helpers called straight from the screens: formatting, device and package
 * queries, intents, and reads and writes of settings. Nothing is cached, so every getter rereads
 * its preference, package or system source on each call. Settings live in three stores, the
 * private file behind prefs(), the default preferences and the module PreferenceHelper, and each
 * key must be read from the store it is written to. Many public names are aliases that forward to
 * one body, so a change to that body reaches every alias.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBSC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBtF;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseMC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SelfReferBean;
import com.fw.basemodules.utils.PreferenceHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import haibison.android.lockpattern.widget.LockPatternView;

/**
 * App-wide helpers: size, time and delay texts, package and device info, shortcuts, the result
 * page, and the settings kept in preferences. Where screens use two names for one job, both names
 * run the same body.
 * <p>
 * Keys: default preferences "app_lock_delay_time", "app_lock_hide_track" (written by the lock
 * settings), "app_locale" (written by the language screen) and "key_&lt;n&gt;_show_date" (RatingPrefs);
 * "deepclearclean" "notify_toggle" (written by the settings), "temperature_unit",
 * "is_created_clean_shortcut", "junk_warning", "clean_state", "clean_toggle_state",
 * "flag_pending", "flag_active" and "apps_locker_initialized"; the module preferences
 * "lt_bt_cn_t" (last boost, shared with the memory clean popup) and "MEM_MESSAGE_ST" (junk
 * reminder switch).
 */
public final class AppUtils {

    /**
     * The index equals the number of 1024 divisions done; TB caps the loop, so larger sizes stay
     * in TB with a bigger number.
     */
    private static final String[] SIZE_UNITS = new String[]{"B", "KB", "MB", "GB", "TB"};

    /**
     * A boost within this time of the last one finds nothing worth killing.
     */
    private static final long BOOST_INTERVAL = 60 * 1000L;

    /**
     * Relock delay when none was chosen: lock again at once.
     */
    private static final long DEFAULT_DELAY_TIME = 0L;

    /**
     * Opened by name on every call; the platform hands back the same cached instance, so a write
     * made through one call is seen by the next.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
    }

    // ---- size, time and text ----

    /**
     * Number and unit in steps of 1024 with up to two decimals: 1536 gives {"1.5", "KB"}.
     */
    public static String[] formatSizeParts(long bytes) {
        // 5,000,000 bytes divides twice, 4882.81 KB then 4.77 MB, and gives {"4.77", "MB"};
        // negative input skips the loop and stays in B.
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // "0.##" drops trailing zeros, so 1024 gives {"1", "KB"}, and it uses the default locale's
        // decimal separator, so some locales show "1,5".
        return new String[]{new DecimalFormat("0.##").format(value), SIZE_UNITS[unit]};
    }

    /**
     * The two parts of formatSizeParts joined by a space, such as "1.5 KB".
     */
    public static String formatSize(long bytes) {
        String[] parts = formatSizeParts(bytes);
        return parts[0] + " " + parts[1];
    }

    /**
     * Hours and minutes of the day, such as "09:05".
     */
    public static String formatTime(long millis) {
        // The pattern is fixed at 24-hour form in the default time zone, whatever the device's 12
        // or 24 hour setting.
        return DateFormat.format("HH:mm", new Date(millis)).toString();
    }

    /**
     * Label of a relock delay in seconds: negative means until the screen goes off, 0 at once.
     */
    public static String formatDelayTime(Context context, long seconds) {
        // The sign and zero checks come first; 120 then gives the minutes plural for 2, 90 is not
        // whole minutes and gives the seconds text, and 60 gives the plural for 1.
        if (seconds < 0) {
            return context.getString(R.string.delay_relock_screen_off);
        } else if (seconds == 0) {
            return context.getString(R.string.delay_relock_immediately);
        } else if (seconds % 60 == 0) {
            return context.getResources().getQuantityString(R.plurals.delay_relock_minutes, (int) (seconds / 60), seconds / 60);
        }
        return context.getString(R.string.delay_relock_seconds, seconds);
    }

    public static String formatLockTimeout(Context context, long seconds) {
        return formatDelayTime(context, seconds);
    }

    /**
     * Shows whole with its first occurrence of part enlarged by relativeSize in colour colorRes.
     */
    public static void setAnimatedText(Activity activity, TextView textView, float relativeSize,
                                       String part, String whole, int colorRes) {
        SpannableString text = new SpannableString(whole);
        // Only the first occurrence is styled: whole "Freed 120 MB" with part "120 MB" spans 6 to
        // 12, and a part that is absent leaves plain text.
        int start = whole.indexOf(part);
        if (start >= 0) {
            text.setSpan(new RelativeSizeSpan(relativeSize), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(colorRes)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    public static void setHighlightText(Activity activity, TextView textView, float relativeSize,
                                        String part, String whole, int colorRes) {
        setAnimatedText(activity, textView, relativeSize, part, whole, colorRes);
    }

    public static void setSizeText(Activity activity, TextView textView, float relativeSize,
                                   String part, String whole, int colorRes) {
        setAnimatedText(activity, textView, relativeSize, part, whole, colorRes);
    }

    public static void setStyledText(Activity activity, TextView textView, float relativeSize,
                                     String part, String whole, int colorRes) {
        setAnimatedText(activity, textView, relativeSize, part, whole, colorRes);
    }

    public static float celsiusToFahrenheit(float celsius) {
        // 37 gives about 98.6, and 0 gives 32.
        return celsius * 1.8f + 32;
    }

    public static float toFahrenheit(float celsius) {
        return celsiusToFahrenheit(celsius);
    }

    /**
     * Null for a null drawable.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable hands back its own bitmap, not a copy, so changes to the result show in
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a plain colour, report -1 and so render to a 1
        // by 1 bitmap; setBounds changes the drawable's own bounds as a side effect.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    // ---- package and device info ----

    /**
     * Null for a null or unknown package.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        // Covers both null and the empty string before the package lookup.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 is only the fallback of a failed lookup of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimen up by name at run time; the result is in pixels, and 0 when the
        // platform defines no such resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static Intent getBatteryStatus(Context context) {
        // Registering with a null receiver returns the last sticky battery broadcast through the
        // application context without registering anything.
        return context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Battery charge in percent; 100 when the battery state is unknown.
     */
    public static float getBatteryLevel(Context context) {
        Intent status = getBatteryStatus(context);
        if (status == null) {
            return 100f;
        }
        // Level 45 with scale 100 gives 45, level 3 with scale 4 gives 75; a missing extra reads
        // as -1 and falls back to 100.
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return 100f;
        }
        return level * 100f / scale;
    }

    public static boolean isCharging(Context context) {
        Intent status = getBatteryStatus(context);
        // Any nonzero plug type, such as AC, USB or wireless, counts as charging.
        return status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * {total, used} bytes of the primary storage.
     */
    public static long[] getStorageInfo() {
        StorageUtils.StorageStats stats = StorageUtils.getStorageStats(
                Environment.getExternalStorageDirectory().getAbsolutePath());
        return new long[]{stats.totalSize, stats.usedSize};
    }

    /**
     * The language chosen in the language screen, or null to follow the system.
     */
    public static Locale getAppLocale(Context context) {
        String tag = PreferenceManager.getDefaultSharedPreferences(context).getString("app_locale", null);
        // The stored text is read as a BCP 47 tag, such as "pt-BR"; an empty string counts as
        // unset just like a missing key.
        return TextUtils.isEmpty(tag) ? null : Locale.forLanguageTag(tag);
    }

    public static boolean hasUsageAccess(Context context) {
        return OverlayPermission.isGranted(context);
    }

    /**
     * True when both times fall on the same local calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        // Compares year and day of year in the default time zone, so 23:59 and 00:01 on the next
        // day are different days though two minutes apart.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Overheat checks need a temperature source: the thermal zones or the battery.
     */
    public static boolean isSupported(Context context) {
        // Either source is enough; the thermal check only tests that the folder exists, not that
        // it can be read.
        return new File("/sys/class/thermal").exists() || getBatteryStatus(context) != null;
    }

    // ---- actions ----

    public static void hideKeyboard(Activity activity) {
        // With nothing focused, the decor view still supplies the window token the input manager
        // needs to hide the keyboard.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void installApk(Activity activity, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a new mail with the given subject; the user picks the recipient.
     */
    public static void sendFeedback(Activity activity, String subject) {
        // A mailto: URI with no address limits the chooser to mail apps and leaves the recipient
        // empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addShortcut(Context context, Class<?> target, int nameRes, int iconRes) {
        // The launch intent uses ACTION_MAIN with NEW_TASK and CLEAR_TOP, so a tap on the shortcut
        // clears any activities above a target that is already open.
        Intent launch = new Intent(context, target);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses the legacy launcher broadcast; the launcher decides whether to honour it and the
        // "duplicate" extra, and no reply comes back, so success cannot be checked here.
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(nameRes));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconRes));
        install.putExtra("duplicate", false);
        context.sendBroadcast(install);
    }

    /**
     * Home-screen shortcut to the memory clean popup; recorded so the main screen asks only once.
     */
    public static void createCleanShortcut(Context context) {
        addShortcut(context, HorseMC.class, R.string.clean, R.drawable.ic_guide_junk_clean);
        // The flag is written right after the broadcast, whether or not the launcher accepted it.
        prefs(context).edit().putBoolean("is_created_clean_shortcut", true).apply();
    }

    /**
     * Home-screen shortcut to the one-tap boost.
     */
    public static void addOneTapBoostShortcut(Context context) {
        addShortcut(context, HorseBSC.class, R.string.boost, R.drawable.ic_boost_large);
    }

    /**
     * Shakes the pattern pad after a wrong pattern.
     */
    public static void onWrongPattern(LockPatternView patternView) {
        // Moves 20 px along x and back, three full cycles in 300 ms; the cycle interpolator ends
        // at the start, so the pad settles where it began.
        TranslateAnimation shake = new TranslateAnimation(0, 20, 0, 0);
        shake.setDuration(300);
        shake.setInterpolator(new CycleInterpolator(3));
        patternView.startAnimation(shake);
    }

    /**
     * Opens the result page (HorseBtF) for a finished job. pageFrom is PAGE_BOOST, PAGE_HOME,
     * PAGE_COOLER, PAGE_CLEAN or PAGE_NOTIFICATION_CLEAN; total is bytes freed, or the count of
     * cleaned notifications.
     */
    public static void startResultPage(Activity activity, long total, String pageFrom,
                                       boolean directFinish, boolean fromNotification, SelfReferBean referBean) {
        // Started from the caller's activity with no intent flags added; the page reads total,
        // pageFrom and the two booleans back by these keys.
        Intent intent = new Intent(activity, HorseBtF.class);
        intent.putExtra("TOTAL_BOOSTED_MEMORY", total);
        intent.putExtra("PAGE_FROM", pageFrom);
        intent.putExtra("IS_DIRECT_FINISH", directFinish);
        intent.putExtra("IS_FROM_NOTIFICATION", fromNotification);
        activity.startActivity(intent);
    }

    /**
     * Alias; openResultPage, reportBoost, showResultPage and startPage all forward unchanged to
     * startResultPage.
     */
    public static void openResultPage(Activity activity, long total, String pageFrom,
                                      boolean directFinish, boolean fromNotification, SelfReferBean referBean) {
        startResultPage(activity, total, pageFrom, directFinish, fromNotification, referBean);
    }

    public static void reportBoost(Activity activity, long total, String pageFrom,
                                   boolean directFinish, boolean fromNotification, SelfReferBean referBean) {
        startResultPage(activity, total, pageFrom, directFinish, fromNotification, referBean);
    }

    public static void showResultPage(Activity activity, long total, String pageFrom,
                                      boolean directFinish, boolean fromNotification, SelfReferBean referBean) {
        startResultPage(activity, total, pageFrom, directFinish, fromNotification, referBean);
    }

    public static void startPage(Activity activity, long total, String pageFrom,
                                 boolean directFinish, boolean fromNotification, SelfReferBean referBean) {
        startResultPage(activity, total, pageFrom, directFinish, fromNotification, referBean);
    }

    // ---- app lock settings ----

    /**
     * Relock delay in seconds, one of -1, 0, 15, 30, 60, 180 and 300.
     */
    public static long getDelayTime(Context context) {
        // Unset means 0, an immediate relock; the value must have been stored with putLong, as
        // getLong throws ClassCastException for an int or string under this key.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("app_lock_delay_time", DEFAULT_DELAY_TIME);
    }

    public static long getLockTimeoutSeconds(Context context) {
        return getDelayTime(context);
    }

    /**
     * Whether the drawn pattern stays invisible.
     */
    public static boolean isHideTrack(Context context) {
        // Unset means the track is drawn.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("app_lock_hide_track", false);
    }

    public static boolean isStealthMode(Context context) {
        return isHideTrack(context);
    }

    public static boolean loadPatternViewOption(Context context) {
        return isHideTrack(context);
    }

    public static boolean isPasswordSet(Context context) {
        // Checks only that the lock library holds a saved pattern, not the locker's setup flag;
        // isAppLockEnabled adds that.
        return haibison.android.lockpattern.util.Settings.Security.getPattern(context) != null;
    }

    /**
     * A pattern is saved and the locker's first setup is done.
     */
    public static boolean isAppLockEnabled(Context context) {
        // The two parts live in different stores, the lock library and the private file, and
        // either one missing gives false.
        return isPasswordSet(context) && prefs(context).getBoolean("apps_locker_initialized", false);
    }

    // ---- other settings ----

    /**
     * 0 for Celsius, 1 for Fahrenheit.
     */
    public static int getTempUnit(Context context) {
        // The stored int is returned as is; setTempUnit below does not limit it to 0 or 1.
        return prefs(context).getInt("temperature_unit", 0);
    }

    public static int getTemperatureUnit(Context context) {
        return getTempUnit(context);
    }

    public static void setTempUnit(Context context, int unit) {
        prefs(context).edit().putInt("temperature_unit", unit).apply();
    }

    /**
     * The toggle notification is on until it is unchecked in the settings.
     */
    public static boolean isNotificationToggleEnabled(Context context) {
        return prefs(context).getBoolean("notify_toggle", true);
    }

    public static boolean isToggleNotificationEnabled(Context context) {
        return isNotificationToggleEnabled(context);
    }

    public static void saveBoostTime(Context context, long time) {
        // One key serves boost and clean: setLastBoostTime and setLastCleanTime both write it, so
        // a clean also restarts the one-minute wait of needsBoost.
        PreferenceHelper.getInstance(context).putLong("lt_bt_cn_t", time);
    }

    public static void setLastBoostTime(Context context, long time) {
        saveBoostTime(context, time);
    }

    public static void setLastCleanTime(Context context, long time) {
        saveBoostTime(context, time);
    }

    /**
     * True when the last boost is older than a minute.
     */
    public static boolean needsBoost(Context context) {
        // Strictly greater: a boost 59 s ago or exactly 60 s ago gives false and 61 s ago true;
        // with no stored time the 0 default makes it true, and a clock set back makes the
        // difference negative and false.
        return System.currentTimeMillis() - PreferenceHelper.getInstance(context).getLong("lt_bt_cn_t", 0L) > BOOST_INTERVAL;
    }

    public static boolean canClean(Context context) {
        // Same key and rule as needsBoost, so it returns false within a minute of the last boost
        // or clean.
        return needsBoost(context);
    }

    public static boolean isJunkWarning(Context context) {
        return prefs(context).getBoolean("junk_warning", false);
    }

    public static void setJunkWarning(Context context, boolean warning) {
        prefs(context).edit().putBoolean("junk_warning", warning).apply();
    }

    public static void setCleanState(Context context, boolean state) {
        prefs(context).edit().putBoolean("clean_state", state).apply();
    }

    public static void setCleanToggleState(Context context, boolean state) {
        prefs(context).edit().putBoolean("clean_toggle_state", state).apply();
    }

    /**
     * The home junk notice follows the junk reminder switch of the settings.
     */
    public static boolean isJunkScanEnabled(Context context) {
        // Read from the module store with default true, so the notice is on until the reminder
        // switch is turned off.
        return PreferenceHelper.getInstance(context).getBoolean("MEM_MESSAGE_ST", true);
    }

    public static boolean isFlagPending(Context context) {
        return prefs(context).getBoolean("flag_pending", false);
    }

    public static void setFlagPending(Context context, boolean pending) {
        prefs(context).edit().putBoolean("flag_pending", pending).apply();
    }

    public static void setFlagActive(Context context, boolean active) {
        prefs(context).edit().putBoolean("flag_active", active).apply();
    }

    // ---- ads and user class ----

    /**
     * There is no purchase in the app, so no user is premium.
     */
    public static boolean isPremiumUser(Context context) {
        return false;
    }

    /**
     * isVip, isAdDisabled and isAdFree forward here, so each is false too.
     */
    public static boolean isVip(Context context) {
        return isPremiumUser(context);
    }

    public static boolean isAdDisabled(Context context) {
        return isPremiumUser(context);
    }

    public static boolean isAdFree(Context context) {
        return isPremiumUser(context);
    }

    /**
     * True on the day the app was first installed.
     */
    public static boolean isNewUser(Context context) {
        try {
            // firstInstallTime keeps the first install across updates; isSameDay makes this a
            // calendar day, so an install at 23:50 no longer counts at 00:10.
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return isSameDay(installTime, System.currentTimeMillis());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the ad of the given placement was shown today (RatingPrefs.recordShown).
     */
    private static boolean isShownToday(Context context, int placement) {
        // The stored long must be the local date written as yyyyMMdd digits and read as a number;
        // a missing key gives 0, which never matches, and today's value follows the default time
        // zone.
        long shownDate = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(RatingPrefs.buildShowDateKey(placement), 0L);
        return shownDate == Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    public static boolean isAdShown(Context context) {
        return isShownToday(context, 1);
    }

    /**
     * The cooler ad (placement 29) was already shown today.
     */
    public static boolean isDailyCheckDone(Context context) {
        return isShownToday(context, 29);
    }

    /**
     * No remote switch selects the new result layout, so the result page keeps the layout with
     * the close button and its inline ads.
     */
    public static boolean hasNewFinishLayout(Context context) {
        return false;
    }

    /**
     * No remote switch turns guide mode on, so the result page stays rather than handing over to
     * the notification cleaner guide.
     */
    public static boolean isGuideMode(Context context) {
        return false;
    }
}
