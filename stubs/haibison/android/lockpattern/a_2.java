// Stand-in for the lock-pattern library's R class (ProGuard name haibison.android.lockpattern.a_2):
// its string class e_2 holds the ids of the preference keys, which are the app's own string
// resources of the same names.
package haibison.android.lockpattern;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class a_2 {

    /** R.string */
    public static final class e_2 {
        public static final int alp_42447968_pkey_sys_auto_save_pattern =
                R.string.alp_42447968_pkey_sys_auto_save_pattern;
        public static final int alp_42447968_pkey_display_max_retries =
                R.string.alp_42447968_pkey_display_max_retries;
    }
}
