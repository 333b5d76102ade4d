/*
 * Builds the side navigation menu and keeps a live CPU temperature in cpuTempText. Every item
 * click first closes the hosting Panda's drawer. It then either acts at once (rating dialog,
 * feedback) or posts an activity launch launchDelay milliseconds later, which is dropped if the
 * fragment is no longer added. The temperature comes from TemperatureReader; with repeat set, each
 * shown reading reposts refreshTempRunnable on handler 2000 ms later, a loop ended by
 * tempUpdateStopped or stopUpdates(). Views are found in onCreateView, while listeners and handler
 * are set only in onActivityCreated, so a repeating read needs that step done first.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.FoxLF;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseCC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Panda;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepDI;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.SheepSet;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Tiger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.TigerGd;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.TemperatureReader;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventLogger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppDialogManager;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.DeviceInfoUtils;

import de.greenrobot.event.EventBus;

public class SideMenuFragment extends Fragment implements View.OnClickListener {


    private LinearLayout deviceInfoItem;
    private LinearLayout largeFileItem;
    private LinearLayout rateUsItem;
    private LinearLayout settingItem;
    private LinearLayout feedbackItem;
    private LinearLayout coolerItem;
    /**
     * Set visible by the temperature callback once a reading above zero arrives; its starting
     * visibility comes from the layout.
     */
    public TextView cpuTempText;
    /**
     * While true, readings are ignored and no further refresh is posted, which ends the repeat
     * loop; onActivityCreated also skips its first read.
     */
    public boolean tempUpdateStopped = false;
    /**
     * Set by Panda on HideSideMenuEvent, together with hiding rootView.
     */
    public boolean hidden = false;
    /**
     * The inflated menu view, assigned in onCreateView and public for outside code.
     */
    public View rootView;
    private LinearLayout notificationCleanerItem;
    /**
     * Created in onActivityCreated; in this class only refreshTempRunnable is posted to it, which
     * is why stopUpdates() can clear its whole queue.
     */
    private Handler handler;
    private ImageView notificationIcon;
    /**
     * Calls updateCpuTemp(true), so each reading it shows posts this runnable again, forming the
     * 2-second loop.
     */
    private Runnable refreshTempRunnable = new Runnable() {
        @Override
        public final void run() {
            SideMenuFragment.this.updateCpuTemp(true);
        }
    };
    /**
     * Every launch from the menu is posted this many milliseconds after closeDrawer() has been
     * called.
     */
    private static int launchDelay = 380;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.side_navigation_menu, container, false);
        this.deviceInfoItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_device_info);
        this.largeFileItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_large_file);
        this.rateUsItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_rateus);
        this.settingItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_setting);
        this.feedbackItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_feedback);
        this.coolerItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_cooler);
        this.cpuTempText = (TextView) view.findViewById(R.id.cpu_temp_num);
        this.notificationCleanerItem = (LinearLayout) view.findViewById(R.id.slide_menu_item_ntf_cleaner);
        this.notificationIcon = (ImageView) view.findViewById(R.id.notification_icon);
        this.rootView = view;
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.settingItem.setOnClickListener(this);
        this.rateUsItem.setOnClickListener(this);
        this.feedbackItem.setOnClickListener(this);
        this.deviceInfoItem.setOnClickListener(this);
        this.largeFileItem.setOnClickListener(this);
        this.coolerItem.setOnClickListener(this);
        this.notificationCleanerItem.setOnClickListener(this);
        // The read below passes repeat=false, so it fills the text once without starting the loop;
        // the loop starts only when updateCpuTemp(true) runs.
        this.handler = new Handler();
        if (!this.tempUpdateStopped) {
            updateCpuTemp(false);
        }
        // Below API 18 the notification cleaner item is hidden. From API 18 its icon stays red
        // until onClick clears never_used_notification_clean in the deepclearclean preferences,
        // and a missing key counts as never used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            boolean isNeverUsedClean = getContext().getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).getBoolean(
                    "never_used_notification_clean", true);
            if (isNeverUsedClean) {
                notificationIcon.setImageResource(R.drawable.ic_slide_menu_notification_cleaner_red);
            } else {
                notificationIcon.setImageResource(R.drawable.ic_slide_menu_notification_cleaner);
            }
        } else {
            this.notificationCleanerItem.setVisibility(View.GONE);
        }

    }

    /**
     * A result that is null, zero or negative, or that arrives after tempUpdateStopped is set,
     * changes nothing and posts nothing, so it also ends a running loop.
     */
    public final void updateCpuTemp(final boolean repeat) {
        TemperatureReader.startTemperatureRead(getActivity(), new TemperatureReader.TempCallback() {
            @Override
            public final void onTemperatureResult(TemperatureReader.TempResult result) {
                if (result != null && result.temperature > 0 && !SideMenuFragment.this.tempUpdateStopped) {
                    SideMenuFragment.this.cpuTempText.setVisibility(View.VISIBLE);
                    int celsius = result.temperature;
                    // unit 1 means Fahrenheit, otherwise Celsius
                    int unit = AppUtils.getTemperatureUnit(SideMenuFragment.this.getActivity());
                    // Example: a reading of 40 shows as 40℃, or with unit 1 as the int-truncated
                    // result of celsiusToFahrenheit(40) followed by ℉.
                    String celsiusText = celsius + "\u2103";
                    SideMenuFragment.this.cpuTempText.setText(unit == 1
                            ? (int) AppUtils.celsiusToFahrenheit(celsius) + "\u2109"
                            : celsiusText);
                    if (repeat) {
                        SideMenuFragment.this.handler.postDelayed(SideMenuFragment.this.refreshTempRunnable, 2000);
                    }
                }
            }
        });
    }

    /**
     * closeDrawer() runs for every click, including the rating and feedback items that act
     * immediately; the cast needs the host activity to be a Panda.
     */
    @Override
    public void onClick(View v) {
        ((Panda) getActivity()).closeDrawer();

        switch (v.getId()) {

            case R.id.slide_menu_item_ntf_cleaner:
                // Clearing the flag and swapping the icon here means the red icon is not shown
                // again the next time onActivityCreated runs.
                getContext().getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit().
                        putBoolean("never_used_notification_clean", false).apply();
                notificationIcon.setImageResource(R.drawable.ic_slide_menu_notification_cleaner);
                // Tiger opens only from API 18 with the notification listener enabled according to
                // NotificationHelper; every other case opens TigerGd.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && NotificationHelper.isListenerEnabled(getActivity()))
                    openActivity(Tiger.class);
                else {
                    openActivity(TigerGd.class);
                }
                break;
            case R.id.slide_menu_item_device_info:
                openActivity(SheepDI.class);
                break;
            case R.id.slide_menu_item_rateus:
                // Shown directly with no launchDelay, then fb_mobile_rate is logged.
                AppDialogManager.create(getActivity()).showRatingDialog(false, 0L);
                EventLogger.logEvent(getActivity(), "fb_mobile_rate");
                break;
            case R.id.slide_menu_item_feedback:
                // The subject is feedback_email_subject formatted with the app name, followed by
                // "(BRAND MODEL_RELEASE_VERSIONNAME)" built from Build fields and the app's
                // version name.
                String content = getString(
                        R.string.feedback_email_subject,
                        DeviceInfoUtils.getAppName(getActivity()))
                        + "(" + Build.BRAND + " " + Build.MODEL + "_"
                        + Build.VERSION.RELEASE + "_"
                        + DeviceInfoUtils.getVersionName(getActivity()) + ")";
                AppUtils.sendFeedback(getActivity(), content);
                break;
            case R.id.slide_menu_item_large_file:
                openActivity(FoxLF.class);
                break;
            case R.id.slide_menu_item_cooler:
                // Handled here rather than through openActivity because it adds the target=cooler
                // and from_home=home extras and posts fb_mobile_complete_registration on EventBus
                // after starting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Skips the launch if the fragment was detached during the delay, when
                        // getActivity() would return null.
                        if (!SideMenuFragment.this.isAdded()) return;
                        Intent intent = new Intent(SideMenuFragment.this.getActivity(), HorseCC.class);
                        intent.putExtra("target", "cooler");
                        intent.putExtra("from_home", "home");
                        SideMenuFragment.this.startActivity(intent);
                        EventBus.getDefault().post(new EventMessage("fb_mobile_complete_registration"));
                    }
                }, launchDelay);
                break;
            case R.id.slide_menu_item_setting:
                openActivity(SheepSet.class);

                break;
        }
    }

    /**
     * Starts target after launchDelay, unless the menu has left its screen by then. TigerGd also
     * gets page_from="slide_menu". These posts go to a new Handler, not this.handler, so
     * stopUpdates() does not remove them.
     */
    private void openActivity(final Class<?> target) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!SideMenuFragment.this.isAdded()) return;
                // TigerGd is built from getContext() so it can carry its extra; other targets get
                // a bare intent from getActivity().
                if (target.equals(TigerGd.class)) {
                    Intent intent = new Intent(SideMenuFragment.this.getContext(), TigerGd.class);
                    intent.putExtra("page_from", "slide_menu");
                    SideMenuFragment.this.startActivity(intent);
                } else {
                    SideMenuFragment.this.startActivity(new Intent(SideMenuFragment.this.getActivity(), target));
                }
            }
        }, launchDelay);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending temperature refresh so it cannot run against a destroyed fragment;
        // delayed launches rely on their isAdded() check instead.
        stopUpdates();
    }

    /**
     * Does nothing before onActivityCreated, while handler is still null.
     * removeCallbacksAndMessages(null) empties handler's whole queue, which already covers the
     * removeCallbacks call before it.
     */
    public final void stopUpdates() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshTempRunnable);
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
