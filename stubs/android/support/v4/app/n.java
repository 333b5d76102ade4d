// Stand-in for the support library's FragmentManager under its obfuscated name
// android.support.v4.app.n; it hands each call on to the activity's platform FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class n {

    private final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public q a() {
        return new q(manager.beginTransaction());
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** popBackStack */
    public void b() {
        manager.popBackStack();
    }

    /** getBackStackEntryCount */
    public int c() {
        return manager.getBackStackEntryCount();
    }

    /** getFragments: the added fragments, or null when there are none */
    public List<Fragment> d() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment each : manager.getFragments()) {
            if (each instanceof Fragment) {
                fragments.add((Fragment) each);
            }
        }
        return fragments.isEmpty() ? null : fragments;
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }
}
