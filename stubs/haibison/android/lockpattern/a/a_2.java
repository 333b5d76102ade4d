// Stand-in for the lock-pattern library's settings (ProGuard name haibison.android.lockpattern.a.a_2):
// one SharedPreferences file, a(Context); a_3 holds the display settings and b_2 the security
// settings (the saved pattern). The keys of the two settings that the app itself writes are the
// library's string resources (haibison.android.lockpattern.a_2.e_2, the app's R ids).
package haibison.android.lockpattern.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a_2 {

    private static final String PREFS_NAME = "lockpattern_settings";

    public static SharedPreferences a(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Display settings */
    public static final class a_3 {
        private static final String KEY_STEALTH_MODE = "display_stealth_mode";
        private static final String KEY_MIN_WIRED_DOTS = "display_min_wired_dots";
        private static final String KEY_CAPTCHA_WIRED_DOTS = "display_captcha_wired_dots";
        private static final int DEFAULT_MAX_RETRIES = 5;
        private static final int DEFAULT_WIRED_DOTS = 4;

        /** stealth mode: the drawn path is not shown */
        public static boolean a(Context context) {
            return a_2.a(context).getBoolean(KEY_STEALTH_MODE, false);
        }

        /** validateMaxRetries: a count below 1 becomes the default */
        public static int a(Context context, int maxRetries) {
            return maxRetries >= 1 ? maxRetries : DEFAULT_MAX_RETRIES;
        }

        /** the least number of dots a new pattern joins */
        public static int b(Context context) {
            return a_2.a(context).getInt(KEY_MIN_WIRED_DOTS, DEFAULT_WIRED_DOTS);
        }

        /** max retries before a wrong pattern stays on screen */
        public static int c(Context context) {
            return a(context, a_2.a(context).getInt(
                    context.getString(haibison.android.lockpattern.a_2.e_2.alp_42447968_pkey_display_max_retries),
                    DEFAULT_MAX_RETRIES));
        }

        /** the number of dots of a captcha pattern */
        public static int d(Context context) {
            return a_2.a(context).getInt(KEY_CAPTCHA_WIRED_DOTS, DEFAULT_WIRED_DOTS);
        }
    }

    /** Security settings */
    public static final class b_2 {
        private static final String KEY_PATTERN = "security_pattern";
        private static final String KEY_ENCRYPTER_CLASS = "security_encrypter_class";

        /** auto-save pattern */
        public static boolean a(Context context) {
            return a_2.a(context).getBoolean(
                    context.getString(haibison.android.lockpattern.a_2.e_2.alp_42447968_pkey_sys_auto_save_pattern),
                    false);
        }

        /** the saved pattern (encoded by widget.a_2.b), or null */
        public static char[] b(Context context) {
            String pattern = a_2.a(context).getString(KEY_PATTERN, null);
            return pattern != null ? pattern.toCharArray() : null;
        }

        /** saves the pattern (encoded by widget.a_2.b); null removes it */
        public static void b(Context context, char[] pattern) {
            SharedPreferences.Editor editor = a_2.a(context).edit();
            if (pattern != null) {
                editor.putString(KEY_PATTERN, new String(pattern));
            } else {
                editor.remove(KEY_PATTERN);
            }
            editor.commit();
        }

        /** the class name of the pattern encrypter, or null */
        public static char[] c(Context context) {
            String name = a_2.a(context).getString(KEY_ENCRYPTER_CLASS, null);
            return name != null ? name.toCharArray() : null;
        }
    }
}
