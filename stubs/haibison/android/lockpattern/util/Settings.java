// Stand-in for the lock-pattern library's settings: one SharedPreferences file, getPrefs(Context);
// Display holds the display settings and Security the security settings (the saved pattern). The
// keys of the two settings that the app itself writes are the library's string resources
// (haibison.android.lockpattern.R.string, the app's R ids).
package haibison.android.lockpattern.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    private static final String PREFS_NAME = "lockpattern_settings";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Display settings */
    public static final class Display {
        private static final String KEY_STEALTH_MODE = "display_stealth_mode";
        private static final String KEY_MIN_WIRED_DOTS = "display_min_wired_dots";
        private static final String KEY_CAPTCHA_WIRED_DOTS = "display_captcha_wired_dots";
        private static final int DEFAULT_MAX_RETRIES = 5;
        private static final int DEFAULT_WIRED_DOTS = 4;

        /** stealth mode: the drawn path is not shown */
        public static boolean isStealthMode(Context context) {
            return getPrefs(context).getBoolean(KEY_STEALTH_MODE, false);
        }

        /** a count below 1 becomes the default */
        public static int validateMaxRetries(Context context, int maxRetries) {
            return maxRetries >= 1 ? maxRetries : DEFAULT_MAX_RETRIES;
        }

        /** the least number of dots a new pattern joins */
        public static int getMinWiredDots(Context context) {
            return getPrefs(context).getInt(KEY_MIN_WIRED_DOTS, DEFAULT_WIRED_DOTS);
        }

        /** max retries before a wrong pattern stays on screen */
        public static int getMaxRetries(Context context) {
            return validateMaxRetries(context, getPrefs(context).getInt(
                    context.getString(haibison.android.lockpattern.R.string.alp_42447968_pkey_display_max_retries),
                    DEFAULT_MAX_RETRIES));
        }

        /** the number of dots of a captcha pattern */
        public static int getCaptchaWiredDots(Context context) {
            return getPrefs(context).getInt(KEY_CAPTCHA_WIRED_DOTS, DEFAULT_WIRED_DOTS);
        }
    }

    /** Security settings */
    public static final class Security {
        private static final String KEY_PATTERN = "security_pattern";
        private static final String KEY_ENCRYPTER_CLASS = "security_encrypter_class";

        public static boolean isAutoSavePattern(Context context) {
            return getPrefs(context).getBoolean(
                    context.getString(haibison.android.lockpattern.R.string.alp_42447968_pkey_sys_auto_save_pattern),
                    false);
        }

        /** the saved pattern (encoded by LockPatternUtils.patternToSha1), or null */
        public static char[] getPattern(Context context) {
            String pattern = getPrefs(context).getString(KEY_PATTERN, null);
            return pattern != null ? pattern.toCharArray() : null;
        }

        /** saves the pattern (encoded by LockPatternUtils.patternToSha1); null removes it */
        public static void setPattern(Context context, char[] pattern) {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            if (pattern != null) {
                editor.putString(KEY_PATTERN, new String(pattern));
            } else {
                editor.remove(KEY_PATTERN);
            }
            editor.commit();
        }

        /** the class name of the pattern encrypter, or null */
        public static char[] getEncrypterClass(Context context) {
            String name = getPrefs(context).getString(KEY_ENCRYPTER_CLASS, null);
            return name != null ? name.toCharArray() : null;
        }
    }
}
