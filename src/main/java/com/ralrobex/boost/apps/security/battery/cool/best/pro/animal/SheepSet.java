/*
 * Settings screen where each control is read from stored state when the screen is created and
 * writes any change back at once, so there is no separate save step. The notification checkbox
 * shows or cancels a status-bar notification and records the choice in a private preferences file.
 * The two reminder switches store flags through PreferenceHelper, and the temperature row flips a
 * stored unit and repaints two icons to match. Other rows open the about, language and swipe
 * screens. Leaving by the back key or the toolbar home button goes through exitSettings, which
 * first posts a LocaleChangedEvent when the launching intent asked for it.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LocaleChangedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.FlashlightManager;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.ToggleNotification;
import com.fw.basemodules.core.config.ConfigManager;
import com.fw.basemodules.utils.PreferenceHelper;
import de.greenrobot.event.EventBus;

public class SheepSet extends BaseActivity {

    private Toolbar toolbar;
    ImageView celsiusImage, fahrenheitImage;
    /**
     * Taken from the launching intent's "isLocaleChanged" extra; when true, closing this screen
     * posts a LocaleChangedEvent on the default EventBus.
     */
    boolean isLocaleChanged;
    View swipeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // With no intent or no extra, isLocaleChanged keeps its default of false, so exiting posts
        // no event.
        Intent intent = getIntent();
        if (intent != null) {
            isLocaleChanged = intent.getBooleanExtra("isLocaleChanged", false);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Because the toolbar is the support action bar, a tap on this navigation icon reaches
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.setting));

        View oneTapBoostBtn = findViewById(R.id.one_tap_boost_button);
        oneTapBoostBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AppUtils.addOneTapBoostShortcut(getApplicationContext());
            }
        });

        CheckBox notifyToggleCb = (CheckBox) findViewById(R.id.notification_toggle_checkbox);
        // The saved state is applied before the listener is attached, so restoring it does not
        // show or cancel the notification.
        notifyToggleCb.setChecked(AppUtils.isNotificationToggleEnabled(SheepSet.this));
        notifyToggleCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                // When checked, the notification is shown with the torch state currently reported
                // by FlashlightManager.
                FlashlightManager flashlightManager = FlashlightManager.getInstance(SheepSet.this);
                if (isChecked) {
                    ToggleNotification.showToggleNotification(SheepSet.this, flashlightManager.isTorchOn());
                } else {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1002);
                }

                Context context = SheepSet.this;
                if (context != null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
                    // commit() writes synchronously, so "notify_toggle" is saved before the
                    // listener returns.
                    sharedPreferences.edit().putBoolean("notify_toggle", isChecked).commit();
                }
            }
        });

        SwitchCompat proReminderSwitcher = (SwitchCompat) findViewById(R.id.boost_reminder_switcher);
        PreferenceHelper pm = PreferenceHelper.getInstance(getApplicationContext());
        // The reminder counts as on when "PRO_MESSAGE_ST" has never been written; setChecked runs
        // before the listener is attached, so this does not write anything.
        proReminderSwitcher.setChecked(pm.getBoolean("PRO_MESSAGE_ST", true));
        proReminderSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper sf = PreferenceHelper.getInstance(SheepSet.this);
                sf.putBoolean("PRO_MESSAGE_ST", isChecked);
                if (!isChecked) {
                    // Switching the reminder off also stores the current time in milliseconds
                    // under "PRO_FC_CLO_LT"; switching it back on leaves the old timestamp in
                    // place.
                    sf.putLong("PRO_FC_CLO_LT", System.currentTimeMillis());
                }

            }
        });

        SwitchCompat memReminderSwitcher = (SwitchCompat) findViewById(R.id.junk_reminder_switcher);
        PreferenceHelper pm1 = PreferenceHelper.getInstance(getApplicationContext());
        // Same pattern as the pro reminder: "MEM_MESSAGE_ST" defaults to true, and "MEM_FC_CLO_LT"
        // holds the time it was last switched off.
        memReminderSwitcher.setChecked(pm1.getBoolean("MEM_MESSAGE_ST", true));
        memReminderSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper sf = PreferenceHelper.getInstance(SheepSet.this);
                sf.putBoolean("MEM_MESSAGE_ST", isChecked);
                if (!isChecked) {
                    sf.putLong("MEM_FC_CLO_LT", System.currentTimeMillis());
                }

            }
        });

        View tempUnitView = findViewById(R.id.temp_unit_switch_layout);
        fahrenheitImage = (ImageView) findViewById(R.id.temp_unit_fahrenheit);
        celsiusImage = (ImageView) findViewById(R.id.temp_unit_celsius);

        // 温度单位: 0 为摄氏度, 1 为华氏度
        if (AppUtils.getTempUnit(this) == 0) {
            selectCelsius();
        } else {
            selectFahrenheit();
        }

        tempUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click reads the stored unit again rather than the icons: a stored 0 becomes
                // 1 and Fahrenheit is highlighted, and any non-zero value goes back to 0 with
                // Celsius highlighted.
                if (AppUtils.getTempUnit(SheepSet.this) == 0) {
                    AppUtils.setTempUnit(SheepSet.this, 1);
                    selectFahrenheit();
                } else {
                    AppUtils.setTempUnit(SheepSet.this, 0);
                    selectCelsius();
                }
            }
        });

        View aboutUsBtn = findViewById(R.id.about_us_item);
        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SheepSet.this, SheepAbout.class);
                startActivity(aboutIntent);
            }
        });

        View langugeButton = findViewById(R.id.language_item);
        langugeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent mIntent = new Intent(SheepSet.this, SheepLSet.class);
                startActivity(mIntent);
            }
        });

        swipeView = findViewById(R.id.swipe);
        ConfigManager configManager = ConfigManager.getInstance(getApplication());
        // The swipe row is visible only when ConfigManager reports config 17 as enabled; when
        // hidden it cannot be tapped, so SheepSwSet cannot be opened from here.
        boolean isPulldown = configManager.isEnabled(configManager.getConfig(17), null);
        swipeView.setVisibility(isPulldown ? View.VISIBLE : View.GONE);
        swipeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SheepSet.this, SheepSwSet.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Only swaps the two icon drawables; the stored unit is written by the caller. celsiusImage
     * and fahrenheitImage must already be bound, as they are in onCreate.
     */
    final void selectFahrenheit() {
        celsiusImage.setImageResource(R.drawable.ic_celsius_unselected);
        fahrenheitImage.setImageResource(R.drawable.ic_fahrenheit);
    }

    final void selectCelsius() {
        celsiusImage.setImageResource(R.drawable.ic_celsius);
        fahrenheitImage.setImageResource(R.drawable.ic_fahrenheit_unselected);
    }

    /**
     * Shared exit path for the back key and the toolbar home button; the event is posted before
     * finish().
     */
    private void exitSettings() {
        if (isLocaleChanged) {
            EventBus.getDefault().post(new LocaleChangedEvent());
        }
        finish();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches super, so the default back handling does not
        // run; every other key goes to the superclass.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                exitSettings();
                return true;
            }
            default: {
                result = super.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true after exiting; any other item is handed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                exitSettings();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
