// Stand-in for the maker's base activity com.fw.basemodules.animal.BaseModuleActivity, the base of
// every screen: the support AppCompatActivity plus setupToolbar, which makes the Toolbar the action
// bar and shows its home-as-up button (its click reaches onOptionsItemSelected as android.R.id.home).
package com.fw.basemodules.animal;

import android.support.v7.a.a_2;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public abstract class BaseModuleActivity extends AppCompatActivity {

    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        a_2 actionBar = d().a();
        if (actionBar != null) {
            actionBar.a(true);
        }
    }
}
