// Stand-in for the support library's ActionBar under its obfuscated name android.support.v7.a.a_2;
// it hands each call on to the platform ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a_2 {

    private final ActionBar actionBar;

    public a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowTitleEnabled(true): the title and subtitle line is shown */
    public void a() {
        actionBar.setDisplayShowTitleEnabled(true);
    }

    /** show */
    public void b() {
        actionBar.show();
    }
}
