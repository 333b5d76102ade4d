/*
 * Lists the device's installed apps from AppsProvider and lets the user set or clear one flag
 * column per app, configured by the page target either as an apps locker (APP_IS_LOCKED, all app
 * types) or an ignore list (IS_CLEAN_WHITE, APP_TYPE 1 only). The screen moves between three
 * modes: a checkbox selection of apps to lock, a list of flagged apps, and a list of unflagged
 * apps that can be added. Each mode change runs LoadAppsTask, which queries through queryApps and
 * fills the shared selectedPackages and lockStates caches, then rebuilds the header, adapter,
 * buttons and menu for the current mode. onCreate must set lockKey, mode and the title and message
 * resources before the first load, because queryApps, the adapter and toggleLock all read them.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BooleanHolder;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.PatternCreatedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LockSettingsChangedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DailyCheckTask;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.OverlayPermission;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.RatingPrefs;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.StatusHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.west.ptoes.AppLockService;
import com.squareup.picasso.Picasso;
import com.facebook.ads.MediaView;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.EventTracker;
import com.fw.basemodules.utils.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity whose behaviour depends on the per-page fields that onCreate assigns, and on the mode
 * field that changeMode updates.
 */
public class BearSMg extends BaseActivity {
    /**
     * One of MODE_SELECT (0), MODE_FLAGGED (1) or MODE_ADDABLE (2). queryApps switches on the raw
     * numbers 0, 1 and 2, and the header and add menu use mode + 1 to go from FLAGGED to ADDABLE,
     * so the constants must keep these values.
     */
    int mode;

    private Toolbar toolbar;
    ListView listView;
    AppsCursorAdapter adapter;

    private View progressLayout;

    private View headerView;
    private View lockButtonLayout;
    private View lockButton;
    private TextView lockAppNumView;
    /**
     * Package names ticked in select mode. Each load adds every row whose APP_IS_RECOMMENDED_LOCK
     * is 1. Clicks on rows and checkboxes add or remove entries, and changeMode writes the list to
     * the provider as locked.
     */
    private List<String> selectedPackages = new ArrayList<String>();

    /**
     * Cache of each package's lockKey column, true when the column is 1. updateLockIcon and
     * toggleLock read it instead of querying again. toggleLock changes an entry only after the
     * provider reports at least one updated row.
     */
    private HashMap<String, Boolean> lockStates = new HashMap<String, Boolean>();

    TextView emptyView;
    EditText searchEdit;
    ImageView searchDeleteButton;
    private RelativeLayout searchBoxLayout;

    private MenuItem settingMenuItem;

    private MenuItem addMenuItem;

    /**
     * Taken from the flagged-mode header. It stays null in the other modes, which is why the ad
     * callbacks check it first.
     */
    RelativeLayout adLayout;
    TextView adTitleView;
    MediaView adMediaView;
    /**
     * Set when a toggle updates a row. onResume clears it and onPause reads it, so at most one
     * LockSettingsChangedEvent is posted per visible session.
     */
    private boolean changed;

    /**
     * Ad tasks for placements 38 and 39. onDestroy releases them.
     */
    DailyCheckTask interstitialLoadTask;
    DailyCheckTask adLoadTask;

    /**
     * Number of reloads in a row that found no apps. changeMode resets it so that each new mode
     * gets its own retries.
     */
    private int retryCount = 0;

    /**
     * Which page was requested through PAGE_KEY; PAGE_NONE here means the intent gave none.
     */
    private int pageTarget;

    /**
     * Always opens the lock page. showAuthorityPage adds the flag that makes onCreate open CarrotUAG for
     * request code 104.
     */
    public static void start(Context context, boolean showAuthorityPage) {
        Intent intent = new Intent(context, BearSMg.class);
        intent.putExtra(BearSMg.PAGE_KEY, BearSMg.PAGE_APPS_LOCKER);
        // This extra is read only on the apps locker path of onCreate.
        if (showAuthorityPage)
            intent.putExtra("isShowAuthorityPage", true);
        context.startActivity(intent);
    }

    private static final String PAGE_KEY = "PAGE_TARGET";
    /**
     * Bundle.getInt returns 0 for an absent key, so an intent without PAGE_KEY ends up as
     * PAGE_NONE.
     */
    private static final int PAGE_NONE = 0;
    private static final int PAGE_IGNORE_LIST = 1;
    private static final int PAGE_APPS_LOCKER = 2;
    private static final int MODE_SELECT = 0;
    private static final int MODE_FLAGGED = 1;
    private static final int MODE_ADDABLE = 2;

    private int headerMargin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the early finish below. onDestroy still runs after finish() and
        // unregisters, so the two calls stay paired.
        EventBus.getDefault().register(this);

        pageTarget = 0;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
                pageTarget = bundle.getInt(PAGE_KEY);

            String target = intent.getStringExtra("target");
            // The notification status, reports and analytics below fire only when both the
            // "apps_locker" target and a from_notification source are present. The source string
            // is passed on as the report value.
            if (target != null && target.equalsIgnoreCase("apps_locker")) {
                String source = intent.getStringExtra("from_notification");
                if (source != null) {
                    StatusHelper.setStatus(this, 115, false);
                    EventReporter.report(this, "app_locker_notice", source);
                    EventBus.getDefault().post(new EventMessage("fb_mobile_search"));
                    Analytics.sendEvent(this, "notification", "click_notice");
                }
            }

        }

        // Without a page target there is nothing to configure, so the activity finishes here.
        if (pageTarget == PAGE_NONE) {
            Log.e("AppsStatusManager", "Page target not defined");
            finish();
            return;
        } else if (pageTarget == PAGE_IGNORE_LIST)
        {
            // The ignore list always opens on the currently ignored apps. Because systemAppsOnly
            // is set, queryApps restricts every query to APP_TYPE 1.
            mode = MODE_FLAGGED;

            showSettingMenu = false;
            notifyOnPause =false;
            systemAppsOnly = true;
            finishOnPause = false;
            noAppsFound = false;
            lockKey = "IS_CLEAN_WHITE";

            titleResMode0 = R.string.ignore_list;
            titleResMode1 = R.string.ignore_list;
            titleResMode2 = R.string.add_to_ignore_list;

            actionTextRes = R.string.add_to_ignore_list;

            lockedMessageRes = R.string.ignore_list_added;
            unlockedMessageRes = R.string.ignore_list_removed;

            lockedIconRes = R.drawable.ic_close_gray;
            unlockedIconRes = R.drawable.ic_add_gray;
        }
        else if (pageTarget == PAGE_APPS_LOCKER)
        {
            // Both conditions must hold for the list view of locked apps. For example, if the
            // initialized preference is true but the overlay permission has been revoked, mode
            // becomes MODE_SELECT and the user goes through selection again.
            boolean initialized = getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).getBoolean("apps_locker_initialized", false) && OverlayPermission.isGranted(this);
            mode = initialized ? MODE_FLAGGED : MODE_SELECT;

            showSettingMenu = true;
            notifyOnPause =true;
            systemAppsOnly = false;
            finishOnPause = true;
            noAppsFound = false;
            // Name of the provider column that queryApps filters on, doInBackground caches and
            // toggleLock writes. The batch in changeMode writes APP_IS_LOCKED directly, which
            // matches lockKey because that batch runs only on this page.
            lockKey = "APP_IS_LOCKED";

            titleResMode0 = R.string.apps_locker;
            titleResMode1 = R.string.apps_locker;
            titleResMode2 = R.string.apps_locker;

            actionTextRes = R.string.add;

            lockedMessageRes = R.string.app_locked;
            unlockedMessageRes = R.string.app_unlocked;

            lockedIconRes = R.drawable.ic_app_lock;
            unlockedIconRes = R.drawable.ic_app_unlock;

            // The result for request code 104 arrives in onActivityResult, which finishes this
            // activity if the overlay permission is still not granted.
            if (intent != null && intent.getBooleanExtra("isShowAuthorityPage", false))
                startActivityForResult(new Intent(this, CarrotUAG.class), 104);

        }

        // The layout is set after the per-page configuration so that updateTitle already sees the
        // title resources chosen above.
        setContentView(R.layout.activity_apps_status_manager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        updateTitle();

        headerMargin = getResources().getDimensionPixelSize(R.dimen.margin_48);

        listView = (ListView) findViewById(R.id.file_manager_lv);
        lockButtonLayout = findViewById(R.id.lock_btn_layout);
        lockButton = findViewById(R.id.lock_btn);
        lockAppNumView = (TextView) findViewById(R.id.lock_app_num);
        progressLayout = findViewById(R.id.init_apk_progress_layout);
        emptyView = (TextView) findViewById(R.id.select_file_empty);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.apk_search_box_layout);
        searchEdit = (EditText) findViewById(R.id.app_search_edit);
        searchDeleteButton = (ImageView) findViewById(R.id.app_search_delete);
        // Search runs after every edit. Until the first LoadAppsTask creates the adapter, typing
        // has no effect because of the adapter null check.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    searchDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Re-queries with the current text in the current mode. changeCursor closes the
                // previous cursor. A null or empty result is closed here and the empty view
                // replaces the list.
                String input = searchEdit.getText().toString();
                if (adapter != null) {
                    Cursor cursor = queryApps(input);
                    if (cursor != null && cursor.getCount() > 0) {
                        adapter.changeCursor(cursor);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        if (cursor != null) {
                            cursor.close();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Enter runs the same query as the text watcher and also hides the keyboard. Only
        // ACTION_DOWN of Enter is consumed, and every other key passes through.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (searchEdit != null) {
                        String input = searchEdit.getText().toString();
                        if (adapter != null) {
                            Cursor cursor = queryApps(input);
                            if (cursor != null && cursor.getCount() > 0) {
                                adapter.changeCursor(cursor);
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                        AppUtils.hideKeyboard(BearSMg.this);
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
        searchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clearing the text fires afterTextChanged, which restores the unfiltered list for
                // the current mode.
                searchEdit.setText("");
            }
        });

        // Returns false so the list still receives the touch for scrolling and clicks. The touch
        // is used only to hide the keyboard.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                AppUtils.hideKeyboard(BearSMg.this);
                return false;
            }
        });

        // First load, using the mode chosen above.
        new LoadAppsTask().execute(new Void[0]);

        // The interstitial is preloaded only for the ignore list. onKeyDown tries to show
        // placement 38 on back for either page.
        if (pageTarget == PAGE_IGNORE_LIST)
        {
            interstitialLoadTask = new DailyCheckTask(this, 38, null, true);
            interstitialLoadTask.execute(new Void[0]);
        }
    }

    /**
     * Chooses the title resource for the current mode. A mode outside 0 to 2 leaves the title
     * unchanged, and any exception from setTitle is swallowed.
     */
    private void updateTitle() {
        try {
            switch (mode) {
                case MODE_SELECT: {
                    setTitle(titleResMode0);
                    break;
                }
                case MODE_FLAGGED: {
                    setTitle(titleResMode1);
                    break;
                }
                case MODE_ADDABLE: {
                    setTitle(titleResMode2);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides both items, then shows them again by mode: FLAGGED shows add, plus settings when
     * showSettingMenu is set, ADDABLE shows settings only, and SELECT shows neither. The null
     * checks cover calls that come before onCreateOptionsMenu has found the items.
     */
    private void updateMenuItems() {
        if (settingMenuItem != null) {
            settingMenuItem.setVisible(false);
        }
        if( addMenuItem != null) {
            addMenuItem.setVisible(false);
        }

        switch (mode) {
            case MODE_FLAGGED: {
                if (addMenuItem != null) {
                    addMenuItem.setVisible(true);
                }
                if (showSettingMenu && settingMenuItem != null) {
                    settingMenuItem.setVisible(true);
                }
                break;
            }
            case MODE_ADDABLE: {
                if (showSettingMenu && settingMenuItem != null) {
                    settingMenuItem.setVisible(true);
                }
                break;
            }
        }
    }

    /**
     * Switches mode and reloads. Only on the apps locker page, moving from SELECT to FLAGGED first
     * commits the selection: each selected package gets an update that sets APP_IS_LOCKED to 1,
     * all applied in one batch. With three selected packages the batch has three operations, the
     * result array has length 3, and LockSettingsChangedEvent is posted.
     */
    final void changeMode(int newMode) {
        if (pageTarget == PAGE_APPS_LOCKER) {
            if (mode == MODE_SELECT && newMode == MODE_FLAGGED) {
                if (selectedPackages.size() > 0) {
                    ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
                    for (String packageName : selectedPackages) {
                        batch.add(ContentProviderOperation.newUpdate(AppsProvider.contentUri)
                                .withValue("APP_IS_LOCKED", 1)
                                .withSelection("PACKAGE_NAME='" + packageName + "'", null)
                                .withYieldAllowed(true)
                                .build());
                    }

                    // If applyBatch throws, results stays null, so no event is posted. The
                    // initialized flag is still written and the mode still changes.
                    ContentProviderResult[] results = null;
                    try {
                        results = getContentResolver().applyBatch(AppsProvider.authority, batch);
                    } catch (RemoteException e) {
                    } catch (OperationApplicationException e) {
                    }

                    if (results != null && results.length > 0) {
                        EventBus.getDefault().post(new LockSettingsChangedEvent());
                    }
                }
                // Written even when nothing was selected, so the next onCreate opens in FLAGGED
                // mode as long as the overlay permission is also granted.
                getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit().putBoolean("apps_locker_initialized", true).commit();
            }

        }
        mode = newMode;
        retryCount = 0;
        new LoadAppsTask().execute(new Void[0]);
    }

    /**
     * One load cycle: onPreExecute hides the content and shows progress, doInBackground queries
     * and fills the caches, and onPostExecute rebuilds the header, adapter and controls for the
     * mode current at that time.
     */
    final class LoadAppsTask extends OmAsyncTask {
        @Override
        protected final void onPreExecute() {
            updateTitle();

            lockButtonLayout.setVisibility(View.GONE);
            searchBoxLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);

            progressLayout.setVisibility(View.VISIBLE);

            // The previous header is removed so that headers do not pile up across reloads.
            // onPostExecute inflates a new one for the new mode.
            if (headerView != null) {
                listView.removeHeaderView(headerView);
                headerView = null;
            }
            // Resets any filter so that the reload shows every app for the mode. This also fires
            // the text watcher.
            searchEdit.setText("");
            // Detaching the adapter lets onPostExecute add the new header before calling
            // setAdapter again, which older ListView versions require.
            listView.setAdapter(null);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Loads without a search filter. noAppsFound drives the retry check in onPostExecute.
            Cursor cursor = queryApps("");
            if (cursor == null || cursor.getCount() == 0) {
                noAppsFound = true;
            } else {
                noAppsFound = false;
            }

            // Walks every row once. Recommended packages go into selectedPackages, and every
            // package's lockKey value goes into lockStates. The adapter repositions the cursor
            // itself, so leaving it after the last row does not matter.
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("APP_IS_RECOMMENDED_LOCK")) == 1) {
                        selectedPackages.add(packageName);
                    }
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(lockKey));
                    lockStates.put(packageName, status == 1);
                    cursor.moveToNext();
                }
            }

            return cursor;
        }

        @Override
        protected final void onPostExecute(Object cursorObj) {
            Cursor cursor = (Cursor) cursorObj;
            // An empty list is reloaded every second, at most five times
            if (noAppsFound && (cursor == null || cursor.getCount() == 0)) {
                // Only SELECT and FLAGGED retry; an empty ADDABLE list is shown immediately.
                // retryCount climbs 1 to 5 with a reload each second, and the sixth empty result
                // falls through and shows the empty list.
                retryCount++;
                if (mode == MODE_SELECT || mode == MODE_FLAGGED) {
                    if (retryCount <= 5) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                new LoadAppsTask().execute(new Void[0]);
                            }
                        }, 1000);
                        return;
                    }
                }
            }

            // Refreshes the count label and lock button from the selection. With two apps
            // selected, the label shows "2" and the button is active. A click sends the user to
            // CarrotPt setup if no password is set, then to CarrotUAG if the overlay permission is
            // missing, and otherwise commits through changeMode.
            if (mode == MODE_SELECT) {
                if (lockAppNumView != null && mode == MODE_SELECT) {
                    int lockNum = selectedPackages.size();
                    lockAppNumView.setText(getString(R.string.lock_app_num, String.valueOf(lockNum)));

                    if (lockNum > 0) {
                        lockButton.setBackgroundResource(R.drawable.junk_clean_btn_bg);
                        lockButtonLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                if (!AppUtils.isPasswordSet(BearSMg.this)) {
                                    Intent dialogIntent = new Intent(CarrotPt.ACTION_SETUP, null, BearSMg.this, CarrotPt.class);
                                    startActivity(dialogIntent);
                                } else if (!OverlayPermission.isGranted(BearSMg.this)) {
                                    startActivity(new Intent(BearSMg.this, CarrotUAG.class));
                                } else {
                                    changeMode(MODE_FLAGGED);
                                }
                            }
                        });
                    } else {
                        // With nothing selected, the button shows a disabled colour and the click
                        // listener is cleared.
                        lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                        lockButtonLayout.setOnClickListener(null);
                    }
                }
            }

            // Header per mode: SELECT shows the recommendation title with the selection count and
            // ignores clicks, FLAGGED shows the action text and the ad views, and ADDABLE has no
            // header.
            switch (mode) {
                case MODE_SELECT: {
                    int lockNum = selectedPackages.size();
                    headerView = LayoutInflater.from(BearSMg.this).inflate(R.layout.apps_status_manager_lv_header, null, false);
                    headerView.setOnClickListener(null);
                    TextView title = (TextView) headerView.findViewById(R.id.recommend_app_lock);
                    String titleString = getString(R.string.apps_locker_recommend_title, String.valueOf(lockNum));
                    title.setText(titleString);
                    break;
                }
                case MODE_FLAGGED: {
                    headerView = LayoutInflater.from(BearSMg.this).inflate(R.layout.apps_status_manager_lv_header_2, null, false);
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Called only in FLAGGED mode, so mode + 1 is MODE_ADDABLE and the
                            // list switches to apps that are not yet flagged.
                            changeMode(mode + 1);
                        }
                    });


                    TextView actionTextView = (TextView) headerView.findViewById(R.id.btn_tv);
                    actionTextView.setText(actionTextRes);

                    adLayout = (RelativeLayout) headerView.findViewById(R.id.root);
                    adMediaView = (MediaView) headerView.findViewById(R.id.whirl_ad_mediaview);
                    break;
                }
                default:
                    headerView = null;
                    break;
            }
            if (headerView != null) {
                listView.addHeaderView(headerView);
            }

            // One adapter is kept for the activity's lifetime. Later loads swap its cursor, and
            // changeCursor closes the old one.
            if (adapter == null) {
                adapter = new AppsCursorAdapter(BearSMg.this, cursor);
            } else {
                adapter.changeCursor(cursor);
            }
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The lock button appears only in SELECT mode, and the search box appears only in the
            // other two modes.
            lockButtonLayout.setVisibility(mode == MODE_SELECT ? View.VISIBLE : View.GONE);
            searchBoxLayout.setVisibility(mode != MODE_SELECT ? View.VISIBLE : View.GONE);

            progressLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            updateMenuItems();

            // Ad placement 39 is requested after every reload. onResult sizes the media view to
            // 60% of the screen width minus a margin, with a height of 0.54 of that width. On a
            // 1080 px screen with a 36 px margin, that gives 612 px wide and 330 px high.
            adLoadTask = new DailyCheckTask(BearSMg.this, 39, new DailyCheckTask.CheckCallback() {
                @Override
                public void onResult(AdResult result) {
                    if (adLayout != null) {
                        List<View> clickableViews = new ArrayList<View>();
                        clickableViews.add(adTitleView);
                        if (adLayout != null && adMediaView != null) {
                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adMediaView.getLayoutParams();
                            if (param != null) {
                                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6 - getResources().getDimensionPixelSize(R.dimen.margin_12));
                                param.width = width;
                                param.height = (int) (width * 0.54F);

                                ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                                layoutParams.width = width;
                                if (layoutParams instanceof LinearLayout.LayoutParams) {
                                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                                }
                                adLayout.setLayoutParams(layoutParams);
                            }
                        }
                        AdManager adManager = new AdManager(getApplicationContext(), 39);
                        // The layout is shown, and the display recorded, only when AdManager
                        // reports that it actually showed the ad.
                        boolean isAdShown = adManager.show(adLayout, clickableViews, null);
                        if (isAdShown) {
                            adLayout.setVisibility(View.VISIBLE);
                            RatingPrefs.recordShown(getApplicationContext(), 39);
                        }
                    }

                }

                @Override
                public void onSkipped() {
                    if (adLayout != null) {
                        adLayout.setVisibility(View.GONE);
                    }
                }
            }, false);
            adLoadTask.execute(new Void[0]);

        }
    }

    /**
     * Set only in onCreate, per page.
     */
    private String lockKey;

    /**
     * Rows for the current cursor. newView caches child views in a ViewHolder tag, and bindView
     * rewires each recycled row for the current mode.
     */
    public final class AppsCursorAdapter extends CursorAdapter {

        public AppsCursorAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public final View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.apps_status_manager_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.appNameView = (TextView) view.findViewById(R.id.app_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.lockIconView = (ImageView) view.findViewById(R.id.lock_button);
            holder.appIconView = (ImageView) view.findViewById(R.id.app_icon);
            holder.optionLayout = (LinearLayout) view.findViewById(R.id.app_option_layout);
            holder.dividerView = view.findViewById(R.id.divider);
            view.setTag(holder);
            return view;
        }

        @Override
        public final void bindView(final View view, Context context, final Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));

            holder.appNameView.setText(appName);
            if (holder.appIconView.getTag() == null || !holder.appIconView.getTag().equals("pkg://" + packageName)) {
                Picasso.with(BearSMg.this).load("pkg://" + packageName)
                        .placeholder(R.drawable.icon_app)
                        .error(R.drawable.icon_app)
                        .into(holder.appIconView, null);
                holder.appIconView.setTag("pkg://" + packageName);
            }

            switch (mode) {
                case MODE_SELECT:
                    holder.lockIconView.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // Listeners are set again on every bind because rows are recycled across
                    // packages. The checked state always comes from selectedPackages, not from the
                    // view.
                    holder.checkBox.setChecked(selectedPackages.contains(packageName));
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Toggles membership, then refreshes the count label and button the
                            // same way onPostExecute does. For example, unticking the only
                            // selected app drops the count to 0 and disables the button.
                            if (selectedPackages.contains(packageName)) {
                                selectedPackages.remove(packageName);
                            } else {
                                selectedPackages.add(packageName);
                            }

                            if (lockAppNumView != null && mode == MODE_SELECT) {
                                int lockNum = selectedPackages.size();
                                lockAppNumView.setText(getString(R.string.lock_app_num, String.valueOf(lockNum)));

                                if (lockNum > 0) {
                                    lockButton.setBackgroundResource(R.drawable.junk_clean_btn_bg);
                                    lockButtonLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            if (!AppUtils.isPasswordSet(BearSMg.this)) {
                                                Intent dialogIntent = new Intent(CarrotPt.ACTION_SETUP, null, BearSMg.this, CarrotPt.class);
                                                startActivity(dialogIntent);
                                            } else if (!OverlayPermission.isGranted(BearSMg.this)) {
                                                startActivity(new Intent(BearSMg.this, CarrotUAG.class));
                                            } else {
                                                changeMode(MODE_FLAGGED);
                                            }
                                        }
                                    });
                                } else {
                                    lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                                    lockButtonLayout.setOnClickListener(null);
                                }
                            }

                            // Resyncs the box with the list after the click, so the view always
                            // matches selectedPackages.
                            holder.checkBox.setChecked(selectedPackages.contains(packageName));
                        }
                    });

                    // A click anywhere on the row has the same effect as the checkbox.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (selectedPackages.contains(packageName)) {
                                selectedPackages.remove(packageName);
                            } else {
                                selectedPackages.add(packageName);
                            }

                            if (lockAppNumView != null && mode == MODE_SELECT) {
                                int lockNum = selectedPackages.size();
                                lockAppNumView.setText(getString(R.string.lock_app_num, String.valueOf(lockNum)));

                                if (lockNum > 0) {
                                    lockButton.setBackgroundResource(R.drawable.junk_clean_btn_bg);
                                    lockButtonLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View view) {
                                            if (!AppUtils.isPasswordSet(BearSMg.this)) {
                                                Intent dialogIntent = new Intent(CarrotPt.ACTION_SETUP, null, BearSMg.this, CarrotPt.class);
                                                startActivity(dialogIntent);
                                            } else if (!OverlayPermission.isGranted(BearSMg.this)) {
                                                startActivity(new Intent(BearSMg.this, CarrotUAG.class));
                                            } else {
                                                changeMode(MODE_FLAGGED);
                                            }
                                        }
                                    });
                                } else {
                                    lockButton.setBackgroundColor(getResources().getColor(R.color.guide_start_btn_color_disabled));
                                    lockButtonLayout.setOnClickListener(null);
                                }
                            }

                            holder.checkBox.setChecked(selectedPackages.contains(packageName));
                        }
                    });
                    break;

                case MODE_FLAGGED:
                case MODE_ADDABLE:
                    holder.lockIconView.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);

                    // The icon reflects lockStates. A tap toggles the provider value and then
                    // redraws this icon. The row stays in the current cursor until the next
                    // reload, so an app unflagged in FLAGGED mode stays visible with the unflagged
                    // icon.
                    updateLockIcon(holder.lockIconView, packageName);
                    holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            toggleLock(packageName, appName);
                            updateLockIcon(holder.lockIconView, packageName);
                        }
                    });
                    break;
                default:
                    break;
            }

            // The divider is hidden on the first data row: position 0 gives GONE, and any later
            // row gives VISIBLE.
            int position = cursor.getPosition();
            holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        }

        /**
         * A package missing from lockStates is treated as unflagged. Outside FLAGGED and ADDABLE
         * the icon is left as it is.
         */
        private void updateLockIcon(ImageView iconView, String packageName) {
            switch (mode) {
                case MODE_FLAGGED:
                case MODE_ADDABLE: {
                    boolean locked = lockStates.containsKey(packageName) ? lockStates.get(packageName) : false;
                    iconView.setImageResource(locked ? lockedIconRes : unlockedIconRes);
                    break;
                }
            }

        }
    }

    /**
     * Flips one package's flag in FLAGGED or ADDABLE mode and does nothing in SELECT mode. The
     * current value comes from lockStates and the opposite value is written. When locked is true,
     * lockKey is set to 0 and the toast uses unlockedMessageRes. The return value is always true.
     */
    private boolean toggleLock(String packageName, String appName) {
        switch (mode) {
            case MODE_SELECT:
                break;
            case MODE_FLAGGED:
            case MODE_ADDABLE:
                boolean locked = lockStates.containsKey(packageName) ? lockStates.get(packageName) : false;
                ContentValues values = new ContentValues();
                if (locked) {
                    values.put(lockKey, 0);
                } else {
                    values.put(lockKey, 1);
                    if (pageTarget == PAGE_APPS_LOCKER)
                    {
                        // Tracking fires only when a flag is being set, with the event name built
                        // as app name, underscore, package name, as in "Notes_org.sample.notes".
                        // Tracking exceptions are swallowed so the update still runs.
                        String eventName = appName+"_"+packageName;
                        if( this != null )
                        {
                            try {
                                EventTracker.getInstance(this).track("applock", eventName, null);
                            } catch (Exception e) {

                            }
                        }
                    }
                    else if( pageTarget == PAGE_IGNORE_LIST )
                    {
                        String eventName = appName+"_"+packageName;
                        if( this != null )
                        {
                            try {
                                EventTracker.getInstance(this).track("ignorelist", eventName, null);
                            } catch (Exception e) {

                            }
                        }
                        Analytics.sendEvent(this, "ignorelist", "add");
                    }

                }
                // Updates every row for the package. If 0 rows change, the cache, the changed flag
                // and the toast are all left untouched.
                int result = getContentResolver().update(AppsProvider.contentUri, values, "PACKAGE_NAME='" + packageName + "'", null);
                if (result > 0) {
                    changed = true;
                    lockStates.put(packageName, !locked);

                    Toast.makeText(BearSMg.this, getString(locked ? unlockedMessageRes : lockedMessageRes, appName), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return true;
    }

    /**
     * Child views of one list row, stored as the row's tag by newView.
     */
    static final class ViewHolder {
        TextView appNameView;
        CheckBox checkBox;
        ImageView lockIconView;
        ImageView appIconView;
        LinearLayout optionLayout;
        View dividerView;
    }

    /**
     * Builds the filter: the app is not uninstalled and is not this app's own package. SELECT
     * sorts recommended apps first, FLAGGED requires lockKey = 1, ADDABLE requires lockKey = 0,
     * and APP_TYPE 1 and the name search are appended when they apply. For the ignore list in
     * FLAGGED mode with the search "ca", this adds (IS_CLEAN_WHITE = 1), (APP_TYPE= 1) and
     * (APP_NAME LIKE '%ca%' ). The result is null if the query throws.
     */
    private Cursor queryApps(String searchStr) {
        String where = "(APP_IS_UNINSTALL = 0) AND (PACKAGE_NAME != '" + getPackageName() + "')";
        String sortOrder = "APP_NAME COLLATE LOCALIZED ASC";
        switch (mode) {
            case 0: {
                sortOrder = "APP_IS_RECOMMENDED_LOCK DESC, APP_NAME ASC";
                break;
            }
            case 1: {
                where += (" AND (" + lockKey + " = 1)");
                break;
            }
            case 2: {
                where += (" AND (" + lockKey + " = 0)");
                break;
            }
        }
        if (systemAppsOnly) {
            where += " AND (APP_TYPE= 1)";
        }

        if (!TextUtils.isEmpty(searchStr)) {
            // Quotes in the search text are doubled so they stay inside the SQL literal
            where += (" AND (APP_NAME LIKE '%" + searchStr.replace("'", "''") + "%' )");
        }

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(AppsProvider.contentUri, null, where, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Per-page configuration assigned in onCreate: showSettingMenu gates the settings item,
     * notifyOnPause and finishOnPause control onPause, systemAppsOnly restricts queries, and
     * noAppsFound is written by each load.
     */
    private boolean showSettingMenu;
    private boolean notifyOnPause;
    private boolean systemAppsOnly;
    private boolean finishOnPause;
    private boolean noAppsFound;

    /**
     * Title, action, toast and icon resources, chosen per page in onCreate and read by mode.
     */
    private int titleResMode0;
    private int titleResMode1;
    private int titleResMode2;
    private int actionTextRes;
    private int lockedMessageRes;
    private int unlockedMessageRes;
    private int lockedIconRes;
    private int unlockedIconRes;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apps_status_manager_menu, menu);
        // The items are kept so that updateMenuItems can change their visibility after each
        // reload.
        settingMenuItem = menu.findItem(R.id.setting);
        addMenuItem = menu.findItem(R.id.action_add);

        updateMenuItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (mode == MODE_ADDABLE) {
                changeMode(MODE_FLAGGED);
                return result;
            }
            finish();
        } else if (id == R.id.setting) {
            startActivity(new Intent(this, CarrotSt.class));
        } else if (id == R.id.action_add) {
            changeMode(mode + 1);
        }
        result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    protected void onResume() {
        // Clearing changed here limits the event in onPause to toggles made during this visit.
        super.onResume();


        changed = false;

        if( pageTarget == PAGE_APPS_LOCKER )
        {
            Analytics.sendEvent(this, "appslocker", "null");
        }
        else
        {
            Analytics.sendEvent(this, "ignorelist", "null");
        }

    }



    @Override
    protected void onPause() {
        // The lock service is started on every pause, whichever page is shown.
        super.onPause();

        AppLockService.startIfNotRunning(this);

        // Only the apps locker page announces toggles when paused.
        if (notifyOnPause && changed) {
            EventBus.getDefault().post(new LockSettingsChangedEvent());
        }

        // The apps locker page closes once it loses focus, except in SELECT mode. This lets the
        // password and permission screens started from the lock button return to this selection.
        if (finishOnPause) {
            if (mode != MODE_SELECT) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 104) {
            if (!OverlayPermission.isGranted(this)) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == MODE_ADDABLE) {
                changeMode(MODE_FLAGGED);
                return true;
            }
            boolean interstitialShown = new AdManager( getApplicationContext(), 38).show(null, null, null);
            if( interstitialShown )
                RatingPrefs.recordShown(getApplicationContext(), 38);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (adLoadTask != null) {
            adLoadTask.release();
            adLoadTask = null;
        }

        if (interstitialLoadTask != null) {
            interstitialLoadTask.release();
            interstitialLoadTask = null;
        }
    }

    /**
     * After a pattern is created during SELECT mode, the flow continues: the user is sent to
     * CarrotUAG if the overlay permission is missing, and otherwise the selection is committed
     * through changeMode.
     */
    public void onEventMainThread(PatternCreatedEvent event) {
        if (mode == MODE_SELECT && event != null) {

            if (!OverlayPermission.isGranted(this)) {
                startActivity(new Intent(this, CarrotUAG.class));
            } else {
                changeMode(MODE_FLAGGED);
            }
        }
    }

    /**
     * Acts only in SELECT mode. A true flag commits the selection through changeMode, and a false
     * flag closes the page.
     */
    public void onEventMainThread(BooleanHolder event) {
        if (mode == MODE_SELECT && event != null) {
            if( event.flag )
            changeMode(MODE_FLAGGED);
            else
            finish();
        }
    }

}
