package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.q;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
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
    protected android.support.v7.a.b_2 drawerToggle;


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
        final n fm = b_();
        navigationFragment = (SideMenuFragment) fm.a(tag);
        if (navigationFragment == null || navigationFragment.isRemoving()) {
            navigationFragment = new SideMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("default", 0);
            navigationFragment.setArguments(bundle);
            final q transaction = fm.a();
            transaction.b(R.id.left_drawer, navigationFragment, tag);
            transaction.a();
        }

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        drawerToggle = new android.support.v7.a.b_2(this,drawerLayout,toolbar);
        drawerToggle.a(false);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.a();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        android.support.v7.a.b_2 toggle = drawerToggle;
        if (!toggle.d) {
            toggle.b = toggle.b();
        }
        toggle.a();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (item != null && item.getItemId() == android.R.id.home && drawerToggle.c) {
                    if (drawerToggle.c) {
                        if (drawerLayout.d()) {
                            drawerLayout.b();
                        } else {
                            drawerLayout.a();
                        }
                    }
                    return true;
                }
                n fragmentManager = b_();
                if (fragmentManager.c() > 0) {
                    fragmentManager.b();
                } else if (fragmentManager.c() == 0 && !isTaskRoot()) {
                    finish();
                }
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void openDrawer() {
        drawerLayout.a();
    }

    public final void closeDrawer() {
        drawerLayout.b();
    }

    public final boolean isDrawerOpen() {
        return drawerLayout.d();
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
        drawerToggle.a(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.c()) {
                drawerLayout.b();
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
        final n fragmentManager = b_();
        List<Fragment> fragments = fragmentManager.d();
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
                    drawerLayout.a(1, 3);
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
