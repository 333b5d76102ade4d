/*
 * Runs a memory boost screen that finds how much memory can be freed, animates the amount, then
 * kills the chosen background processes. onCreate first reads the intent through handleIntent. It
 * then ends at once when AppUtils says no boost is due. Otherwise it either uses a single package
 * named in the intent or starts ScanTask to collect memory per package. Both paths start a
 * two-second ValueAnimator2 fed by ProgressCallback, and animationListener's end handler calls
 * finishBoost and, above 1 MB, runs CleanTask. The fields appMemory, selectedSize and appCount are
 * written by handleIntent or ScanTask and read by the animation and cleanup, while visible decides
 * whether success is reported.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anim.core.Animator2;
import com.anim.core.ValueAnimator2;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SelfReferBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.OverlayViews;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HorseBt extends BaseActivity {

    private boolean backPressed = false;
    private boolean boosting = false;
    private boolean boostDone = false;
    private long selectedSize = 0;
    private int appCount = 0;

    private boolean visible = true;
    private boolean hasSelectedPackage = false;

    private boolean animating = false;
    private OverlayViews floatingWindow;

    private Toolbar toolbar;
    private ImageView iconCircle;
    Animation rotateAnimation;
    ValueAnimator2 progressAnimator;
    ValueAnimator2 pendingAnimator;
    View scanningLayout;
    TextView processInfo;
    View appInfoLayout;
    View scanLoadingLayout;
    ImageView appIcon;
    TextView appNameText;
    HorseBt.ScanTask scanTask;
    private HashMap<String, Long> appMemory;

    View buttonBackground;

    View timeLayout;
    CircleProgressBar timeProgressBar;
    TextView timeText;

    TextView stopButton;
    ProgressBar progressBar;
    ImageView tagIcon;
    View bottomButtonLayout;

    Handler handler;

    private int scanDelay = 1200;

    private boolean ignoreTime = false;


    SelfReferBean statsBean = Panda.selfRefer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);

        // An ad is loaded only when AppUtils reports none shown yet and the user is not new.
        if (!AppUtils.isAdShown(this) && !AppUtils.isNewUser(this)) {
            AdManager adManager = new AdManager(this, 1);
            adManager.load();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        setTitle(getString(R.string.phone_boost));

        iconCircle = (ImageView) findViewById(R.id.icon_circle);
        scanningLayout = findViewById(R.id.scanning_layout);
        scanLoadingLayout = findViewById(R.id.scan_loading_layout);
        processInfo = (TextView) findViewById(R.id.process_info);
        appInfoLayout = findViewById(R.id.process_app_info);
        appIcon = (ImageView) findViewById(R.id.process_app_icon);
        appNameText = (TextView) findViewById(R.id.process_app_name);
        bottomButtonLayout = findViewById(R.id.clean_bottom_btn_layout);
        buttonBackground = findViewById(R.id.clean_btn_bg);
        tagIcon = (ImageView) findViewById(R.id.clean_bottom_btn_tag_icon);

        timeLayout = findViewById(R.id.timeProgressbarLayout);
        timeProgressBar = (CircleProgressBar) findViewById(R.id.timeProgressbar);
        timeText = (TextView) findViewById(R.id.timeProgress);

        stopButton = (TextView) findViewById(R.id.clean_stop_btn);
        progressBar = (ProgressBar) findViewById(R.id.clean_bottom_progressBar);


        // The bottom layout is disabled and has no click handler, so taps on it do nothing on this
        // screen.
        bottomButtonLayout.setEnabled(false);
        bottomButtonLayout.setOnClickListener(null);

        handler = new Handler();


        // This must run before the needsBoost check below, because it sets ignoreTime,
        // hasSelectedPackage, selectedSize and appMemory, which that branch reads.
        handleIntent(getIntent());

        // The screen closes straight away when no boost is due, unless the notification intent set
        // ignore_time.
        if (!AppUtils.needsBoost(this) && !ignoreTime) {
            finishBoost();
        } else {
            tagIcon.setImageResource(R.drawable.action_resource_search);
            stopButton.setText(R.string.scanning);

            timeLayout.setVisibility(View.GONE);

            Animation flashAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in_fade_out);
            buttonBackground.startAnimation(flashAnimation);


            rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_linear);
            iconCircle.startAnimation(rotateAnimation);
            processInfo.setVisibility(View.GONE);

            // A package chosen from a notification skips the scan. appMemory then holds exactly
            // that one entry, sized by getAppMemorySize, or 0 when it is not running.
            if (hasSelectedPackage && appMemory.size() > 0) {
                // The keys are copied and the first one is taken, which is the single selected
                // package.
                String packageName = new HashSet<String>(appMemory.keySet()).iterator().next();
                showAppInfo(packageName);
                startProgressAnimation(selectedSize, animationListener);
            } else {
                scanTask = new HorseBt.ScanTask();
                scanTask.execute();
            }
            ignoreTime = false;
        }

    }

    /**
     * Launch sources are told apart by extras, checked in order: from_toggle, then
     * from_notification, else a plain launch. Only the notification path can preselect a package
     * or set ignoreTime.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String fromToggle = intent.getStringExtra("from_toggle");
        String fromNotification = intent.getStringExtra("from_notification");

        if (fromToggle != null) {
            EventReporter.logEvent(this, "toggle_boost");
            Analytics.sendEvent(this, "notification", "click_toggle");
        } else if (fromNotification != null) {
            // A notification value of "121" maps to status 121, and any other non-null value, such
            // as "5", maps to 220.
            StatusHelper.setStatus(this, "121".equals(fromNotification) ? 121 : 220, false);
            EventReporter.logEvent(this, "notify_boost");
            EventReporter.logEvent(this, "boost_notice", String.valueOf(fromNotification));
            EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
            Analytics.sendEvent(this, "notification", "click_notice");
            String selectPkgName = intent.getStringExtra("selected_package");
            if (!TextUtils.isEmpty(selectPkgName)) {
                hasSelectedPackage = true;
                // A package no longer running (-1) counts as nothing to free.
                selectedSize = Math.max(0, getAppMemorySize(selectPkgName));
                appCount = 1;
                // appMemory is still null on the first call from onCreate. It is cleared so that
                // it holds exactly one entry even when onNewIntent calls this again.
                if (appMemory == null) {
                    appMemory = new HashMap<String, Long>();
                }
                appMemory.clear();
                appMemory.put(selectPkgName, new Long(selectedSize));
            }
            ignoreTime = intent.getBooleanExtra("ignore_time", false);

        } else {
            EventReporter.logEvent(this, "phone_boost");
        }
    }

    // Memory (PSS, in bytes) used by the package's process or service, or -1 if not found.
    private long getAppMemorySize(String pkg) {

        long memorySize = -1;

        ActivityManager mActivityManager = (ActivityManager)
                getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> listOfProcesses = mActivityManager.getRunningAppProcesses();
        // With more than five running processes, the search matches process names. Otherwise it
        // falls back to running services and matches on package name; the first match wins.
        if (listOfProcesses != null && listOfProcesses.size() > 5) {
            for (ActivityManager.RunningAppProcessInfo process : listOfProcesses) {
                if (process.processName.equals(pkg)) {
                    // getTotalPss is in kilobytes, so 20480 KB becomes 20971520 bytes.
                    return mActivityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024;
                }
            }
        } else {
            List<ActivityManager.RunningServiceInfo> runningServices = mActivityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null && runningServices.size() > 0) {
                for (ActivityManager.RunningServiceInfo service : runningServices) {
                    if (pkg.equals(service.service.getPackageName())) {
                        return mActivityManager.getProcessMemoryInfo(new int[]{service.pid})[0].getTotalPss() * 1024;
                    }
                }

            }

        }
        return memorySize;
    }

    /**
     * Success is reported only while visible is true, meaning the user has not left through home,
     * back or destroy. Setting boostDone stops onDestroy from sending boost_fail.
     */
    private void finishBoost() {
        scanningLayout.setVisibility(View.GONE);
        iconCircle.setVisibility(View.GONE);

        if (visible) {

            boostDone = true;
            Analytics.sendEvent(this, "phoneboost", "boost_success");
            AppUtils.reportBoost(this, selectedSize, "PAGE_BOOST", visible, false, statsBean);
        }
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared, so the toolbar shows no option items.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // visible is cleared before finishing, so an animation that ends before destruction
            // does not report success.
            visible = false;
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            visible = false;

            // boosting becomes true only after the animation ended with more than 1 MB to free, so
            // the overlay teardown happens only in that phase.
            if (boosting) {
                if (floatingWindow != null && floatingWindow.visible) {
                    OverlayViews overlay = floatingWindow;
                    // Remove the overlay window and stop its animations
                    try {
                        if (overlay.visible) {
                            overlay.windowManager.removeView(overlay.overlayContainer);
                            overlay.visible = false;
                        }
                        if (overlay.iconView != null) {
                            overlay.iconView.clearAnimation();
                        }
                        if (overlay.backgroundView != null) {
                            overlay.backgroundView.clearAnimation();
                        }
                    } catch (Exception e) {
                    }
                }
                backPressed = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        visible = false;

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (iconCircle != null) {
            iconCircle.clearAnimation();
        }
        // boost_fail is sent on every destroy that happens before finishBoost ran while visible.
        // This includes back or home exits and the early finish when a scan finds nothing.
        if (!boostDone) {
            Analytics.sendEvent(this, "phoneboost", "boost_fail");
        }
        if (scanTask != null) {
            // Passing true interrupts the background scan if it is still running.
            scanTask.cancel(true);

        }
        if (progressAnimator != null) {
            // The animators are cancelled and their listeners detached, so no further progress or
            // end callbacks reach the destroyed activity.
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
        }
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
            pendingAnimator.removeAllUpdateListeners();
            pendingAnimator.removeAllListeners();
        }
        if (buttonBackground != null) {
            buttonBackground.clearAnimation();
        }
        if (handler != null) {
            // A null token removes every posted runnable, which ends the showAppsSequentially
            // chain.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * doInBackground fills the shared fields off the main thread; onPostExecute then reads them on
     * the main thread to start the animation.
     */
    private final class ScanTask extends OmAsyncTask<Object, Integer, Object> {

        private int shownCount = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            appMemory = MemoryUtils.getProcessMemory(HorseBt.this, null);
            appCount = appMemory.size();
            selectedSize = 0;
            // selectedSize is the sum over all packages, for example 50 MB + 30 MB + 20 MB = 100
            // MB.
            for (long value : appMemory.values()) {
                selectedSize += value;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            appCount = appMemory.size();
            // With nothing to free, the screen reports zero and closes without any animation.
            if (selectedSize > 0) {
                startProgressAnimation(selectedSize, animationListener);
                // The iterator runs over a copy of the keys, so a later reassignment of appMemory
                // does not disturb the cycling.
                showAppsSequentially(new HashSet<String>(appMemory.keySet()).iterator());
            } else {
                AppUtils.reportBoost(HorseBt.this, 0, "PAGE_BOOST", true, false, statsBean);
                finish();
            }
        }

        private void showAppsSequentially(final Iterator<String> iterator) {
            // The cycling stops once animating is false, which onAnimationEnd sets.
            if (iterator != null && iterator.hasNext() && animating) {
                String packageName = iterator.next();
                showAppInfo(packageName);
                shownCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (animating) {
                            showAppsSequentially(iterator);
                        }
                    }
                }, shownCount < 4 ? 300 : 50);
            }
        }
    }

    private final class CleanTask extends OmAsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object[] params) {
            // The kill set is every key in appMemory, so it is either the scanned packages or the
            // one selected package.
            Set<String> processes = new HashSet<String>();
            processes.addAll(appMemory.keySet());
            MemoryUtils.killBackgroundApps(HorseBt.this, processes);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }


    /**
     * The animation runs from 0 to 100 over 2000 ms. ProgressCallback scales each value to size,
     * and the listener handles start and end. Each call replaces progressAnimator, so onDestroy
     * cancels only the latest one.
     */
    private void startProgressAnimation(long size, final Animator2.AnimatorListener animatorListener) {

        progressAnimator = new ValueAnimator2();

        progressAnimator.setValues(new Object[]{0, 100});
        progressAnimator.setDuration(2000L);
        progressAnimator.addUpdateListener(new ProgressCallback(HorseBt.this, size));

        progressAnimator.addListener(animatorListener);

        progressAnimator.start();
    }


    private void showAppInfo(String packageName) {
        // For an empty name or one PackageManager cannot find, the previous icon and label stay
        // shown.
        if (!TextUtils.isEmpty(packageName)) {
            ApplicationInfo info;
            try {
                info = getPackageManager().getApplicationInfo(packageName, 0);
                Drawable icon = getPackageManager().getApplicationIcon(packageName);
                appIcon.setImageDrawable(icon);
                CharSequence label = getPackageManager().getApplicationLabel(info);
                appNameText.setText(label);

            } catch (PackageManager.NameNotFoundException e) {

            }
        }
    }

    /**
     * The start handler reveals the size text and sets animating, which lets app names cycle. The
     * end handler hides the scan views and decides whether to clean.
     */
    private Animator2.AnimatorListener animationListener = new Animator2.AnimatorListener() {

        @Override
        public void onAnimationCancel() {
        }

        @Override
        public void onAnimationStart(Animator2 animator) {
            processInfo.setVisibility(View.VISIBLE);
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator2 animator) {
            appNameText.setVisibility(View.GONE);
            appIcon.setVisibility(View.GONE);
            scanningLayout.setVisibility(View.GONE);
            // Any pending showAppsSequentially step is dropped, so no app name reappears after the
            // views are hidden.
            handler.removeCallbacksAndMessages(null);

            animating = false;


            // 1048576 bytes is 1 MB, so 800 KB to free, or a selected package that is not running,
            // only finishes without killing anything.
            if (appCount > 0 && selectedSize > (1048576)) {
                boosting = true;
                AppUtils.saveBoostTime(HorseBt.this, System.currentTimeMillis());
                // finishBoost calls finish(), but CleanTask is started afterwards and keeps
                // killing processes in the background. onDestroy does not cancel it.
                finishBoost();
                new CleanTask().execute();
            } else {
                finishBoost();
            }

        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the foreground allows success to be reported again.
        visible = true;
        Analytics.sendEvent(this, "phoneboost", "null");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are refreshed here; no new scan or animation is started.
        handleIntent(intent);
    }
}
