package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit.SideMenuFragment;

import java.util.List;

public abstract class DrawerBaseActivity extends BaseFragmentActivity {

    protected DrawerLayout drawerLayout;
    protected SideMenuFragment navigationFragment;
    protected ActionBarDrawerToggle drawerToggle;


    @Override
    public void setContentView(int layoutResID) {
        View contentView = this.getLayoutInflater().inflate(layoutResID, null, false);
        FrameLayout containerView = (FrameLayout) this.findViewById(R.id.content_frame);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        containerView.addView(contentView, params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.base_drawer_layout);
        final String tag = SideMenuFragment.class.getName();
        final FragmentManager fm = getSupportFragmentManager();
        navigationFragment = (SideMenuFragment) fm.findFragmentByTag(tag);
        if (navigationFragment == null || navigationFragment.isRemoving()) {
            navigationFragment = new SideMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("default", 0);
            navigationFragment.setArguments(bundle);
            final FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.left_drawer, navigationFragment, tag);
            transaction.commit();
        }

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        drawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar);
        drawerToggle.setDrawerIndicatorEnabled(false);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActionBarDrawerToggle toggle = drawerToggle;
        if (!toggle.mHasCustomUpIndicator) {
            toggle.mHomeAsUpIndicator = toggle.getThemeUpIndicator();
        }
        toggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (item != null && item.getItemId() == android.R.id.home && drawerToggle.mDrawerIndicatorEnabled) {
                    if (drawerToggle.mDrawerIndicatorEnabled) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                    return true;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else if (fragmentManager.getBackStackEntryCount() == 0 && !isTaskRoot()) {
                    finish();
                }
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public final void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public final boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public final void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public final void enableDrawerToggle() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerVisible(Gravity.START)) {
                drawerLayout.closeDrawers();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment each : fragments) {
                if (each!=null && each.isAdded()) {
                    each.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }



    private DrawerCloseCallback drawerCloseCallback;

    public interface DrawerCloseCallback {
        boolean isDrawerCloseAllowed();
    }

    public void onDrawerMenuClosed(View drawerView) {

        if (drawerCloseCallback !=null) {
            if (drawerCloseCallback.isDrawerCloseAllowed()) {
                if (drawerLayout !=null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                }
            } else {
                unlockDrawer();
            }
        }
    }

    public void onDrawerMenuOpened(View drawerView) {
        unlockDrawer();
    }
}
