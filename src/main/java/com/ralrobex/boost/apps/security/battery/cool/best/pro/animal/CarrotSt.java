/*
 * Settings screen for the app lock, with three controls. The change-pattern row starts CarrotPt
 * with its change-pattern action. The delay row opens a single-choice dialog of seven delay
 * values; on OK it saves the choice under "app_lock_delay_time" in the default shared preferences
 * and posts a LockSettingsChangedEvent. The switch writes "app_lock_hide_track" on every toggle.
 * The field delayRelockTime holds the last confirmed delay, so each new dialog opens with that
 * value checked.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LockSettingsChangedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class CarrotSt extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Loaded through AppUtils.getDelayTime in onCreate and replaced on OK. The dialog reads it to
     * pick its checked row instead of reading the preferences again.
     */
    long delayRelockTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.setting));
        ((LinearLayout) findViewById(R.id.change_pattern_it)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent(CarrotPt.ACTION_CHANGE_PATTERN, null, CarrotSt.this, CarrotPt.class);
                startActivity(intent);
            }
        });
        LinearLayout intervaItem = (LinearLayout) findViewById(R.id.delay_relock_item);
        TextView delayRelockValue = (TextView) findViewById(R.id.delay_relock_value);
        // Read before the row label is set, so the label shows the saved delay as soon as the
        // screen opens.
        delayRelockTime = AppUtils.getDelayTime(this);
        delayRelockValue.setText(AppUtils.formatDelayTime(this, delayRelockTime));
        intervaItem.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View view) {
                // The position in this array is the position in the dialog list. The labels and
                // the map below are built in the same order, so the index alone links a row to its
                // value.
                long delayTimes[] = new long[] {-1L, 0L, 15L, 30L, 60L, 180L, 300L};
                // Maps each delay value to its list position so the current delay can find its
                // row; for example, 30 maps to index 3.
                HashMap delayTimeIndexMap = new HashMap();
                int delayCount = delayTimes.length;
                String values[] = new String[delayCount];
                for (int i = 0; i < delayCount; i++) {
                    long delayTime = delayTimes[i];
                    values[i] = AppUtils.formatDelayTime(CarrotSt.this, delayTime);
                    delayTimeIndexMap.put(Long.valueOf(delayTime), Integer.valueOf(i));
                }

                // Example: with delayRelockTime 60 the lookup gives index 4, so the row labelled
                // formatDelayTime(60) starts checked and is also the pending choice.
                int filterIndex = ((Integer) delayTimeIndexMap.get(Long.valueOf(delayRelockTime))).intValue();
                // One-element arrays let the anonymous listeners change the pending choice while
                // the captured locals stay final.
                final String selectedText[] = new String[1];
                final long selectedValue[] = new long[1];
                selectedText[0] = values[filterIndex];
                selectedValue[0] = delayTimes[filterIndex];
                AlertDialog.Builder builder = (new AlertDialog.Builder(CarrotSt.this)).setTitle(CarrotSt.this
                        .getString(R.string.delay_relock_title));
                // single-choice list of the delay options, current one checked
                builder.P.mItems = values;
                // Tapping a row only records the pending label and value. Nothing is saved until
                // OK, so Cancel leaves the preferences, the label and delayRelockTime unchanged.
                builder.P.mOnClickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int i) {
                        selectedText[0] = values[i];
                        selectedValue[0] = delayTimes[i];
                    }
                };
                builder.P.mCheckedItem = filterIndex;
                builder.P.mIsSingleChoice = true;
                builder.setPositiveButton(CarrotSt.this
                                .getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog, int which) {
                                delayRelockValue.setText(selectedText[0]);
                                if (CarrotSt.this != null) {
                                    // commit writes synchronously before the event is posted, so
                                    // subscribers that react to the event find the new delay
                                    // already stored.
                                    PreferenceManager.getDefaultSharedPreferences(CarrotSt.this).edit()
                                            .putLong("app_lock_delay_time", selectedValue[0]).commit();
                                    EventBus.getDefault().post(new LockSettingsChangedEvent());
                                }
                                delayRelockTime = selectedValue[0];
                            }
                        }).setNegativeButton(CarrotSt.this
                                .getString(R.string.cancel), null).show();
            }
        });
        SwitchCompat hideLockSwitcher = (SwitchCompat) findViewById(R.id.hide_lock_switcher);
        // The initial state is set before the listener is attached, so this setChecked does not
        // trigger a write.
        hideLockSwitcher.setChecked(AppUtils.isHideTrack(this));
        hideLockSwitcher.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (CarrotSt.this != null) {
                    // Unlike the delay setting, a toggle posts no event; it only stores the new
                    // flag.
                    PreferenceManager.getDefaultSharedPreferences(CarrotSt.this).edit()
                            .putBoolean("app_lock_hide_track", isChecked).commit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The toolbar back arrow closes the screen; other items go to the default handling.
        case android.R.id.home:
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
