// Stand-in for the support library's FragmentTransaction under its obfuscated name
// android.support.v4.app.q; it hands each call on to a platform FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class q {

    private final FragmentTransaction transaction;

    q(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace */
    public q b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit */
    public int a() {
        return transaction.commit();
    }
}
