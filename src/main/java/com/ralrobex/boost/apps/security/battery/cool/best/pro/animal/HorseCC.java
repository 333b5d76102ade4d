/*
 * Shows the device temperature on a rotating icon and animates the reading down. After a
 * three-second pause it picks a random drop, animates the number in one or two stages, fades the
 * layout out and opens a result page. If the last run was under two minutes ago, it skips the
 * animation and goes straight to the result. The time of the last run is kept in the
 * "deepclearclean" preferences. Leaving through back, up or destroy clears isResumed, so the
 * result page is only opened while the screen is still active.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SelfReferBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BackPressedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DailyCheckTask;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.TemperatureReader;
import com.fw.basemodules.event.EventMessage;

import java.util.Random;
import de.greenrobot.event.EventBus;

public class HorseCC extends BaseActivity {
    private ImageView circleIcon;
    private TextView temperatureText;
    private Animation rotateAnimation;
    /**
     * Set once finishCooling runs; the back and up handlers post a BackPressedEvent only after
     * this is true.
     */
    private boolean hasCooled;
    /**
     * Cleared by back, up and onDestroy. While false, finishCooling records no success, stores no
     * timestamp and opens no result page.
     */
    private boolean isResumed = true;
    /**
     * Stays false unless finishCooling ran while resumed; onDestroy then reports a failure event.
     */
    private boolean coolSuccess = false;
    /**
     * Snapshot the animation starts from; the second stage reads it again to compute its range.
     */
    private int temperature;
    /**
     * Written in the delayed runnable and read again by the second animation stage, so it must
     * stay unchanged between the two stages.
     */
    private int coolingDelta;
    private String temperatureUnit;
    /**
     * 1 selects Fahrenheit, matching the check in showTemperature. It is cached so each animation
     * frame does not query the setting again.
     */
    private int unitMode;
    private LinearLayout coolerLayout;
    private SelfReferBean referBean = Panda.selfRefer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cooler);
        // Runs the daily check task only when AppUtils reports it has not yet been done.
        if (!AppUtils.isDailyCheckDone(this)) {
            new DailyCheckTask(this, 29, null, true).execute(new Void[0]);
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        this.setTitle(getString(R.string.cpu_cooler));

        handleIntent(getIntent());
        coolerLayout = (LinearLayout) findViewById(R.id.cooler_layout);

        circleIcon = (ImageView) findViewById(R.id.cooler_icon_circle);
        temperatureText = (TextView)findViewById(R.id.cooler_temperature);
        temperature = TemperatureReader.temperature;
        final SharedPreferences prefs = getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
        // A default of 0 means no earlier run, so coolingDue is always true the first time.
        long lastCoolTime = prefs.getLong("last_cpu_cooler_time", 0);
        // Only run the cooling animation if the last one was more than two minutes ago
        boolean coolingDue = System.currentTimeMillis()
                - lastCoolTime > 120000;
        if(coolingDue){
            // Zero is treated as no reading yet. The callback copies the fresh value into the
            // field before showing it, so the drop is computed from a real reading.
            if(temperature == 0){
                TemperatureReader.startTemperatureRead(this,new TemperatureReader.TempCallback() {
                    @Override
                    public void onTemperatureResult(TemperatureReader.TempResult res) {
                        temperature = TemperatureReader.temperature;
                        showTemperature();
                    }
                });
            }else {
                showTemperature();
            }
        }else{
            // Passing true leaves the stored timestamp unchanged and tells the result page the
            // device was already cooled.
            finishCooling(true);
        }

    }

    private void handleIntent(Intent intent){
        // Reports which entry point opened the screen when the "target" extra equals "cooler",
        // ignoring case. Otherwise it logs a generic open. It is also called from onNewIntent for
        // repeat launches.
        if (intent != null && intent.getStringExtra("target") != null && intent.getStringExtra("target").equalsIgnoreCase("cooler")) {
            String notificationId = intent.getStringExtra("from_notification");
            if (notificationId != null) {
                EventReporter.reportEvent(this, "notify_cooler");
                EventReporter.reportEventValue(this, "cooler_notice", notificationId);

                EventMessage eventMessage = new EventMessage("fb_mobile_search");
                EventBus.getDefault().post(eventMessage);

                Analytics.trackEvent(this, "notification", "click_notice");
            }

            if (intent.getStringExtra("from_toggle") != null) {
                EventReporter.reportEvent(this, "toggle_cooler");

                Analytics.trackEvent(this, "notification", "click_toggle");
            }

            if (intent.getStringExtra("from_home") != null) {
                EventReporter.reportEvent(this, "home_cooler");
            }
        } else {
            EventReporter.reportEvent(this, "cpu_cooler");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Displays the shared TemperatureReader value, not the temperature field. The two match on
     * both call paths in onCreate.
     */
    final void showTemperature(){
        temperatureUnit = AppUtils.getTemperatureUnit(this) == 1 ? "℉":"℃";
        unitMode = AppUtils.getTemperatureUnit(this);
        int current = TemperatureReader.temperature;
        temperatureText.setText((AppUtils.getTemperatureUnit(this) == 1?(int)AppUtils.toFahrenheit(current)
                :current)+temperatureUnit);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_linear);
        circleIcon.startAnimation(rotateAnimation);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pick a random drop; higher temperatures drop more
                Random random = new Random();
                // Example: at 58, nextInt(2) gives 0 or 1, so the drop is 4 or 5. At 55 the second
                // branch gives 3 or 4. At 48, nextInt(1) is always 0, so the drop is exactly 2,
                // and at 45 or below it is exactly 1.
                if(temperature >55) {
                    coolingDelta = random.nextInt(2) + 4;
                }else if(temperature >50 && temperature<=55){
                    coolingDelta = random.nextInt(2) + 3;
                }else if(temperature >45 && temperature<=50){
                    coolingDelta = random.nextInt(1) + 2;
                }else {
                    coolingDelta = random.nextInt(1) + 1;
                }
                // Drops above 3 are split. For example, 58 with a drop of 5 goes from 58 to 55
                // over 3000 ms, then from 55 to 53 over 1000 ms. A drop of 2 from 48 runs 48 to 46
                // over 2000 ms in one stage.
                if(coolingDelta >3) {
                    animateTemperature(temperature, temperature-3, 3000,true);
                }else{
                    animateTemperature(temperature, temperature-coolingDelta, coolingDelta*1000,false);
                }
            }
        },3000);
    }

    /**
     * Animates boxed int degrees from start to temp. Each frame converts the value for display
     * only when unitMode is 1. When repeat is true, it chains a second one-second stage instead of
     * finishing.
     */
    private void animateTemperature(int start, final int temp,long duration,final boolean repeat) {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(new Object[]{start, temp});
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast relies on the start and end values being passed as Integer objects.
                Integer value = (Integer) animation.getAnimatedValue();
                temperatureText.setText((unitMode == 1?(int)AppUtils.toFahrenheit(value)
                        :value)+temperatureUnit);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Repeat is true only on the drop-above-3 path. The second stage starts where the
                // first one ended, at temperature minus 3.
                if(repeat){
                    // Second stage: continue from the first drop down to the final value
                    animateTemperature(temperature-3,temperature-coolingDelta,1000,false);
                }else {
                    // Waits 500 ms, then fades the cooler layout out over 500 ms. Only after the
                    // fade ends does it call finishCooling(false).
                    YoYo.AnimationComposer animator = YoYo.with(Techniques.FadeOut);
                    animator.duration(500L);
                    YoYo.AnimationComposer delayed = animator.withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    finishCooling(false);
                                }
                            });
                    delayed.delay(500L);
                    delayed.playOn(coolerLayout);
                }
            }
        });
        animator.start();

    }



    /**
     * The argument is true when cooling was skipped within the two-minute window, and false after
     * a completed animation. The activity is finished in every case.
     */
    private void finishCooling(boolean alreadyCooled){
        hasCooled = true;
        if(isResumed) {
            coolSuccess = true;
            Analytics.trackEvent(this,"cpucooler","cooler_success");
            if(!alreadyCooled){
                long time = System.currentTimeMillis();
                final SharedPreferences prefs = getSharedPreferences("deepclearclean", Context.MODE_PRIVATE);
                // commit writes the timestamp synchronously. This keeps coolingDue false for the
                // next two minutes.
                prefs.edit().putLong("last_cpu_cooler_time", time).commit();
            }
            AppUtils.openResultPage(this,0L,"PAGE_COOLER",alreadyCooled,false,referBean);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any inflated items and returns true, so the options menu holds nothing.
        menu.clear();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // The toolbar up arrow behaves like the back key, clearing isResumed before finish so
            // a pending animation cannot open the result page.
            case android.R.id.home:
                isResumed = false;
                if (hasCooled) {
                    EventBus.getDefault().post(new BackPressedEvent());
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasDown;

        // The back key is consumed here, returning true, so the superclass never handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isResumed = false;
            if (hasCooled) {
                EventBus.getDefault().post(new BackPressedEvent());
            }
            finish();
            hasDown = true;
        } else {
            hasDown = super.onKeyDown(keyCode, event);
        }
        return hasDown;
    }

    @Override
    protected void onResume() {
        // Restores the flag so that, after returning to the screen, a finishing animation may
        // again open the result page.
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isResumed = false;
        if(rotateAnimation != null){
            rotateAnimation.cancel();
        }
        // Reports a failure when the screen is destroyed before a resumed finishCooling completed,
        // for example when the user backs out mid-animation.
        if(!coolSuccess){
            Analytics.trackEvent(this,"cpucooler","cooler_fail");
        }
    }

}
