// Stand-in for the support library's android.support.v4.app.FragmentManager; it hands each call on
// to the activity's platform FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        // A fragment under this tag that is only a platform Fragment makes this cast throw
        // ClassCastException; the library's manager holds support Fragments alone.
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public void popBackStack() {
        manager.popBackStack();
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    /** the added fragments, or null when there are none */
    public List<Fragment> getFragments() {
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
