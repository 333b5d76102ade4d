// Stand-in for the maker's base activity com.fw.basemodules.animal.BaseModuleActivity, the base of
// every screen: the support AppCompatActivity plus setupToolbar, which makes the Toolbar the action
// bar and shows its home-as-up button (its click reaches onOptionsItemSelected as android.R.id.home).
package com.fw.basemodules.animal;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public abstract class BaseModuleActivity extends AppCompatActivity {

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
