package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.fw.basemodules.animal.BaseModuleActivity;

import java.util.Locale;

public abstract class BaseActivity extends BaseModuleActivity {

    public static final String EXTRA_THEME_ID = "EXTRA_THEME_ID";


    private int themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean themeSet = false;
        Intent localIntent = getIntent();

        if (localIntent != null) {
            this.themeId = localIntent.getIntExtra(EXTRA_THEME_ID, 0);

            if (this.themeId > 0) {
                setTheme(this.themeId);
                themeSet = true;
            }
        }

        if (!themeSet) {
            this.themeId = 0;
            if (this.themeId > 0) {
                setTheme(this.themeId);
            }
        }
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            CharSequence subTitle = null;

            if (!TextUtils.isEmpty(subTitle)) {
                actionBar.setDisplayShowTitleEnabled(true);
            }

            actionBar.show();
        }

        if (this != null) {
            try {
                Locale appLocale = AppUtils.getAppLocale(this);
                if (appLocale !=null) {
                    Resources resources = getResources();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    Configuration configuration = resources.getConfiguration();
                    configuration.locale = appLocale;
                    resources.updateConfiguration(configuration, displayMetrics);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && navigateBack()
                ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * @return true if a back stack entry was popped, false otherwise
     */
    private boolean navigateBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int counter = fragmentManager.getBackStackEntryCount();

        if (counter > 0) {
            fragmentManager.popBackStack();
        } else {
            if (!(this instanceof Panda)
                    && isTaskRoot()) {
                Intent intent = new Intent(this, Panda.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    if (this != null && !(this instanceof Panda)) {
                        finish();
                    }
                }
            } else {
                finish();
            }
            return false;
        }
        return true;
    }
}
