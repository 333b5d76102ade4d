/*
 * Builds and manages a full-screen overlay window that asks for an unlock pattern over a locked
 * app, shows ads in it and reports outcomes through a Handler. The constructor reads
 * pattern-library settings, loads an optional custom pattern handler, inflates and sizes the
 * pattern view, and wraps it in a root view that catches Home and Back. Each drawn pattern starts
 * a PatternVerifyTask. On success that task dismisses the overlay and reports the package; on
 * failure it counts retries and schedules resetRunnable. The code here never attaches overlayRoot
 * or assigns packageName, and it sets handler only to null, so code holding the instance supplies
 * them; dismiss() removes the window and releases ad state.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.CarrotPt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.view.AudiBlV;

import de.hdodenhof.circleimageview.CircleImageView;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.HashSet;
import java.util.List;

public final class LockPatternOverlay
{
    /**
     * Every EXTRA_ key is this class name plus a suffix. In the shown code only EXTRA_RETRY_COUNT
     * is written, into resultIntent.
     */
    private static final String _NAMESPACE = CarrotPt.class.getName();
    public static final String EXTRA_CREATE_PATTERN = _NAMESPACE + ".CREATE_PATTERN";
    public static final String EXTRA_COMPARE_PATTERN = _NAMESPACE + ".COMPARE_PATTERN";
    public static final String EXTRA_VERIFY_CAPTCHA = _NAMESPACE + ".VERIFY_CAPTCHA";
    public static final String EXTRA_RETRY_COUNT = _NAMESPACE + ".RETRY_COUNT";
    public static final String EXTRA_THEME = _NAMESPACE + ".THEME";
    public static final String EXTRA_PATTERN = _NAMESPACE + ".PATTERN";
    public static final String EXTRA_RESULT_RECEIVER = _NAMESPACE + ".RESULT_RECEIVER";
    public static final String EXTRA_PENDING_INTENT_OK = _NAMESPACE + ".PENDING_INTENT_OK";
    public static final String EXTRA_PENDING_INTENT_CANCELLED = _NAMESPACE + ".PENDING_INTENT_CANCELLED";
    public static final String EXTRA_PENDING_INTENT_FORGOT_PATTERN = _NAMESPACE + ".PENDING_INTENT_FORGOT_PATTERN";
    public static final String EXTRA_LOCK_PKG_NAME = _NAMESPACE + ".LOCK_PKG_NAME";
    /**
     * Selects the prompt: 1 blanks infoText and any other value shows the draw-to-unlock text. The
     * constructor sets it to 0 and nothing shown changes it.
     */
    private int mode;
    public TextView infoText;
    public LockPatternView patternView;
    private LinearLayout bottomBackLayout;
    private RelativeLayout patternViewLayout;
    TextView errorText;
    private LinearLayout appLauncherLayout;
    private LinearLayout appInfoLayout;
    public ImageView appIcon;
    public TextView appNameText;
    public LinearLayout bannerContainer;
    public RelativeLayout topAdLayout;
    private CircleImageView whirlAdImage;
    private LinearLayout toolbarLayout;
    public ImageView toolbarAppIcon;
    public TextView toolbarAppName;
    private LinearLayout eggContainer;
    private AudiBlV balloonView;
    private View progressGroup;
    private LinearLayout createStepLayout;
    private ImageView stepNumber;
    public WindowManager.LayoutParams layoutParams;
    public RelativeLayout overlayRoot;
    
    public WindowManager windowManager;
    public boolean attached;
    public Context context;
    /**
     * This starts as the constructor argument, but PatternVerifyTask replaces it with the value
     * from the library settings on every check, so patterns are compared against the settings
     * value.
     */
    char[] storedPattern;
    /**
     * Counts failed attempts since construction. PatternVerifyTask increments it and reports it
     * plus one on success.
     */
    int retryCount;
    /**
     * Read once from settings. Once retryCount reaches it, a wrong pattern is no longer reset
     * automatically.
     */
    int maxRetries;
    private int minWiredDots;
    private boolean stealthMode;
    private boolean autoSavePattern;
    private int captchaWiredDots;
    /**
     * When set, verification compares the drawn cells with its getPattern() result instead of
     * hashing them.
     */
    haibison.android.lockpattern.util.IEncrypter customPatternHandler;
    Intent resultIntent;
    /**
     * Receives message 2 (unlocked, obj is packageName), message 3 (left via Home or Back, 500 ms
     * later) and message 4 (an ad was used). The unlock and ad paths call it without a null check,
     * so it must be set before either can happen.
     */
    public Handler handler;
    public String packageName;
    
    public AdManager.AdCallback topAdListener;
    public AdManager.AdCallback bannerAdListener;
    public AdManager adLoader;
    public AdManager bannerAdLoader;
    final Runnable resetRunnable;
    
    private final LockPatternView.OnPatternListener patternListener;
    /**
     * Holds the most recent verification task. dismiss() cancels it, and each detected pattern
     * replaces it.
     */
    private haibison.android.lockpattern.util.LoadingView<Void, Void, Object> verifyTask;
    
    
    public LockPatternOverlay(final Context serviceContext, final WindowManager windowManager, final char[] gesturePassword) {
        this.retryCount = 0;
        this.handler = null;
        // Start and clear both cancel any pending resetRunnable, so a reset queued after a wrong
        // attempt cannot wipe a pattern being drawn. Both also return the view to Correct mode
        // with the prompt chosen by mode.
        this.patternListener = new LockPatternView.OnPatternListener() {
            @Override
            public final void onPatternStart() {
                LockPatternOverlay.this.patternView.removeCallbacks(LockPatternOverlay.this.resetRunnable);
                LockPatternOverlay.this.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                if (LockPatternOverlay.this.mode == 1) {
                    LockPatternOverlay.this.infoText.setText((CharSequence)"");
                }
                else {
                    LockPatternOverlay.this.infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
                }
            }
            
            @Override
            public final void onPatternDetected(final List<LockPatternView.Cell> list) {
                // The drawn pattern is checked off the UI thread
                if (list != null) {
                    LockPatternOverlay.this.verifyTask = new PatternVerifyTask(LockPatternOverlay.this, LockPatternOverlay.this.progressGroup, (List)list);
                    LockPatternOverlay.this.verifyTask.execute(new Void[0]);
                }
            }
            
            @Override
            public final void onPatternCleared() {
                LockPatternOverlay.this.patternView.removeCallbacks(LockPatternOverlay.this.resetRunnable);
                LockPatternOverlay.this.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                if (LockPatternOverlay.this.mode == 1) {
                    LockPatternOverlay.this.infoText.setText((CharSequence)"");
                }
                else {
                    LockPatternOverlay.this.infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
                }
            }
        };
        // Posted 1000 ms after a wrong attempt. It calls onPatternCleared directly after
        // clearPattern, so the mode and prompt are restored by the same code as a user clear.
        this.resetRunnable = new Runnable() {
            @Override
            public final void run() {
                LockPatternOverlay.this.patternView.clearPattern();
                LockPatternOverlay.this.patternListener.onPatternCleared();
            }
        };
        // When the top ad loads, it is shown in topAdLayout and that layout is made visible.
        // Acting on the ad kills the locked package's background processes, then after 500 ms
        // sends message 4 and dismisses the overlay.
        this.topAdListener = new AdManager.AdCallback() {
            @Override
            public final void onAdLoaded(final AdResult ad) {
                LockPatternOverlay.this.adLoader.show(LockPatternOverlay.this.topAdLayout, null, new AdResult.ActionListener() {
                    @Override
                    public final void onAction(final AdResult clickedAd) {
                        final HashSet<String> lockedPackages = new HashSet<String>();
                        lockedPackages.add(LockPatternOverlay.this.packageName);
                        MemoryUtils.killBackgroundApps(LockPatternOverlay.this.context, lockedPackages);
                        new Handler().postDelayed((Runnable)new Runnable() {
                            @Override
                            public final void run() {
                                LockPatternOverlay.this.handler.sendEmptyMessage(4);
                                LockPatternOverlay.this.dismiss();
                            }
                        }, 500L);
                    }
                });
                LockPatternOverlay.this.topAdLayout.setVisibility(View.VISIBLE);
            }
            
            @Override
            public final void onAdImpression() {
            }
            
            @Override
            public final void onAdFailed() {
            }
            
            @Override
            public final void onAdClicked() {
            }
        };
        // The banner container is made visible only once an ad loads. A click sends message 4 and
        // dismisses the overlay after 200 ms, without killing the package.
        this.bannerAdListener = new AdManager.AdCallback() {
            @Override
            public final void onAdLoaded(final AdResult ad) {
                LockPatternOverlay.this.bannerContainer.setVisibility(View.VISIBLE);
            }
            
            @Override
            public final void onAdImpression() {
            }
            
            @Override
            public final void onAdFailed() {
            }
            
            @Override
            public final void onAdClicked() {
                new Handler().postDelayed((Runnable)new Runnable() {
                    @Override
                    public final void run() {
                        LockPatternOverlay.this.handler.sendEmptyMessage(4);
                        LockPatternOverlay.this.dismiss();
                    }
                }, 200L);
            }
        };
        this.context = serviceContext;
        this.windowManager = windowManager;
        this.attached = false;
        this.storedPattern = gesturePassword;
        // These settings are read once per instance, so later changes apply only to overlays built
        // afterwards.
        this.minWiredDots = haibison.android.lockpattern.util.Settings.Display.getMinWiredDots(this.context);
        this.maxRetries = haibison.android.lockpattern.util.Settings.Display.getMaxRetries(this.context);
        this.autoSavePattern = haibison.android.lockpattern.util.Settings.Security.isAutoSavePattern(this.context);
        this.captchaWiredDots = haibison.android.lockpattern.util.Settings.Display.getCaptchaWiredDots(this.context);
        this.stealthMode = haibison.android.lockpattern.util.Settings.Display.isStealthMode(this.context);
        // A stored class name is loaded through the app's class loader and created with its no-arg
        // constructor. Any failure becomes InvalidEncrypterException, so construction fails instead of
        // falling back to the built-in comparison.
        final char[] encrypterClassName = haibison.android.lockpattern.util.Settings.Security.getEncrypterClass(this.context);
        if (encrypterClassName != null) {
            try {
                this.customPatternHandler = (haibison.android.lockpattern.util.IEncrypter)Class.forName(new String(encrypterClassName), false, this.context.getClassLoader()).newInstance();
            }
            catch (Throwable t) {
                throw new haibison.android.lockpattern.util.InvalidEncrypterException();
            }
        }
        this.resultIntent = new Intent();
        this.overlayRoot = null;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        else {
            this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // Without FLAG_NOT_FOCUSABLE the window can take key focus, which lets overlayRoot receive
        // Back and Home. Width and height are never set, so they keep the MATCH_PARENT defaults of
        // WindowManager.LayoutParams().
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The inflater field is declared at the end of the class and is used only in this
        // constructor.
        this.inflater = LayoutInflater.from(this.context);
        final View inflate = this.inflater.inflate(R.layout.activity_lock_pattern, null, false);
        // Dismisses the overlay when Back or Home reaches the inflated view directly.
        inflate.setOnKeyListener((View.OnKeyListener)new View.OnKeyListener() {
            public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
                // Returning false lets the event keep dispatching after the dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                    LockPatternOverlay.this.dismiss();
                }
                return false;
            }
        });
        final CharSequence text = (this.infoText != null) ? this.infoText.getText() : null;
        final LockPatternView.DisplayMode displayMode = (this.patternView != null) ? this.patternView.getDisplayMode() : null;
        final List<LockPatternView.Cell> list = (List<LockPatternView.Cell>)((this.patternView != null) ? this.patternView.getPattern() : null);
        this.mode = 0;
        // These lookups assume activity_lock_pattern contains each id. A missing id yields null
        // and a NullPointerException wherever that view is used.
        this.infoText = (TextView)inflate.findViewById(R.id.alp_42447968_textview_info);
        this.patternView = (LockPatternView)inflate.findViewById(R.id.alp_42447968_view_lock_pattern);
        this.bottomBackLayout = (LinearLayout)inflate.findViewById(R.id.bottom_back);
        this.patternViewLayout = (RelativeLayout)inflate.findViewById(R.id.pattern_view_layout);
        this.errorText = (TextView)inflate.findViewById(R.id.error_text);
        this.patternView.hideTrack = AppUtils.loadPatternViewOption(this.context);
        this.appLauncherLayout = (LinearLayout)inflate.findViewById(R.id.pattern_app_launcher_layout);
        this.appInfoLayout = (LinearLayout)inflate.findViewById(R.id.pattern_app_info_layout);
        this.appIcon = (ImageView)inflate.findViewById(R.id.pattern_app_icon);
        this.appNameText = (TextView)inflate.findViewById(R.id.pattern_app_name);
        this.bannerContainer = (LinearLayout)inflate.findViewById(R.id.banner_container);
        this.topAdLayout = (RelativeLayout)inflate.findViewById(R.id.top_ad_layout);
        this.whirlAdImage = (CircleImageView)inflate.findViewById(R.id.whirl_ad_image);
        this.toolbarLayout = (LinearLayout)inflate.findViewById(R.id.toolbar_layout);
        this.toolbarAppIcon = (ImageView)inflate.findViewById(R.id.toolbar_app_icon);
        this.toolbarAppName = (TextView)inflate.findViewById(R.id.toolbar_app_name);
        this.eggContainer = (LinearLayout)inflate.findViewById(R.id.egg_container);
        this.balloonView = (AudiBlV)inflate.findViewById(R.id.balloon_view);
        this.progressGroup = inflate.findViewById(R.id.alp_42447968_view_group_progress_bar);
        this.createStepLayout = (LinearLayout)inflate.findViewById(R.id.create_step_layout);
        this.stepNumber = (ImageView)inflate.findViewById(R.id.step_number);
        // The pattern view is made square at two thirds of the resource display width, using
        // integer division: 1080 px gives 720 × 720 px.
        final DisplayMetrics displayMetrics2 = this.context.getResources().getDisplayMetrics();
        final ViewGroup.LayoutParams layoutParams = this.patternView.getLayoutParams();
        layoutParams.width = displayMetrics2.widthPixels * 2 / 3;
        layoutParams.height = layoutParams.width;
        this.patternView.setLayoutParams(layoutParams);
        // Large and extra-large screens use the fixed pattern view size
        switch (Configuration.SCREENLAYOUT_SIZE_MASK & this.context.getResources().getConfiguration().screenLayout) {
            // The fixed dimension replaces the width-based size set above.
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE: {
                final int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.alp_42447968_lockpatternview_size);
                final ViewGroup.LayoutParams largeLayoutParams = this.patternView.getLayoutParams();
                largeLayoutParams.width = dimensionPixelSize;
                largeLayoutParams.height = dimensionPixelSize;
                this.patternView.setLayoutParams(largeLayoutParams);
                break;
            }
            default:
                break;
        }
        // Haptic feedback follows the system haptic_feedback_enabled setting, which defaults to 0
        // when absent. Any error while reading it turns feedback off.
        boolean tactileFeedback;
        try {
            tactileFeedback = (Settings.System.getInt(this.context.getContentResolver(), "haptic_feedback_enabled", 0) != 0);
        }
        catch (Throwable t2) {
            t2.printStackTrace();
            tactileFeedback = false;
        }
        this.patternView.setTactileFeedbackEnabled(tactileFeedback);
        this.patternView.setInStealthMode(this.stealthMode);
        this.patternView.setOnPatternListener(this.patternListener);
        if (list != null && displayMode != null) {
            this.patternView.setPattern(displayMode, list);
        }
        // mode was set to 0 above, so an empty captured text leads to the draw-to-unlock prompt.
        if (TextUtils.isEmpty(text)) {
            if (this.mode == 1) {
                this.infoText.setText((CharSequence)"");
            }
            else {
                this.infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
            }
        }
        else {
            this.infoText.setText(text);
        }
        // Home and Back are handled here and return true without calling super, so the inflated
        // child and its key listener do not receive them through this root. For these keys the
        // root kills the locked package's background processes, launches the home screen,
        // dismisses, and sends message 3 after 500 ms if a handler is set. Other keys dispatch
        // normally.
        this.overlayRoot = new RelativeLayout(this.context) {
            public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
                switch (keyEvent.getKeyCode()) {
                    default:
                        return super.dispatchKeyEvent(keyEvent);
                    case KeyEvent.KEYCODE_HOME:
                    case KeyEvent.KEYCODE_BACK:
                        final HashSet<String> lockedPackages = new HashSet<String>();
                        lockedPackages.add(LockPatternOverlay.this.packageName);
                        MemoryUtils.killBackgroundApps(LockPatternOverlay.this.context, lockedPackages);
                        final Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                        // non-activity context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory("android.intent.category.HOME");
                        LockPatternOverlay.this.context.startActivity(intent);
                        LockPatternOverlay.this.dismiss();
                        if (LockPatternOverlay.this.handler != null) {
                            LockPatternOverlay.this.handler.sendEmptyMessageDelayed(3, 500L);
                        }
                        return true;
                }
            }
            
            @Override
            public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
                return super.onKeyDown(keyCode, keyEvent);
            }
        };
        // Because layoutParams width and height are the MATCH_PARENT defaults, the inflated layout
        // fills overlayRoot.
        this.overlayRoot.addView(inflate, new RelativeLayout.LayoutParams(this.layoutParams.width, this.layoutParams.height));
        // Switches to the locked-app layout: the create-step block is hidden, and the launcher and
        // toolbar are shown on the primary theme color.
        this.createStepLayout.setVisibility(View.GONE);
        this.appLauncherLayout.setVisibility(View.VISIBLE);
        this.toolbarLayout.setVisibility(View.VISIBLE);
        this.patternViewLayout.setBackgroundResource(R.color.theme_color_primary);
        // Icon and name are looked up from packageName. A null icon leaves the toolbar icon as
        // inflated.
        final Drawable appIconDrawable = AppUtils.getAppIcon(this.context, this.packageName);
        if (appIconDrawable != null) {
            this.toolbarAppIcon.setImageDrawable(appIconDrawable);
        }
        this.toolbarAppName.setText((CharSequence)AppListDefaults.getAppName(this.context, this.packageName));
        // The bottom back control repeats overlayRoot's Home/Back path, including the delayed
        // message 3.
        this.bottomBackLayout.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public final void onClick(final View view) {
                final HashSet<String> lockedPackages = new HashSet<String>();
                lockedPackages.add(LockPatternOverlay.this.packageName);
                MemoryUtils.killBackgroundApps(LockPatternOverlay.this.context, lockedPackages);
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory("android.intent.category.HOME");
                LockPatternOverlay.this.context.startActivity(intent);
                LockPatternOverlay.this.dismiss();
                if (LockPatternOverlay.this.handler != null) {
                    LockPatternOverlay.this.handler.sendEmptyMessageDelayed(3, 500L);
                }
            }
        });
        // Without a package name, infoText stays as the visible prompt and the app-info views keep
        // their layout defaults. Otherwise infoText is hidden, and the app icon (or
        // R.drawable.icon_app) and the app name are filled in.
        if (this.packageName == null || TextUtils.isEmpty((CharSequence)this.packageName)) {
            this.infoText.setVisibility(View.VISIBLE);
            return;
        }
        this.infoText.setVisibility(View.GONE);
        if (appIconDrawable != null) {
            this.appIcon.setImageDrawable(appIconDrawable);
        }
        else {
            this.appIcon.setImageResource(R.drawable.icon_app);
        }
        this.appNameText.setText((CharSequence)AppListDefaults.getAppName(this.context, this.packageName));
    }
    
    /**
     * attached keeps the window from being removed twice, so repeated calls from the key, ad and
     * unlock paths are allowed. All steps share one try block, so an exception in an early step
     * skips the later ones and is only printed.
     */
    public final void dismiss() {
        try {
            if (this.attached) {
                this.windowManager.removeView((View)this.overlayRoot);
                this.attached = false;
            }
            if (this.verifyTask != null) {
                this.verifyTask.cancel(true);
            }
            if (this.adLoader != null) {
                this.adLoader.destroy();
            }
            if (this.bannerAdLoader != null) {
                this.bannerAdLoader.destroy();
            }
            if (this.bannerContainer != null) {
                this.bannerContainer.removeAllViews();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private LayoutInflater inflater;
}
