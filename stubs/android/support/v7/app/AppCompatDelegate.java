// Stand-in for the support library's AppCompatDelegate: only its action bar getter, on the
// activity's platform action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.a.a_2;

public class AppCompatDelegate {

    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** getSupportActionBar: null while the activity has no action bar */
    public a_2 a() {
        ActionBar actionBar = activity.getActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }
}
