// Stand-in for the support library's AppCompatActivity: the members the screens inherit through
// BaseModuleActivity, on a platform Activity. Fragments go through the platform FragmentManager; a
// Toolbar given to setSupportActionBar becomes the platform action bar, so it shows the options menu
// and a click on its navigation icon reaches onOptionsItemSelected with android.R.id.home.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    private FragmentManager fragmentManager;
    private AppCompatDelegate delegate;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(getFragmentManager());
        }
        return fragmentManager;
    }

    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
