/*
 * Swipe settings screen. A switch shows SwipeManager.isSwipeEnabled and, when flipped, stores the
 * choice under "se_sh" in SwipePrefs and then starts or stops swipe through SwipeManager. The
 * trigger-method row is visible only while swipe is on, and tapping it opens a MethodChoiceDialog
 * sized to the dialog's own width and centred.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.MethodChoiceDialog;
import com.fw.si.SwipeManager;
import com.fw.si.prefs.SwipePrefs;

/**
 * 滑动设置页面
 */
public class SheepSwSet extends BaseActivity {

    private Toolbar toolbar;
    SwitchCompat swipeSwitch;
    View triggerMethodView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sw_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.swipe_settings));


        triggerMethodView = findViewById(R.id.trigger_method);
        swipeSwitch = (SwitchCompat) findViewById(R.id.swipe_switcher);
        SwipeManager.getInstance();
        boolean isShow = SwipeManager.isSwipeEnabled();
        // The checked state is set before the listener is attached, so opening the screen calls
        // neither startSwipe nor stopSwipe.
        swipeSwitch.setChecked(isShow);
        triggerMethodView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        swipeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwipeManager mSwipeManager = SwipeManager.getInstance();
                // apply() updates the preference in memory at once and writes it to disk in the
                // background, so the new value is already set before startSwipe or stopSwipe runs.
                SwipePrefs.getInstance().preferences.edit().putBoolean("se_sh", isChecked).apply();
                if (isChecked) {
                    mSwipeManager.startSwipe();
                } else {
                    mSwipeManager.stopSwipe();
                }
                // Row visibility follows the switch, matching the initial rule applied at
                // creation.
                triggerMethodView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        triggerMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MethodChoiceDialog methodChoiceDialog = new MethodChoiceDialog(SheepSwSet.this);
                Window window = methodChoiceDialog.dialog.getWindow();
                // The width comes from the dialog's dialogWidth field and the height wraps its
                // content; the layout is set before show().
                window.setLayout(methodChoiceDialog.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                methodChoiceDialog.dialog.show();
            }
        });

    }
}
