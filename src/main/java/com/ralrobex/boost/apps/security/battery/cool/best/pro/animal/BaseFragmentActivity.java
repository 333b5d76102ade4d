package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppDialogManager;

import java.util.List;

public abstract class BaseFragmentActivity extends BaseActivity {

    private boolean launchedInNewTask = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFragmentFromIntent(intent, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadFragmentFromIntent(getIntent(), savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the fragment named by the intent's "class" extra into the content frame,
     * unless the activity is being restored from a saved state.
     *
     * @param intent the intent
     *               <br>
     *               "class" specifies the Fragment class
     *               <br>
     *               "bundle" specifies the arguments passed to the Fragment
     * @param savedInstanceState the saved instance state
     */
    private void loadFragmentFromIntent(Intent intent, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) ==
                    Intent.FLAG_ACTIVITY_NEW_TASK) {
                launchedInNewTask = true;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> backStatckFragments = fragmentManager.getFragments();

            if (backStatckFragments != null) {
                int backStatckFragmentCount = backStatckFragments.size();
            }

            if (intent != null && intent.getStringExtra("class") != null) {
                String strClass = intent.getStringExtra("class");
                Bundle bundle = intent.getBundleExtra("bundle");
                intent.getData();

                try {
                    Class<?> cls = Class.forName(strClass);

                    String tag = cls.getName();

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                    if (fragment ==null || fragment.isRemoving()) {
                        try {
                            fragment = Fragment.instantiate(this, cls.getName(), bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    try {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        List<Fragment> fragments = fm.getFragments();

                        if (fragments != null) {
                            fragments.size();
                        }

                        transaction.replace(R.id.content_frame, fragment, tag);

                        transaction.commit();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int counter = fragmentManager.getBackStackEntryCount();
            if (counter > 0) {
                fragmentManager.popBackStack();
                return true;
            }
            if (!(this instanceof Panda)
                    && isTaskRoot()) {
                AppDialogManager.openMainActivity(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments != null && fragments.size() > 0) {
            for (Fragment each : fragments) {
                if (each !=null && each.isAdded()) {
                    each.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
