/*
 * Adds and removes two overlay windows: a hint near the bottom that takes no touches, and a
 * full-screen main view whose panel lists launchable apps in a grid. Each opening builds a fresh
 * adapter and AppIconLoader. The adapter queues icon loads on the loader's taskQueue and the
 * loader refreshes the grid; closing the view queues the loader's stopTask. The tapHintView and
 * mainView fields are the only record of what is shown, so every show checks them first, and
 * AppCache is shared through its static instance, which only the first controller creates.
 */
package com.fw.si.swipe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fw.basemodules.R;
import com.fw.si.SiController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Owns the swipe windows: the tap hint and the main view, a panel of the launchable apps with the
 * settings and clean buttons. Built once per process; building it creates the icon cache and
 * preloads the labels on a thread of their own.
 */
public final class MainWindowController {
    private static MainWindowController instance;
    private final Context context;
    private final WindowManager windowManager;
    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread, where the
     * windows are changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View tapHintView;
    private View mainView;
    private AppIconLoader iconLoader;

    private MainWindowController(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Only the first controller creates the cache. The label preload then runs on its own
        // thread while the constructor returns.
        if (AppCache.instance == null) {
            AppCache.instance = new AppCache(context);
            new Thread(new PreloadLabelsTask(AppCache.instance)).start();
        }
    }

    public static synchronized MainWindowController getInstance() {
        if (instance == null) {
            // Built from SiController's context, so that controller must exist first; the method
            // is synchronized, so only one controller is built.
            instance = new MainWindowController(SiController.getInstance().context);
        }
        return instance;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void showTapHint() {
        // A shown hint is not added a second time.
        if (tapHintView != null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.si_tap_hint, null);
        WindowManager.LayoutParams params = newLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y lifts the hint 96 dp up from the bottom edge.
        params.y = DisplayUtils.dpToPx(context, 96);
        // The field is set only when the add worked, so hideTapHint never removes a window that
        // was never added.
        if (addWindow(view, params)) {
            tapHintView = view;
        }
    }

    public void hideTapHint() {
        if (tapHintView != null) {
            windowManager.removeView(tapHintView);
            tapHintView = null;
        }
    }

    /**
     * Opens the panel on the side the swipe came from. While it is open further calls do nothing.
     */
    public void openMainView(SwipeDirection direction) {
        if (mainView != null) {
            return;
        }
        // The hint and the panel are never shown together.
        hideTapHint();
        final View root = LayoutInflater.from(context).inflate(R.layout.si_main_window, null);
        View panel = root.findViewById(R.id.si_panel);
        FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) panel.getLayoutParams();
        // LEFT anchors the panel at the bottom-left corner; any other direction anchors it at the
        // bottom-right.
        panelParams.gravity = Gravity.BOTTOM | (direction == SwipeDirection.LEFT ? Gravity.LEFT : Gravity.RIGHT);
        panel.setLayoutParams(panelParams);

        // The package list is queried and sorted on the calling thread each time the view opens.
        final AppsAdapter adapter = new AppsAdapter(loadLaunchablePackages());
        // getView reads this field for the cache and the queue, so it is assigned before the grid
        // gets the adapter.
        iconLoader = new AppIconLoader(adapter);
        GridView grid = (GridView) root.findViewById(R.id.si_app_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up at click time; a package with no launch intent only closes the panel.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(adapter.getItem(position));
                // The panel closes before the launch, whether or not an intent was found.
                closeMainView();
                if (intent != null) {
                    // Required because the context here is the application context, not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        root.findViewById(R.id.si_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMainView();
                // Called without a null check, so the app must have set activityLauncher before
                // the panel opens.
                SiController.getInstance().activityLauncher.onPrimaryAction();
            }
        });
        root.findViewById(R.id.si_clean_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMainView();
                SiController.getInstance().activityLauncher.onSecondaryAction();
            }
        });
        // A tap outside the panel or the back key closes it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMainView();
            }
        });
        // Lets the root take key focus through requestFocus below, which it needs to receive the
        // back key.
        root.setFocusableInTouchMode(true);
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, so one press closes once; returning true consumes the
                // event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    closeMainView();
                    return true;
                }
                return false;
            }
        });
        // Flags 0 keep the window focusable and touchable, which the back-key handling depends on;
        // the size is MATCH_PARENT in both directions.
        WindowManager.LayoutParams params = newLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (!addWindow(root, params)) {
            // The loader is ended the same way closeMainView ends it. mainView stays null, so the
            // next swipe tries again.
            iconLoader.taskQueue.add(iconLoader.stopTask);
            return;
        }
        // Set only after the window was added, so closeMainView never removes a view that is not
        // on screen.
        mainView = root;
        root.requestFocus();
        // Slides in from its own side.
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Starts one screen width off its own side and animates to 0 over 250 ms; on a 1080 px
        // screen a LEFT panel starts at -1080 and a RIGHT one at 1080.
        panel.setTranslationX(direction == SwipeDirection.LEFT ? -screenWidth : screenWidth);
        panel.animate().translationX(0).setDuration(250L).start();
    }

    /**
     * Does nothing when no view is open, so each button and the back key can call it without
     * checking first.
     */
    final void closeMainView() {
        if (mainView != null) {
            windowManager.removeView(mainView);
            mainView = null;
            // Ends the icon worker once the queued loads are done.
            iconLoader.taskQueue.add(iconLoader.stopTask);
        }
    }

    private WindowManager.LayoutParams newLayoutParams(int size, int flags) {
        // Both width and height take the same size. TYPE_PHONE places the window above apps, and a
        // translucent format allows transparent areas.
        return new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_PHONE,
                flags, PixelFormat.TRANSLUCENT);
    }

    /**
     * Returns false instead of throwing, so callers can leave their field null and the next show
     * tries again.
     */
    private boolean addWindow(View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
            return true;
        } catch (RuntimeException e) {
            // Refused without the overlay permission.
            AppLog.logError("MainWindowController", "add window failed", e);
            return false;
        }
    }

    /**
     * Packages with a launcher entry, sorted by label.
     */
    private List<String> loadLaunchablePackages() {
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        // One package can have several launcher activities; contains keeps the first and drops
        // repeats, with a linear scan per entry.
        for (ResolveInfo info : pm.queryIntentActivities(launcherIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packages.contains(packageName)) {
                packages.add(packageName);
            }
        }
        final AppCache appCache = AppCache.getInstance();
        // Ordered by cached label, ignoring case. Collections.sort is stable, so packages with
        // equal labels keep the query's order.
        Collections.sort(packages, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return appCache.getAppLabel(a).compareToIgnoreCase(appCache.getAppLabel(b));
            }
        });
        return packages;
    }

    /**
     * Labels come from the cache; a missing icon is queued once for the loader, which refreshes
     * the grid when it is in the cache.
     */
    private final class AppsAdapter extends BaseAdapter {
        private final List<String> packages;
        /**
         * Package names already queued for an icon, so scrolling back to a row does not queue a
         * second load.
         */
        private final Set<String> requested = new HashSet<>();

        AppsAdapter(List<String> packages) {
            this.packages = packages;
        }

        @Override
        public int getCount() {
            return packages.size();
        }

        @Override
        public String getItem(int position) {
            return packages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.si_app_item, parent, false);
            String packageName = packages.get(position);
            AppCache appCache = iconLoader.appCache;
            ((TextView) view.findViewById(R.id.si_app_label)).setText(appCache.getAppLabel(packageName));
            AppCacheEntry entry = appCache.entries.get(packageName);
            // A missing entry, a null reference or a null from get() all count as no icon.
            Drawable icon = entry != null && entry.icon != null ? entry.icon.get() : null;
            ImageView iconView = (ImageView) view.findViewById(R.id.si_app_icon);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setImageResource(android.R.drawable.sym_def_app_icon);
                // A package is queued once per adapter, even if its icon never arrives. The next
                // opening's new adapter starts with an empty set.
                if (requested.add(packageName)) {
                    // The position goes with the task along with the package name.
                    iconLoader.taskQueue.add(new LoadTask(iconLoader, packageName, position));
                }
            }
            return view;
        }
    }
}
