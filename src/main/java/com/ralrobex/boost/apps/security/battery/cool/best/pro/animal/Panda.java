/*
 * Home screen activity, built on a drawer base class. onCreate sets up the layout, drawer
 * listener, toolbar, one-time prompts, an update check, the toggle notification and the balloon
 * controller, then registers with EventBus so the onEventMainThread methods receive events. The
 * stopped flag set in onStop makes later resumes refresh the balloon. A 500 ms rating check is
 * posted on each resume and removed on stop. onDestroy undoes what onCreate started: it cancels
 * the update task, removes the balloon event and callback, and unregisters from the bus.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SelfReferBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.ExitAppEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.HideSideMenuEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LocaleChangedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.PatternUnlockedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.BaseDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.IconImageSpan;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppDialogManager;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DialogFactory;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventLogger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.FlashlightManager;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.OverlayPermission;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit.Apple;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.ToggleNotification;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.fw.basemodules.balloon.BalloonController;
import com.fw.basemodules.view.AudiBlV;
import de.greenrobot.event.EventBus;

public class Panda extends DrawerBaseActivity {

    private Toolbar toolbar;
    /**
     * Set to true in onStop and never reset here, so every resume after the first stop refreshes
     * the balloon when it is enabled.
     */
    private boolean stopped = false;
    private AppDialogManager dialogManager;
    public static SelfReferBean selfRefer;
    private AudiBlV balloonView;
    private BalloonController balloonController;
    /**
     * Balloon callbacks. Both ad availability and ad requests are answered through dialogManager's
     * rating dialog, so dialogManager must be assigned before the controller is built, as onCreate
     * does.
     */
    private BalloonController.BalloonListener balloonListener = new BalloonController.BalloonListener() {

        @Override
        public boolean canShowAd() {
            return dialogManager.shouldShowRating();
        }

        @Override
        public void requestAd() {
            dialogManager.showRatingDialog(false, 0L);
        }

        @Override
        public void onEggClick() {
            // An egg click only records an analytics event and a logged event, with no other
            // action.
            Analytics.track(Panda.this, "homepage", "egg");
            EventLogger.logEvent(Panda.this, "fb_mobile_add_to_cart");

        }

    };

    private Apple homeFragment;
    /**
     * Set by the first back press that has nothing else to close, and never cleared, so any later
     * back press finishes the activity.
     */
    private boolean exitHinted;
    private BaseDialog notificationEnableDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dialogManager = AppDialogManager.create(this);

        balloonView = (AudiBlV) findViewById(R.id.balloon_view);

        homeFragment = (Apple) getSupportFragmentManager().findFragmentById(R.id.home_fragment);

        // Forwards slide, open and close to drawerToggle so the toolbar toggle follows the drawer.
        // CPU temperature updates start on open and stop on close, but only while the navigation
        // fragment is not hidden (HideSideMenuEvent hides it).
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                drawerToggle.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerToggle.onDrawerOpened(drawerView);
                if (navigationFragment != null && !navigationFragment.hidden) {
                    navigationFragment.updateCpuTemp(true);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerToggle.onDrawerClosed(drawerView);
                if (navigationFragment != null && !navigationFragment.hidden) {
                    navigationFragment.stopUpdates();
                }
            }

            // State changes are not forwarded to the toggle.
            public void onDrawerStateChanged(int newState) {

            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabling home-as-up makes the toolbar's home button arrive as android.R.id.home, which
        // onOptionsItemSelected turns into a drawer toggle.
        getDelegate().getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        // Runs on every create until "is_created_clean_shortcut" in the "deepclearclean"
        // preferences is true; this class never writes that flag.
        if (!getSharedPreferences("deepclearclean", MODE_PRIVATE).getBoolean("is_created_clean_shortcut", false)) {
            getIntent().getAction();
            AppUtils.createCleanShortcut(getApplicationContext());
        }
        
        showRequestNotificationEnableDialog();
        
        // A pending flag clears itself and the active flag together.
        if (AppUtils.isFlagPending(this)) {
            AppUtils.setFlagPending(this, false);
            AppUtils.setFlagActive(this, false);
        }

        // UpdateCheckTask is an inner class of AppDialogManager, so it is created through that
        // instance. It is kept in updateTask so onDestroy can cancel it.
        dialogManager.updateTask = dialogManager.new UpdateCheckTask();
        dialogManager.updateTask.execute();

        if (AppUtils.isToggleNotificationEnabled(this)) {
            // The current torch state is passed so the notification matches the flashlight.
            ToggleNotification.showToggleNotification(this, FlashlightManager.getInstance(this)
                    .isTorchOn());
        }

        // onCreateOptionsMenu, onResume and onDestroy all dereference balloonController, so it
        // must be created here in onCreate.
        balloonController = new BalloonController(this, balloonView,
                balloonListener);
        balloonController.buttonBackgroundRes = R.drawable.ad_dialog_btn_background;

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Asks once for the notification access that the notification cleaner needs; agreeing opens
     * the cleaner's guide, which leads to the system setting.
     */
    private void showRequestNotificationEnableDialog() {
        // Returns below API 18, where notification listeners do not exist, when the listener is
        // already enabled, or once the request flag is set. The flag is written before the dialog
        // is built, so declining never brings the prompt back.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || NotificationHelper.isListenerEnabled(this)
                || getSharedPreferences("deepclearclean", MODE_PRIVATE).getBoolean("notification_enable_requested", false)) {
            return;
        }
        getSharedPreferences("deepclearclean", MODE_PRIVATE).edit().putBoolean("notification_enable_requested", true).apply();
        notificationEnableDialog = DialogFactory.createDialog(this, getString(R.string.notification_cleaner),
                getString(R.string.notification_guide_msg),
                R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationEnableDialog.dismiss();
                    }
                }, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notificationEnableDialog.dismiss();
                        // "page_from" tells the guide screen it was opened from this dialog.
                        Intent intent = new Intent(Panda.this, TigerGd.class);
                        intent.putExtra("page_from", "home_dialog");
                        startActivity(intent);
                    }
                });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent starts a boost only when the home fragment was found and the
        // intent qualifies as a boost intent.
        if (homeFragment != null && Apple.isBoostIntent(intent)) {
            homeFragment.startBoost();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        com.fw.basemodules.lifecycle.ActivityHooks.onPostCreate(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        // The menu is handed to the controller before the show decision. The balloon shows when
        // enabled and either showMode is 0, or showMode is 1 and loading has finished. Example:
        // showMode 1 with loaded false shows nothing.
        balloonController.menu = menu;
        if (balloonController.isEnabled(balloonController.context)
                && (balloonController.showMode == 1 && balloonController.loaded
                || balloonController.showMode == 0)) {
            balloonController.showInMenu();
        }

        MenuItem ignoreListItem = menu.findItem(R.id.action_ignore_list);
        // The "*" at index 0 is drawn as an IconImageSpan over the range [0,1), and two spaces
        // separate the icon from the title.
        SpannableString ignoreListTitle = new SpannableString("*" + "  "
                + getString(R.string.ignore_list));
        ignoreListTitle.setSpan(new IconImageSpan(this), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ignoreListItem.setTitle(ignoreListTitle);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button reports the item as handled. Opening the ignore list returns false
        // even though it starts BearSMg with PAGE_TARGET 1.
        boolean handle = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                toggleDrawer();
                handle = true;
                break;
            case R.id.action_ignore_list:
                Intent intent = new Intent(this, BearSMg.class);
                intent.putExtra("PAGE_TARGET", 1);
                startActivity(intent);
                break;
        }
        return handle;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Every back press is consumed. The checks run in order: the balloon view branch when it
        // is visible and its d is true, then closing an open drawer, then exiting if the hint was
        // already shown, and otherwise showing the hint.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (balloonView != null && balloonView.getVisibility() == View.VISIBLE
                    && balloonView.d) {
                balloonView.a(false);
            } else if (isDrawerOpen()) {
                closeDrawer();
            } else if (exitHinted) {
                finish();
            } else {
                exitHinted = true;
                Toast.makeText(this, getString(R.string.exit_hint),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);

        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 500 ms after each resume on the toolbar's handler. onStop removes it so it cannot
        // fire after the screen is left.
        toolbar.postDelayed(delayedCheck, 500);
        if (stopped) {
            if (balloonController.isEnabled(balloonController.context)) {
                balloonController.refresh();
            }
        }
    }

    /**
     * Marking the fragment hidden also stops the drawer listener from starting or stopping CPU
     * updates.
     */
    public void onEventMainThread(HideSideMenuEvent event) {
        if (event != null && navigationFragment != null) {
            navigationFragment.hidden = true;
            navigationFragment.rootView.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ExitAppEvent event) {
        if (event != null) {
            finish();
        }
    }

    /**
     * Restarting with the same intent recreates the screen with resources for the new locale.
     */
    public void onEventMainThread(LocaleChangedEvent event) {
        if (event != null) {
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    public void onEventMainThread(PatternUnlockedEvent event) {
        if (event != null) {
            String packageName = event.packageName;
            // Package names compare case-insensitively. Our own package opens BearSMg, any other
            // moves this task back, and a null package name is ignored.
            if (packageName != null
                    && packageName.equalsIgnoreCase(getPackageName())) {
                // The flag passed is true when overlay permission is not granted.
                BearSMg.start(
                        this, !OverlayPermission.isGranted(this));
            } else if(packageName != null && !packageName.equalsIgnoreCase(getPackageName())){
                moveTaskToBack(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogManager.updateTask != null) {
            // cancel(true) may interrupt the task if it is running.
            dialogManager.updateTask.cancel(true);
        }
        // Falls back to event id 109 when eventId is not positive (for example, 0 becomes 109).
        // Both calls use the same id, so the callback and its event are removed together.
        if (balloonController.eventCenter != null) {
            balloonController.eventCenter
                    .removeCallback(balloonController.eventId > 0 ?
                                    balloonController.eventId : 109,
                            balloonController.callback);
            balloonController.eventCenter
                    .removeEvent(balloonController.eventId > 0 ?
                            balloonController.eventId : 109);
        }
        Analytics.release(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Lets the next onResume know it follows a stop.
        stopped = true;
        toolbar.removeCallbacks(delayedCheck);
    }

    private Runnable delayedCheck = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                // Skipped while finishing. This builds a fresh AppDialogManager instead of reusing
                // dialogManager.
                AppDialogManager.create(Panda.this).showRatingOnExit();
            }

        }
    };
}
