/*
 * Lists the apps stored in AppsProvider (rows with APP_IS_UNINSTALL = 0) and lets the user search,
 * sort, select, open, uninstall and back up APKs. Queries combine a selection string with the
 * current sortSql ORDER BY clause and feed AppsCursorAdapter. BackupStateTask loads
 * "package:version" keys from BackupAppsProvider into backedUpKeys, which bindView uses to mark
 * rows that already have a backup. Selection changes arrive through the AppSelection listener
 * callbacks and are posted to UiMessageHandler. The handler either opens a per-app OperationDialog
 * or, in select mode, updates the bottom action layout. Backups run one app at a time: each
 * SingleAppBackupTask's finish callback starts the next one, and handler messages update the
 * bottom sheet's progress and result.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.apps.SingleAppBackupTask;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.AppBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.selection.AppSelection;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.AppsChangedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.AppRemovedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.AppInstalledEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.AppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.BackupAppsProvider;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.DataSyncHelper;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.model.ForcedSyncAppListRunnable;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.BaseDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.GeelyNF;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.GeelyPNV;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.OperationDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.ScrollDetectableListView;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.SortOrderDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DailyCheckTask;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DialogFactory;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.RatingPrefs;
import com.squareup.picasso.Picasso;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import de.greenrobot.event.EventBus;

/**
 * Handles clicks on the three action layouts (open, uninstall, backup) and receives
 * AppSelection.SelectionListener callbacks. All four of those callbacks call requestUiUpdate, so
 * every selection change is rendered later on the main looper rather than inside the selection
 * call.
 */
public class BearMg extends BaseActivity implements View.OnClickListener, AppSelection.SelectionListener {

    ScrollDetectableListView appListView;
    AppsCursorAdapter adapter;

    BottomSheetLayout backupBottomSheet;
    View backupSheetView;
    LinearLayout actionLayout;
    LinearLayout openLayout;
    LinearLayout uninstallLayout;
    LinearLayout backupLayout;
    TextView fileCountText;
    TextView completeNumText;
    TextView progressText;
    TextView backupPathText;
    TextView backupViewButton;
    TextView emptyView;
    EditText searchEdit;
    ImageView searchDeleteButton;
    GeelyNF backupAdView;
    View headerView;
    View headerAdDivider;
    GeelyPNV vrAdView;
    View blankView;
    SmoothProgressBar backupProgressBar;
    private LinearLayout initProgressLayout;
    LinearLayout progressLayout;
    LinearLayout completeLayout;

    AppSelection selectionManager;
    /**
     * Index into setSortOrder's cases 0 to 5. onCreate overwrites the initial 0 with 5, so the
     * list starts sorted by last-modified value, newest first. The sort dialog and BackupStateTask
     * read it again so a chosen order survives reloads.
     */
    public int sortOrderIndex = 0;
    private int searchBoxHeight = 0;
    private int listHeight, listPadding;

    private ImageView closeButton;
    private RelativeLayout searchBoxLayout;
    private Toolbar toolbar;
    AdManager adLoader;
    /**
     * Kept so onDestroy can cancel the most recent backup-state load.
     */
    private BackupStateTask backedUpTask;
    /**
     * Holds "packageName:version" strings from the backup provider. A row shows its backed-up mark
     * only when its own package and version string match an entry exactly.
     */
    private HashSet<String> backedUpKeys;
    /**
     * The one backup task in flight. It is null between tasks and after the last one finishes, so
     * the cancel dialog cancels only a task that is still running.
     */
    SingleAppBackupTask currentBackupTask;
    /**
     * Created in onCreate on the main thread, so every message it handles touches views on the UI
     * thread even when it was sent from a backup callback.
     */
    private UiMessageHandler uiHandler;
    BaseDialog cancelBackupDialog;

    /**
     * Counts only tasks that finished with RESULT_OK. The completion text derives the failure
     * count as totalBackupCount minus this value.
     */
    int successCount = 0;
    /**
     * 1-based position of the app being backed up, shown as "2/3" in the progress text when the
     * second of three apps starts.
     */
    int currentBackupIndex = 0;
    int totalBackupCount = 0;
    String currentAppName = "";
    /**
     * Sum of the appSizeValue of the selected apps. It feeds both the selection title and the
     * progress denominator. For example, selecting apps of 10 MB and 20 MB gives 30 MB, and
     * deselecting the first leaves 20 MB.
     */
    long selectedTotalSize = 0;
    /**
     * Running total of the amounts reported by onProgress. It is reset to 0 at each startBackup
     * and is divided by selectedTotalSize to get the progress percentage.
     */
    long backedUpSize = 0;
    boolean allSelected = false;
    /**
     * True from TYPE_BACKUP_STARTED until TYPE_BACKUP_COMPLETED or a confirmed cancel. While it is
     * true, the sheet's button, the back key and sheet dismissal ask to cancel instead of closing.
     */
    boolean backingUp = false;
    /**
     * When false, selecting an app opens the per-app dialog and rows show the "more" icon. When
     * true, rows show checkboxes and the bottom action layout reflects the whole selection.
     */
    boolean selectMode = false;
    DailyCheckTask backupAdTask;
    /**
     * ORDER BY clause passed to every provider query. APP_TYPE ASC is always the first key, so
     * rows are grouped by type before the chosen order applies.
     */
    String sortSql = "APP_TYPE ASC, APP_NAME  COLLATE LOCALIZED ASC ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size class. Only the large
        // and xlarge classes count as tablets and keep free rotation.
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);

        boolean isTablet = (xlarge || large);
        if(!isTablet) {
            // keep this activity fix to portrait mode on phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_apps_manager);
        // Created before selectionManager because AppSelection's callbacks route to
        // requestUiUpdate, which posts through this handler.
        uiHandler = new UiMessageHandler(this);

        // Passes this activity, which implements AppSelection.SelectionListener.
        selectionManager = new AppSelection(this);
        backedUpKeys = new HashSet<String>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.apps_manager));
        listHeight = getResources().getDimensionPixelSize(R.dimen.search_box_layout_height);
        searchBoxHeight = getResources().getDimensionPixelSize(R.dimen.margin_48);
        listPadding = getResources().getDimensionPixelSize(R.dimen.margin_48);
        // The counters and flags below are reset here as well as in their initializers.
        // setSortOrder(5) then produces "APP_TYPE ASC, APP_LAST_MODI_VALUE DESC ".
        sortOrderIndex = 5;
        allSelected = false;
        backingUp = false;
        totalBackupCount = 0;
        selectedTotalSize = 0;
        backedUpSize = 0;
        successCount = 0;
        currentBackupIndex = 0;
        currentAppName = "";

        appListView = (ScrollDetectableListView) findViewById(R.id.installed_app_lv);
        emptyView = (TextView) findViewById(R.id.select_file_empty);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.apk_search_box_layout);
        searchEdit = (EditText) findViewById(R.id.app_search_edit);
        searchDeleteButton = (ImageView) findViewById(R.id.app_search_delete);

        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        fileCountText = (TextView) findViewById(R.id.file_count);
        openLayout = (LinearLayout) findViewById(R.id.action_open_layout);
        uninstallLayout = (LinearLayout) findViewById(R.id.action_uninstall_layout);
        backupLayout = (LinearLayout) findViewById(R.id.action_backup_layout);
        uninstallLayout.setOnClickListener(this);
        backupLayout.setOnClickListener(this);
        openLayout.setOnClickListener(this);

        backupBottomSheet = (BottomSheetLayout) findViewById(R.id.backup_bottom_sheet);

        backupBottomSheet.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.backup_apps_bottomsheet_peek_height));
        // This setting stays on until TYPE_BACKUP_COMPLETED turns it off. Until then, back presses
        // reach onKeyDown, which decides between the cancel dialog and dismissal.
        backupBottomSheet.setIgnoreTouchEventAndBackKeyEvent(true);

        // Inflated without a parent. It is attached only when TYPE_BACKUP_STARTED calls
        // showWithSheetView, and its child views are looked up once here and reused for every
        // backup.
        backupSheetView = LayoutInflater.from(this).inflate(R.layout.apps_backup_bottom_sheet, null);
        progressLayout = (LinearLayout) backupSheetView.findViewById(R.id.backup_progress_layout);
        completeLayout = (LinearLayout) backupSheetView.findViewById(R.id.backup_complete_layout);
        progressText = (TextView) backupSheetView.findViewById(R.id.progress_text);
        backupProgressBar = (SmoothProgressBar) backupSheetView.findViewById(R.id.backup_progressbar);
        completeNumText = (TextView) backupSheetView.findViewById(R.id.complete_num);
        backupPathText = (TextView) backupSheetView.findViewById(R.id.backup_path_text);
        blankView = backupSheetView.findViewById(R.id.blank_view);
        backupAdView = (GeelyNF) backupSheetView.findViewById(R.id.backup_ad);
        backupViewButton = (TextView) backupSheetView.findViewById(R.id.backup_view_btn);
        closeButton = (ImageView) backupSheetView.findViewById(R.id.close_btn);

        initProgressLayout = (LinearLayout) findViewById(R.id.init_apk_progress_layout);

        setSortOrder(sortOrderIndex);
        // The first cursor is shown immediately. reloadList at the end of setup hides the list and
        // swaps in a fresh cursor once BackupStateTask completes.
        Cursor cursor = queryUninstalledApps();
        if (adapter == null) {
            adapter = new AppsCursorAdapter(BearMg.this, cursor);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // The header holds the list ad. It is added before setAdapter, the order ListView requires
        // on older platform versions, and is hidden again if the ad fails.
        headerView = inflater.inflate(R.layout.apps_manager_lv_headerview_layout, null, false);
        vrAdView = (GeelyPNV) headerView.findViewById(R.id.vr_ad);
        headerAdDivider = headerView.findViewById(R.id.top_list_ad_divider);
        appListView.addHeaderView(headerView);

        appListView.setAdapter(adapter);
        // Rows install their own click and long-click listeners in bindView, so the list-level
        // item listeners are cleared.
        appListView.setOnItemClickListener(null);
        appListView.setOnItemLongClickListener(null);
        // Starts with the list hidden behind the init progress layout until the backed-up keys are
        // loaded.
        reloadList(false);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    searchDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    searchDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Cursor cursor = null;
                String selection = "APP_IS_UNINSTALL = 0";
                String edStr = searchEdit.getText().toString();
                // Example: typing O'Neil gives "(APP_IS_UNINSTALL = 0) AND (APP_NAME LIKE
                // '%O''Neil%' )". An empty box falls back to the unfiltered selection.
                if (!TextUtils.isEmpty(edStr)) {
                    // quotes are doubled so the text stays inside the SQL literal
                    selection = "(APP_IS_UNINSTALL = 0) AND (APP_NAME LIKE '%" + edStr.replace("'", "''") + "%' )";
                }
                if(adapter != null) {
                    cursor = queryApps(selection);
                    // When nothing matches, the adapter keeps its previous cursor and the empty
                    // one is closed; only the list is hidden behind the empty view.
                    if(cursor == null || cursor.getCount() <= 0) {
                        if(cursor != null) {
                            cursor.close();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        appListView.setVisibility(View.GONE);
                    } else {
                        adapter.changeCursor(cursor);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        appListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Enter runs the same filtered query as afterTextChanged, then hides the keyboard.
        // Returning true consumes the key so no newline reaches the field.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Cursor cursor = null;
                    String selection = "APP_IS_UNINSTALL = 0";
                    if(searchEdit != null) {
                        String edStr = searchEdit.getText().toString();
                        if (!TextUtils.isEmpty(edStr)) {
                            // quotes are doubled so the text stays inside the SQL literal
                            selection = "(APP_IS_UNINSTALL = 0) AND (APP_NAME LIKE '%" + edStr.replace("'", "''") + "%' )";
                        }

                        if(adapter != null) {
                            cursor = queryApps(selection);
                            if (cursor == null || cursor.getCount() <= 0) {
                                if(cursor != null) {
                                    cursor.close();
                                }
                                emptyView.setVisibility(View.VISIBLE);
                                appListView.setVisibility(View.GONE);
                            } else {
                                adapter.changeCursor(cursor);
                                adapter.notifyDataSetChanged();
                                emptyView.setVisibility(View.GONE);
                                appListView.setVisibility(View.VISIBLE);
                            }
                        }

                        AppUtils.hideKeyboard(BearMg.this);
                    }


                    return true;
                }
                return false;
            }
        });

        searchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the unfiltered list first. Clearing the text below then fires
                // afterTextChanged, which runs the unfiltered query again and resets the empty
                // view.
                refreshCursor();

                searchDeleteButton.setVisibility(View.GONE);
                searchEdit.setText("");
            }
        });

        appListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // hide the keyboard
                AppUtils.hideKeyboard(BearMg.this);
                // Returning false leaves the touch to the list, so scrolling and row clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        backupViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button reads Cancel during a backup and View afterwards, matching the
                // text set in reloadList and in the handler.
                if(backingUp) {
                    showCancelBackupDialog();
                } else {
                    startActivity(new Intent(BearMg.this, BearBH.class));
                    backupBottomSheet.dismissSheet();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupBottomSheet.dismissSheet();
                // Reloads so the new backed-up marks are drawn after the sheet closes.
                reloadList(false);
            }
        });

        // Load Ad
        adLoader = new AdManager(this, 1, 12);
        adLoader.adType = 2;
        adLoader.setCallback(new AdManager.AdCallback() {
            @Override
            public void onAdLoaded(AdResult ad) {
                // On load, the header, divider and ad view are made visible, the ad's clickView is
                // registered as its only click target, and its extra view is hidden.
                headerView.setVisibility(View.VISIBLE);
                headerAdDivider.setVisibility(View.VISIBLE);
                vrAdView.setVisibility(View.VISIBLE);
                List<View> clickViews = new ArrayList<>();
                clickViews.add(vrAdView.clickView);
                adLoader.show(vrAdView, clickViews, null);
                vrAdView.extraView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed() {
                // On failure, the whole header is hidden so no empty space stays above the list.
                headerView.setVisibility(View.GONE);
                headerAdDivider.setVisibility(View.GONE);
                vrAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClicked() {

            }
        });
        adLoader.load();


        // Registers for the three app events handled at the end of the class; onDestroy
        // unregisters. With this EventBus, onEventMainThread runs on the main thread and plain
        // onEvent runs on the posting thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Copies one row's values into a new AppBean. The long-click handler, the option-area click
     * and toggleApp use it to hand a row to AppSelection.
     */
    static AppBean buildAppBean(String name, String version,
                                long size, String path,
                                String pkgName, int appType) {
        AppBean bean = new AppBean();
        bean.appName = name;
        bean.appVersion = version;
        bean.appSizeValue = size;
        bean.apkPath = path;
        bean.packageName = pkgName;
        bean.appType = appType;
        return bean;
    }

    @Override
    public void onClick(View view) {
        // With nothing selected, the action buttons do nothing. After any action, the selection is
        // cleared, which posts the empty-selection update that hides the action layout.
        if(selectionManager.getSelectedApps().isEmpty()) {
            return;
        }
        switch (view.getId()) {
            case R.id.action_backup_layout:
                // Must run before the selection is cleared, because startBackup reads the selected
                // apps to build its backup list.
                startBackup();

                clearSelectionAndRefresh();
                break;
            case R.id.action_open_layout:
                // Open and uninstall act only on a single selection. The handler already hides
                // those two buttons when more than one app is selected.
                if(selectionManager.selectedApps.size() == 1) {
                    AppListDefaults.openApp(this, selectionManager.getSelectedApps().get(0).packageName);
                    Analytics.logEvent(BearMg.this, "appsmanager", "open");
                }

                clearSelectionAndRefresh();
                break;
            case R.id.action_uninstall_layout:
                if(selectionManager.selectedApps.size() == 1) {
                    AppListDefaults.uninstallApp(this, selectionManager.getSelectedApps().get(0).packageName);
                    Analytics.logEvent(BearMg.this, "appsmanager", "uninstall");
                }

                clearSelectionAndRefresh();
                break;
        }

        clearSelectionAndRefresh();
    }

    /**
     * Starts the ad check for the result sheet, posts TYPE_BACKUP_STARTED, resets the counters,
     * sums the selected sizes and starts the backup chain at index 0. It returns without effect
     * when nothing is selected, so the chain never starts with an empty list.
     */
    void startBackup() {
        if(selectionManager.selectedApps.size() <= 0) {
            return;
        }

        backupAdTask = new DailyCheckTask(this, 31, new DailyCheckTask.CheckCallback() {
            @Override
            public void onSkipped() {
                // With no ad, the blank spacer takes the ad's place in the sheet.
                blankView.setVisibility(View.VISIBLE);
                backupAdView.setVisibility(View.GONE);
            }

            @Override
            public void onResult(AdResult adResult) {
                // recordShown is reached only for display types 1 and 2; a null result or any other
                // type returns before it.
                if(adResult == null) {
                    return;
                }
                if(adResult.displayType == 1) {
                    AdManager adLoader = new AdManager(getApplicationContext(), 31);
                    adLoader.show(null, null, null);
                } else {
                    if(adResult.displayType != 2) {
                        return;
                    }
                    GeelyNF nativeAdView = backupAdView;
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(nativeAdView.clickView);
                    new AdManager(nativeAdView.getContext(), 31).show(nativeAdView.adLayout, clickViews, null);
                    blankView.setVisibility(View.GONE);
                    backupAdView.setVisibility(View.VISIBLE);
                    // A native ad that arrives while the sheet is peeking expands it so the ad can
                    // be seen.
                    if(backupBottomSheet.isSheetShowing()) {
                        backupBottomSheet.expandSheet();
                    }
                }
                RatingPrefs.recordShown(getApplicationContext(), 31);
            }
        }, false);
        backupAdTask.execute();

        List<AppBean> result = selectionManager.getSelectedApps();
        // For three selected apps, the logged event becomes "backup(3)".
        String extra = "(" + result.size() + ")";

        // The message is queued, so the sheet appears after this method returns. By then the
        // counters below are set and the first task has started.
        uiHandler.sendMessage(uiHandler.obtainMessage(UiMessageHandler.TYPE_BACKUP_STARTED));

        totalBackupCount = result.size();
        successCount = 0;
        backedUpSize = 0;
        selectedTotalSize = 0;
        // Gives the progress denominator. For apps of 10 MB and 20 MB, selectedTotalSize becomes
        // 30 MB.
        for(int i=0;i<totalBackupCount;++i) {
            selectedTotalSize += result.get(i).appSizeValue;
        }

        backupNext(result, 0);

        Analytics.logEvent(BearMg.this, "appsmanager", "backup" + extra);
    }

    public void clearSelectionAndRefresh() {
        selectionManager.clear();
        requestUiUpdate();
    }

    /**
     * Backs up selectedApps[index] and, in that task's onFinished, calls itself with index + 1, so
     * tasks run strictly one after another. When index equals the list size, no task starts and
     * TYPE_BACKUP_COMPLETED is posted. For two apps: call 0 starts A, A's finish calls 1 and
     * starts B, and B's finish calls 2, which posts completion.
     */
    private void backupNext(final List<AppBean> selectedApps, final int index) {
        final AppBean backupApp = index < selectedApps.size() ? selectedApps.get(index) : null;
        if(backupApp != null) {
            currentBackupTask = new SingleAppBackupTask(BearMg.this,
                    backupApp.apkPath, backupApp.appName, backupApp.appVersion,
                    new SingleAppBackupTask.BackupCallback() {
                        @Override
                        public void onStart() {
                            // Recorded at task start, so the progress text names the app whose
                            // bytes are being counted.
                            currentBackupIndex = index + 1;
                            currentAppName = selectedApps.get(index).appName;
                        }
                        @Override
                        public void onProgress(long backupSize) {
                            // Each report is added to the running total, so the argument is
                            // treated as an increment, and every report posts a progress redraw.
                            backedUpSize += backupSize;
                            uiHandler.sendMessage(uiHandler.obtainMessage(UiMessageHandler.TYPE_APPLY_BACKUP_PROGRESS));
                        }
                        @Override
                        public void onFinished(int resultCode, File backupApk) {
                            if(resultCode == SingleAppBackupTask.RESULT_OK) {
                                // On success, the bean's apkPath is repointed at the backup file.
                                // Failures change nothing here and show up only as total minus
                                // successCount.
                                backupApp.apkPath = backupApk.getAbsolutePath();
                                successCount++;
                            }
                            // Cleared before the next task is created, so the cancel dialog never
                            // holds a finished task.
                            currentBackupTask = null;
                            backupNext(selectedApps, index + 1);
                        }
                    });
            currentBackupTask.execute();
        }

        if(index == selectedApps.size()) {
            uiHandler.sendMessage(uiHandler.obtainMessage(UiMessageHandler.TYPE_BACKUP_COMPLETED));
        }
    }

    /**
     * The base filter that the search queries extend with an APP_NAME LIKE clause.
     */
    private Cursor queryUninstalledApps() {
        return queryApps("APP_IS_UNINSTALL = 0");
    }

    /**
     * Returns null if the provider throws or returns no cursor. Callers either treat null as an
     * empty result or pass it to changeCursor, which empties the list. The order comes from
     * sortSql at call time, so setSortOrder must run before the query to take effect.
     */
    private Cursor queryApps(String selection) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(AppsProvider.contentUri,
                    null, selection, null, sortSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Rebuilds sortSql from the index and returns it. It does not store the index; callers set
     * sortOrderIndex themselves. Example: index 3 gives "APP_TYPE ASC, APP_SIZE_VALUE DESC ".
     */
    String setSortOrder(int orderIndex) {
        sortSql = "APP_TYPE ASC, ";
        switch (orderIndex) {
            case 0:
                sortSql += "APP_NAME  COLLATE LOCALIZED ASC ";
                break;
            case 1:
                sortSql += "APP_NAME  COLLATE LOCALIZED DESC ";
                break;
            case 2:
                sortSql += "APP_SIZE_VALUE ASC ";
                break;
            case 3:
                sortSql += "APP_SIZE_VALUE DESC ";
                break;
            case 4:
                sortSql += "APP_LAST_MODI_VALUE ASC ";
                break;
            case 5:
                sortSql += "APP_LAST_MODI_VALUE DESC ";
            default:
                break;
        }
        return sortSql;
    }

    /**
     * Re-queries the unfiltered list with the current sortSql. CursorAdapter.changeCursor closes
     * the previous cursor, and any search text no longer filters the rows.
     */
    public void refreshCursor() {
        Cursor cursor = queryUninstalledApps();
        if(adapter != null) {
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the sheet to its progress state, clears the selection, hides the search box and list,
     * and shows the init progress. BackupStateTask then reloads the backed-up keys and a fresh
     * cursor and reveals the list. With refreshDatabase, the app database is synced first and the
     * task starts only when the sync reports ready.
     */
    public void reloadList(boolean refreshDatabase) {
        progressLayout.setVisibility(View.VISIBLE);
        completeLayout.setVisibility(View.GONE);
        searchBoxLayout.setVisibility(View.GONE);
        // The button text follows backingUp, so a reload during a backup keeps Cancel.
        backupViewButton.setText(backingUp ? R.string.cancel : R.string.backup_view);
        backupAdView.setVisibility(View.GONE);
        blankView.setVisibility(View.VISIBLE);

        selectionManager.clear();
        selectedTotalSize = 0;

        appListView.setVisibility(View.GONE);
        initProgressLayout.setVisibility(View.VISIBLE);

        if(refreshDatabase) {
            // Empties the list while the sync runs, so rows from stale data are not clicked.
            adapter.changeCursor(null);
            // refresh the app database, then reload the backup state
            DataSyncHelper syncHelper = DataSyncHelper.getInstance(this);
            DataSyncHelper.AppListListener listener = new DataSyncHelper.AppListListener() {
                @Override
                public void onAppListReady() {
                    backedUpTask = new BackupStateTask();
                    backedUpTask.execute();
                }
            };
            syncHelper.listeners.add(listener);
            // The forced sync runs on a pooled background thread. The listener added above starts
            // BackupStateTask when the app list is ready.
            Executors.newCachedThreadPool().execute(new ForcedSyncAppListRunnable(syncHelper));
        } else {
            backedUpTask = new BackupStateTask();
            backedUpTask.execute();

            // Redraws the current rows at once. BackupStateTask swaps in a new cursor when it
            // finishes.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelected() {
        requestUiUpdate();
    }

    @Override
    public void onDeselected() {
        requestUiUpdate();
    }

    @Override
    public void onAdded() {
        requestUiUpdate();
    }

    @Override
    public void onCleared() {
        requestUiUpdate();
    }

    /**
     * Posts rather than updating the UI directly, so the dialog or action bar is built after the
     * current selection change has fully completed.
     */
    private void requestUiUpdate() {
        uiHandler.sendMessage(uiHandler.obtainMessage(UiMessageHandler.TYPE_LIST_SELECTION_CHANGED));
    }

    /**
     * Static with a WeakReference, so queued messages do not keep a destroyed activity alive.
     * Every message type reads and writes the activity's shared fields on the main thread.
     */
    static final class UiMessageHandler extends Handler {
        private static final int TYPE_LIST_SELECTION_CHANGED = 2;
        private static final int TYPE_BACKUP_STARTED = 3;
        private static final int TYPE_APPLY_BACKUP_PROGRESS = 4;
        private static final int TYPE_BACKUP_COMPLETED = 5;

        private final WeakReference<BearMg> mgRef;

        UiMessageHandler(BearMg mg) {
            mgRef = new WeakReference<>(mg);
        }

        @Override
        public void handleMessage(final Message msg) {
            // A message that arrives after the activity has been collected is dropped.
            final BearMg mg = mgRef.get();
            if(mg == null) {
                return; // activity not exists!!
            }

            switch (msg.what) {
                case TYPE_LIST_SELECTION_CHANGED:
                    List<AppBean> list = mg.selectionManager.getSelectedApps();
                    // Outside select mode, a selection means a single tap. The first selected app
                    // gets a dialog with Open, Uninstall and Backup, and dismissing the dialog
                    // clears the selection, which posts another message that lands in the
                    // empty-list branch below.
                    if(list.size() > 0) {
                        final AppBean firstSelectedApp = list.get(0);
                        if(firstSelectedApp == null) {
                            return;
                        }

                        if(!mg.selectMode) {
                            final String apkPath = firstSelectedApp.apkPath;
                            final String appName = firstSelectedApp.appName;
                            final String packageName = firstSelectedApp.packageName;
                            final int appType = firstSelectedApp.appType;
                            final OperationDialog appDialog = new OperationDialog(mg);
                            appDialog.addItem(R.drawable.ic_action_open, R.string.open, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppListDefaults.openApp(mg, packageName);
                                    appDialog.dismiss();
                                    Analytics.logEvent(mg, "appsmanager", "open");
                                }
                            });

                            View.OnClickListener uninstallListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only apps of type 1 can be uninstalled. For other types the
                                    // item is dimmed, and a click neither uninstalls nor
                                    // dismisses.
                                    if(appType == 1) {
                                        AppListDefaults.uninstallApp(mg, packageName);
                                        appDialog.dismiss();
                                        Analytics.logEvent(mg, "appsmanager", "uninstall");
                                    }
                                }
                            };
                            boolean available = appType == 1;
                            // uninstall item, dimmed when the app can't be uninstalled
                            View itemView = appDialog.inflater.inflate(R.layout.operation_dialog_item, null);
                            ImageView iconView = (ImageView) itemView.findViewById(R.id.action_icon);
                            ((TextView) itemView.findViewById(R.id.action_text))
                                    .setText(appDialog.activity.getString(R.string.uninstall));
                            iconView.setImageResource(R.drawable.ic_action_delete_black);
                            if(!available) {
                                itemView.findViewById(R.id.action_layout).setAlpha(0.2F);
                            }
                            itemView.setOnClickListener(uninstallListener);
                            appDialog.itemContainer.addView(itemView);

                            appDialog.addItem(R.drawable.ic_action_backup, R.string.backup, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // startBackup runs before dismiss, because the dismiss
                                    // listener clears the selection that startBackup reads.
                                    mg.startBackup();
                                    appDialog.dismiss();
                                }
                            });
                            appDialog.show(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    mg.clearSelectionAndRefresh();
                                }
                            });
                        } else {
                            // In select mode, the action layout reappears if hidden and Backup is
                            // always offered. Example: three apps totalling 45 MB get a title from
                            // bottom_sheet_list_title2 with "3", followed by ", " and the
                            // formatted size.
                            if(mg.actionLayout != null
                                    && mg.actionLayout.getVisibility() == View.GONE) {
                                mg.actionLayout.setVisibility(View.VISIBLE);
                            }

                            mg.backupLayout.setVisibility(View.VISIBLE);

                            if(list.size() > 1) {
                                String countStr = mg.getString(R.string.bottom_sheet_list_title2, String.valueOf(list.size()));
                                String title =  countStr + ", " + AppUtils.formatSize(mg.selectedTotalSize);
                                mg.fileCountText.setText(title);
                                mg.uninstallLayout.setVisibility(View.GONE);
                                mg.openLayout.setVisibility(View.GONE);
                            } else {
                                String countStr = mg.getString(R.string.bottom_sheet_list_title1);
                                String title =  countStr + ", " + AppUtils.formatSize(mg.selectedTotalSize);
                                mg.fileCountText.setText(title);
                                mg.uninstallLayout.setVisibility(firstSelectedApp.appType == 1 ? View.VISIBLE : View.GONE);
                                mg.openLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        // Deselecting the last app ends select mode, resets the select-all state
                        // and redraws the rows without checkboxes.
                        mg.actionLayout.setVisibility(View.GONE);
                        mg.allSelected = false;
                        mg.selectMode = false;
                        mg.adapter.notifyDataSetChanged();
                    }

                    break;
                case TYPE_BACKUP_STARTED:
                    // launch bottomSheet
                    mg.backingUp = true;
                    mg.actionLayout.setVisibility(View.GONE);
                    mg.backupBottomSheet.showWithSheetView(mg.backupSheetView, null);
                    // Dismissing the sheet during a backup asks to cancel instead of closing;
                    // after the backup it reloads the list so new backed-up marks appear. Each
                    // backup's listener serves its own sheet only, so it removes itself.
                    OnSheetDismissedListener dismissListener = new OnSheetDismissedListener() {
                        @Override
                        public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                            mg.backupBottomSheet.removeOnSheetDismissedListener(this);
                            if(mg.backingUp) {
                                mg.showCancelBackupDialog();
                            } else {
                                mg.reloadList(false);
                            }
                        }
                    };
                    mg.backupBottomSheet.addOnSheetDismissedListener(dismissListener);

                    // Resets the sheet to its ready state at 0%, with the result layout hidden.
                    mg.progressText.setText(mg.getResources().getString(R.string.backup_ready));
                    mg.progressLayout.setVisibility(View.VISIBLE);
                    mg.backupProgressBar.setProgress(0);
                    mg.completeLayout.setVisibility(View.GONE);
                    mg.backupViewButton.setText(mg.backingUp ? R.string.cancel : R.string.backup_view);
                    break;
                case TYPE_APPLY_BACKUP_PROGRESS:
                    // Example text: the backuping_app string, then " 2/3(Name)" while the second
                    // of three apps runs.
                    mg.progressText.setText(mg.getResources().getString(R.string.backuping_app)
                            + " " + mg.currentBackupIndex + "/" + mg.totalBackupCount
                            + "(" + mg.currentAppName + ")");
                    // The multiplication happens in long before dividing, so the percentage is not
                    // truncated to 0. For 15,000,000 of 30,000,000 bytes, the result is 50. A zero
                    // total shows 0 instead of dividing.
                    mg.backupProgressBar.setProgress(mg.selectedTotalSize != 0 ? (int)(mg.backedUpSize * 100 / mg.selectedTotalSize) : 0);
                    break;
                case TYPE_BACKUP_COMPLETED:
                    // close bottom sheet if back key pressed
                    mg.backupBottomSheet.setIgnoreTouchEventAndBackKeyEvent(false);
                    mg.backingUp = false;
                    mg.progressLayout.setVisibility(View.GONE);
                    mg.completeLayout.setVisibility(View.VISIBLE);
                    String completedText = mg.getResources().getString(R.string.backup_completed);
                    String countText = "(" + mg.getResources().getString(R.string.success) + ":" + mg.successCount;
                    // The failure part appears only when some task failed. With 3 total and 2
                    // successes, the text reads "(success:2/fail:1)" using the localized words.
                    if(mg.totalBackupCount - mg.successCount > 0) {
                        countText += "/" + mg.getResources().getString(R.string.fail) + ":" + (mg.totalBackupCount - mg.successCount);
                    }
                    countText += ")";
                    String text = completedText + countText;
                    mg.completeNumText.setText(text);
                    String path = mg.getResources().getString(R.string.backup_locate, AppListDefaults.getBackupDir());
                    mg.backupPathText.setText(path);
                    mg.backupViewButton.setText(mg.backingUp ? R.string.cancel : R.string.backup_view);
                    // Zeroed so a later selection starts its size total from nothing.
                    mg.selectedTotalSize = 0;
                    mg.currentAppName = "";
                    break;
            }
        }
    }

    /**
     * Flips allSelected and enters select mode. When turning on, it walks the adapter's current
     * cursor, which may be search-filtered, turns every row into an AppBean, adds them all to the
     * selection and recomputes selectedTotalSize. When turning off, it leaves select mode and
     * clears the selection. onPrepareOptionsMenu reads allSelected to relabel the menu item.
     */
    private void toggleSelectAll() {
        selectMode = true;
        allSelected = !allSelected;
        if(allSelected) {
            List<AppBean> list = new ArrayList<AppBean>();
            Cursor cursor = adapter.getCursor();
            AppBean bean;
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    bean = new AppBean();
                    bean.appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
                    bean.appVersion = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
                    bean.appSizeValue = cursor.getLong(cursor.getColumnIndexOrThrow("APP_SIZE_VALUE"));
                    bean.apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
                    bean.packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
                    bean.appType = cursor.getInt(cursor.getColumnIndexOrThrow("APP_TYPE"));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            selectionManager.addApps(list);
            selectedTotalSize = 0;
            for(int i=0; i< list.size(); ++i) {
                selectedTotalSize += list.get(i).appSizeValue;
            }
        } else {
            selectMode = false;
            selectionManager.clear();
            selectedTotalSize = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads every backup record in the background as "PACKAGE_NAME:APP_VERSION" strings. On the
     * main thread, it then replaces backedUpKeys, re-queries the app list with the current sort
     * and reveals the list.
     */
    final class BackupStateTask extends OmAsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            Cursor cursor = getContentResolver().query(BackupAppsProvider.contentUri,
                    null, "", null, "_id DESC");
            List<String> list = new ArrayList<String>();
            if(cursor != null) {
                // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop adds
                // nothing and an empty key set results.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    list.add(cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME")) + ":"
                    + cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            List<String> result = (List<String>)o;
            // The set is replaced rather than merged, so deleted backups lose their mark.
            backedUpKeys.clear();
            backedUpKeys.addAll(result);

            // Reapplies sortOrderIndex and runs the unfiltered query, so search text left in the
            // box no longer filters after a reload.
            setSortOrder(sortOrderIndex);
            Cursor cursor = queryUninstalledApps();
            if (adapter == null) {
                adapter = new AppsCursorAdapter(BearMg.this, cursor);
            } else {
                adapter.changeCursor(cursor);
            }

            // Only the first completion after reloadList shows the list and search box again.
            if(initProgressLayout.getVisibility() == View.VISIBLE) {
                initProgressLayout.setVisibility(View.GONE);
                appListView.setVisibility(View.VISIBLE);
                searchBoxLayout.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds AppsProvider rows into list items. The trailing true passes CursorAdapter's
     * autoRequery flag.
     */
    final class AppsCursorAdapter extends CursorAdapter {

        public AppsCursorAdapter(Context context, Cursor c) {
            super(context, c, true);
        }

        /**
         * Looks each child view up once and stores it in an AppItemViewHolder tag, so bindView and
         * updateItemCheckbox reuse the references on recycled rows.
         */
        @Override
        public View newView(final Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int layoutRes = R.layout.apps_manager_list_item;
            View view = inflater.inflate(layoutRes, parent, false);
            AppItemViewHolder holder = new AppItemViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.versionView = (TextView) view.findViewById(R.id.version);
            holder.checkboxView = (ImageView) view.findViewById(R.id.checkbox);
            holder.moreView = (ImageView) view.findViewById(R.id.more);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.backedLogoView = (ImageView) view.findViewById(R.id.backed_logo);
            holder.optionLayout = (LinearLayout) view.findViewById(R.id.app_option_layout);
            holder.divider = view.findViewById(R.id.divider);

            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {
            final AppItemViewHolder holder = (AppItemViewHolder)view.getTag();
            final String appSize = cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE"));
            final String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
            final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            final String version = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
            final String backupPath = AppListDefaults.toFileName(appName)
                    + "_" + AppListDefaults.toFileName(version) + ".apk";
            final long sizeValue = cursor.getLong(cursor.getColumnIndexOrThrow("APP_SIZE_VALUE"));
            final int appType = cursor.getInt(cursor.getColumnIndexOrThrow("APP_TYPE"));

            holder.nameView.setText(appName);
            holder.sizeView.setText(appSize);
            holder.versionView.setText("V" + version);
            // The icon tag records which package the view last loaded. A recycled row bound to the
            // same package skips a new Picasso load, while a different package replaces both the
            // image and the tag.
            if(holder.iconView.getTag() == null || !holder.iconView.getTag().equals("pkg://" + packageName)) {
                Picasso.with(BearMg.this)
                        .load("pkg://" + packageName)
                        .placeholder(R.drawable.icon_app)
                        .error(R.drawable.icon_app)
                        .into(holder.iconView, null);
                holder.iconView.setTag("pkg://" + packageName);
            }

            String nameVersion = packageName + ":" + version;
            // The mark needs the exact package and version. A backup of version "1.2" does not
            // mark a row whose installed version is "1.3".
            if(backedUpKeys.contains(nameVersion)) {
                holder.backedLogoView.setVisibility(View.VISIBLE);
            } else {
                holder.backedLogoView.setVisibility(View.GONE);
            }

            // for restoring the status
            updateItemCheckbox(view, packageName);

            int position = cursor.getPosition();
            // Only the first cursor row hides its divider.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside select mode, this toggle selects the app, which leads to the per-app
                    // dialog. In select mode, it adds or removes the app and adjusts the size
                    // total.
                    toggleApp(appName, version, sizeValue, apkPath, packageName, appType);
                    EventBus.getDefault().post(new EventMessage("fb_mobile_achievement_unlocked"));
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on an unselected app enters select mode. It first clears any
                    // earlier selection and total, then toggles the app in and redraws only this
                    // row's checkbox. Pressing an already selected app does nothing, and returning
                    // true stops a click from firing as well.
                    AppBean bean = buildAppBean(
                            appName, version,
                            sizeValue, apkPath,
                            packageName, appType);
                    if(selectionManager != null && !selectionManager.isSelected(bean.packageName)){
                        if(!selectMode) {
                            selectedTotalSize = 0;
                            clearSelectionAndRefresh();
                            selectMode = true;
                        }
                        if(selectionManager.toggle(bean)) {
                            selectedTotalSize +=sizeValue;
                        } else {
                            selectedTotalSize -= sizeValue;
                        }
                        updateItemCheckbox(view, packageName);
                    }
                    return true;
                }
            });

            // In select mode, the option area toggles just as the row does. Otherwise it gets the
            // theme's selectable background, and a tap selects the app outside select mode, which
            // opens the per-app dialog.
            if(selectMode) {
                holder.optionLayout.setBackgroundResource(0);
                holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleApp(appName, version, sizeValue, apkPath, packageName, appType);

                    }
                });
            } else {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
                holder.optionLayout.setBackgroundResource(outValue.resourceId);
                holder.optionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppBean bean = buildAppBean(
                                appName, version,
                                sizeValue, apkPath,
                                packageName, appType);

                        selectMode = false;
                        selectionManager.toggle(bean);

                    }
                });
            }
        }
    }

    /**
     * View references cached in each row's tag by newView.
     */
    static final class AppItemViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView versionView;
        ImageView checkboxView;
        ImageView moreView;
        ImageView iconView;
        ImageView backedLogoView;
        LinearLayout optionLayout;
        View divider;
    }

    /**
     * In select mode, the row shows a checkbox that is filled when its package is selected.
     * Otherwise it shows the "more" icon. Views without a holder tag are left unchanged.
     */
    final void updateItemCheckbox(View view, String packageName) {
        if(view.getTag() instanceof AppItemViewHolder) {
            AppItemViewHolder holder = (AppItemViewHolder)view.getTag();
            if(selectMode) {
                holder.moreView.setVisibility(View.GONE);
                holder.checkboxView.setVisibility(View.VISIBLE);
                if(holder.optionLayout != null
                        && selectionManager != null
                        && selectionManager.isSelected(packageName)) {
                    holder.checkboxView.setImageResource(R.drawable.checkbox_selected);
                } else {
                    holder.checkboxView.setImageResource(R.drawable.checkbox_normal);
                }
            } else {
                holder.moreView.setVisibility(View.VISIBLE);
                holder.checkboxView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In select mode, the app is toggled and its size is added when toggle returns true and
     * subtracted otherwise, then all rows redraw. Example: 10 MB and 20 MB selected gives 30 MB,
     * and toggling the first again leaves 20 MB. Outside select mode, the toggle only feeds the
     * listener that opens the per-app dialog, and the total is untouched.
     */
    public void toggleApp(String appName, String appVersion,
                          long appSizeValue, String apkPath,
                          String packageName, int appType) {
        if(selectionManager != null) {
            if(selectMode) {
                AppBean bean = buildAppBean(appName, appVersion, appSizeValue, apkPath, packageName, appType);
                if (selectionManager.toggle(bean)) {
                    selectedTotalSize += appSizeValue;
                } else {
                    selectedTotalSize -= appSizeValue;
                }
                adapter.notifyDataSetChanged();
            } else {
                AppBean bean = buildAppBean(appName, appVersion, appSizeValue, apkPath, packageName, appType);
                selectMode = false;
                selectionManager.toggle(bean);
            }
        }
    }

    /**
     * Asks before stopping a backup. OK cancels the running task, queues TYPE_BACKUP_COMPLETED to
     * show the result counts, closes the sheet, clears backingUp and reloads the list. Because the
     * message is queued, the handler's completion update runs after the reload has begun.
     */
    final void showCancelBackupDialog() {
        cancelBackupDialog = DialogFactory.createDialog(this,
                null,
                getString(R.string.cancel_backup_dialog_msg),
                R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelBackupDialog.dismiss();
                    }
                }, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(currentBackupTask != null) {
                            currentBackupTask.cancel(true);
                        }
                        uiHandler.sendMessage(uiHandler.obtainMessage(UiMessageHandler.TYPE_BACKUP_COMPLETED));
                        backupBottomSheet.dismissSheet();
                        backingUp = false;
                        reloadList(false);
                        cancelBackupDialog.dismiss();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the sheet, or asks to cancel while backing up. Otherwise it leaves select
        // mode by clearing the selection. Only when neither applies does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(backupBottomSheet.isSheetShowing()) {
                //close bottomSheet
                if(backingUp) {
                    showCancelBackupDialog();
                } else {
                    backupBottomSheet.dismissSheet();
                    reloadList(false);
                }
                return true;
            } else if(selectMode) {
                // clear selection
                clearSelectionAndRefresh();
                selectedTotalSize = 0;
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logEvent(BearMg.this, "appsmanager", "null");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.apps_manager_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem selectAllItem = menu.findItem(R.id.menu_backup_select_all);
        if(selectAllItem != null) {
            // Relabels the menu item to match the current select-all state.
            selectAllItem.setTitle(allSelected ? R.string.unselect_all : R.string.select_all);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the sheet is showing, every menu item is ignored.
        if(backupBottomSheet.isSheetShowing()) {
            return false;
        }

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_backup_hitsory) {
            startActivity(new Intent(BearMg.this, BearBH.class));
        } else if (id == R.id.menu_backup_refresh) {
            if(backupBottomSheet.isSheetShowing()) {
                backupBottomSheet.dismissSheet();
            }
            reloadList(true);
        } else if (id == R.id.menu_backup_select_all) {
            toggleSelectAll();
        } else if (id == R.id.menu_backup_sort) {
             final SortOrderDialog sortOrderDialog = new SortOrderDialog(this, new SortOrderDialog.OnSortChangedListener() {
                 @Override
                 public void onSortChanged(int order) {
                     // Stored so later reloads through BackupStateTask keep the chosen order.
                     // refreshCursor applies it to the unfiltered list.
                     sortOrderIndex = order;
                     setSortOrder(order);
                     refreshCursor();
                 }
             });
             sortOrderDialog.dialog.setContentView(sortOrderDialog.contentView);
             sortOrderDialog.dialog.show();
             Window window = sortOrderDialog.dialog.getWindow();
             // The dialog takes 4/5 of its dialogWidth: a width of 1000 px gives an 800 px window,
             // centred.
             window.setLayout(sortOrderDialog.dialogWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
             window.setGravity(Gravity.CENTER);
         }

         return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Clears the selection, cancels the backup-state load, destroys the header ad loader,
        // releases the backup-sheet ad check and unregisters from EventBus.
        super.onDestroy();

        if(selectionManager != null) {
            selectionManager.selectedApps.clear();
        }
        if(backedUpTask != null) {
            backedUpTask.cancel(true);
        }

        if(adLoader != null) {
            adLoader.destroy();
        }

        if(backupAdTask != null) {
            backupAdTask.release();
            backupAdTask = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the list reloads directly.
     */
    public void onEventMainThread(AppsChangedEvent event) {
        reloadList(false);
    }

    public void onEvent(AppInstalledEvent event) {
        if (event != null) {
            // onEvent runs on the posting thread, and this Handler binds to that thread's looper.
            // The reload runs 300 ms after the install event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadList(false);
                }
            }, 300);
        }
    }

    public void onEvent(AppRemovedEvent event) {
        if (event != null) {
            // Same 300 ms delayed reload as for installs, here after an app is removed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadList(false);
                }
            }, 300);
        }
    }
}
