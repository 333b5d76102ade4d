// Stand-in for the lock-pattern library's R class, haibison.android.lockpattern.R: its string class
// holds the ids of the preference keys, which are the app's own string
// resources of the same names.
package haibison.android.lockpattern;

public final class R {

    public static final class string {
        public static final int alp_42447968_pkey_sys_auto_save_pattern =
                com.ralrobex.boost.apps.security.battery.cool.best.pro.R.string.alp_42447968_pkey_sys_auto_save_pattern;
        public static final int alp_42447968_pkey_display_max_retries =
                com.ralrobex.boost.apps.security.battery.cool.best.pro.R.string.alp_42447968_pkey_display_max_retries;
    }
}
