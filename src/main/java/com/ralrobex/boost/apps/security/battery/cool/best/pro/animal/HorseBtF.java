/*
 * Shows the result screen after a phone boost, junk clean, CPU cooling or notification clean,
 * chosen by the PAGE_FROM extra. onCreate reads the intent, picks one of two layouts, sets the
 * title and icons, and starts an entrance animation. When the entrance ends, a content animation
 * shows the result figure. When that ends, the screen tries a full-screen ad first, then the guide
 * screen, then an inline small ad, and otherwise the list of further functions. The list comes
 * from buildEntries and is drawn by FunctionListAdapter, whose first and last rows are ad slots.
 * Those slots are filled by two AdManagers that loadAds creates, and the cleanAdShown and
 * boostAdShown flags, shared between the adapter and the ad callbacks, stop a slot from being
 * filled twice until a fresh ad loads.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.app.AppListDefaults;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BoostFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.CoolerFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppDialogManager;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.DailyCheckTask;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventLogger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.OverlayPermission;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.QuarticEaseOutInterpolator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.RatingPrefs;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.notification.aggregate.NotificationHelper;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.ads.view.AdContainer;
import com.fw.basemodules.ads.view.LexusAFSS;
import com.fw.basemodules.ads.view.LexusAFSS11;
import com.fw.basemodules.core.fullscreen.FullScreenAd;
import com.fw.basemodules.core.fullscreen.FullScreenAdManager;
import com.fw.basemodules.core.loader.model.AdResult;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.policy.AdPolicy;

import f.a.d_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * Finish screen activity. Most of its fields are set once in onCreate and then read by the
 * animation listeners and by clearAnimationAndshow, which all run later on the main thread.
 */
public class HorseBtF extends BaseActivity {

    /**
     * Amount read from TOTAL_BOOSTED_MEMORY, 0 when the extra is missing. On most pages it is a
     * size passed to AppUtils.formatSizeParts. On PAGE_NOTIFICATION_CLEAN it is a count, and 1
     * picks the singular string. Zero or less hides the figure and shows a completion text
     * instead.
     */
    long totalBoostedMemory;
    LinearLayout completeLayout;
    TextView sizeText;
    TextView tipText;
    ListView listView;
    /**
     * Source page from the PAGE_FROM extra. It chooses the title, icons, texts, list entries and
     * finish events. Most uses call methods on it without a null check, so the activity expects
     * this extra on every launch.
     */
    String pageFrom;
    boolean fromNotification;
    private int pageId;
    private LayoutInflater inflater;
    /**
     * Null until clearAnimationAndshow(0) builds it. The ad load callbacks and animateListIn check
     * for null, because ads can load before the list exists.
     */
    FunctionListAdapter adapter;
    /**
     * Entries handed to the adapter in clearAnimationAndshow. Their count also sets the height of
     * completeLayout.
     */
    List<FunctionEntry> entries;
    /**
     * Either activity_boost_finish_new or activity_boost_finish_new11. Which one is chosen decides
     * whether adLayout or adLayoutSmall is looked up.
     */
    private int layoutId;
    private android.support.v7.widget.Toolbar toolbar;
    private String pendingTag = "";
    private LinearLayout headerContainer;
    private ImageView adFlagImage;
    /**
     * Found only with activity_boost_finish_new. With the other layout adLayoutSmall is used
     * instead, so at most one of the two is set.
     */
    private LexusAFSS adLayout;
    /**
     * Shared slide-in listener for the small ad. When the slide ends it asks visibleAd to lay out
     * again, so visibleAd must be non-null before any animation using this listener ends.
     */
    Animator.AnimatorListener adSlideInListener = new Animator.AnimatorListener() {
        @Override
        public final void onAnimationCancel(Animator animation) {
        }

        @Override
        public final void onAnimationRepeat(Animator animation) {
        }

        @Override
        public final void onAnimationStart(Animator animation) {
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            ((View) visibleAd).requestLayout();
        }
    };
    /**
     * True once the top ad row has shown an ad. bindAdView then skips that row on later rebinds,
     * until onAdLoaded clears the flag for a new ad. onDestroy also clears it.
     */
    private boolean cleanAdShown = false;
    /**
     * Same rule as cleanAdShown, for the bottom ad row at any position above 0.
     */
    private boolean boostAdShown = false;
    /**
     * Created lazily in loadAds with placement 37. It serves the bottom ad row.
     */
    private AdManager boostAdManager;
    /**
     * Created lazily in loadAds with placement 36. It serves the top ad row.
     */
    private AdManager cleanAdManager;

    /**
     * One row of the result list. Type 9 is the top ad slot and type 10 the bottom ad slot. Types
     * 0, 2, 3, 4, 6 and 8 are function rows with an icon, texts and a click action.
     */
    final class FunctionEntry {
        public int type;
        public int iconRes;
        public String title;
        public String summary;
        public String buttonText;
        /**
         * Runs when the row is tapped. Every listener set in buildEntries starts another activity
         * and then finishes this one.
         */
        public View.OnClickListener clickListener;
        public int bgColor;
        public HashSet<String> keywords;
    }

    /**
     * Draws the result list. Ad rows hold an ad container filled from an AdManager, and function
     * rows use the common item layout.
     */
    final class FunctionListAdapter extends BaseAdapter {
        /**
         * Holds its own copy of the entry references, so later changes to the list passed in do
         * not reach the adapter.
         */
        List<FunctionEntry> items = new ArrayList<FunctionEntry>();
        private int screenWidth;
        private int screenHeight;
        private int adWidth;
        private int listTopOffset;
        private int listPadding;
        private int adImageHeight;

        public FunctionListAdapter(List<FunctionEntry> entries) {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            // Screen width less the ad image margin on both sides, in pixels.
            adWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.clean_ad_image_margin) * 2;
            int statusBarHeight = AppUtils.getStatusBarHeight(HorseBtF.this);
            int space = getResources().getDimensionPixelSize(R.dimen.clean_ad_image_margin);
            int bottomSpace = getResources().getDimensionPixelSize(R.dimen.clean_ad_image_bottom_margin);
            int bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_24);
            listPadding = getResources().getDimensionPixelSize(R.dimen.margin_20);

            // listTopOffset is still 0 here. Example at 1080x1920 with a 72 px status bar,
            // bottomSpace 48, bottomMargin 72 and space 48: 1920 - 72 - 120 + 4800/360 (13,
            // truncated) - 108000/360 (300) = 1441 px.
            adImageHeight = screenHeight - statusBarHeight - (bottomSpace + listTopOffset + bottomMargin) + space * 100 / 360 - screenWidth * 100 / 360;
            setEntries(entries);
        }

        /**
         * A null list is ignored and leaves the current items. Any other list replaces all items
         * and tells the ListView to rebind.
         */
        public final void setEntries(List<FunctionEntry> entries) {
            if (entries != null) {
                if (items.size() > 0) {
                    items.clear();
                }
                items.addAll(entries);
                notifyDataSetChanged();
            }
        }

        /**
         * Three kinds: 0 for function rows, 1 for the top ad and 2 for the bottom ad. The ListView
         * then only hands an ad row a recycled view of the same kind.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            FunctionEntry entry = (FunctionEntry) getItem(position);
            if (entry != null && entry.type == 9) {
                return 1;
            } else if (entry != null && entry.type == 10) {
                return 2;
            }
            // BaseAdapter returns 0 here, which gives every function row the same view kind.
            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            // Returns null on an empty list. A position past the end still throws, so callers must
            // stay within getCount.
            return items != null && items.size() > 0 ? items.get(position) : null;
        }

        /**
         * Function rows are inflated anew on each call and ignore convertView. Ad rows reuse
         * convertView, so the ad already placed in it stays in place. A null entry yields a null
         * view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionEntry entry = (FunctionEntry) getItem(position);
            if (entry != null) {
                if (entry.type == 0 || entry.type == 2 || entry.type == 3 || entry.type == 4 || entry.type == 6 || entry.type == 8) {
                    convertView = inflater.inflate(R.layout.junk_clean_function_item_layout, parent, false);
                    View blankView = convertView.findViewById(R.id.blank_view);
                    ImageView icon = (ImageView) convertView.findViewById(R.id.default_func_entry_icon);
                    TextView title = (TextView) convertView.findViewById(R.id.default_func_entry_title);
                    TextView summary = (TextView) convertView.findViewById(R.id.default_func_entry_summery);
                    TextView actionButton = (TextView) convertView.findViewById(R.id.open_function_btn);
                    icon.setImageResource(entry.iconRes);
                    title.setText(entry.title);
                    actionButton.setText(entry.buttonText);

                    blankView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

                    summary.setText(entry.summary);
                    // The whole row is clickable, not only the action button text.
                    convertView.setOnClickListener(entry.clickListener);
                    blankView.setVisibility(View.VISIBLE);
                } else if (entry.type == 9) {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.boost_finish_function_item_ad, parent, false);
                    }
                    bindAdView(convertView, position);
                } else if (entry.type == 10) {
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.boost_finish_function_item_ad, parent, false);
                    }
                    bindAdView(convertView, position);
                }
            } else {
                convertView = null;
            }
            return convertView;
        }

        private void bindAdView(View adContainer, int position) {
            // The ad row at position 0 (the type 9 entry) uses cleanAdManager. Every later ad row
            // (the type 10 entry) uses boostAdManager. Where loadAds made no manager (the new
            // layout or guide mode) the row stays hidden.
            AdManager adManager = position == 0 ? cleanAdManager : boostAdManager;

            // getView calls this on every bind, such as while scrolling. The flag stops the
            // manager from being asked to show again into a slot that already holds an ad.
            if ((position == 0 && !cleanAdShown) || (position > 0 && !boostAdShown)) {
                final RelativeLayout adLayout = (RelativeLayout) adContainer.findViewById(R.id.container);

                TextView adAction = (TextView) adContainer.findViewById(R.id.whirl_ad_action);
                List<View> clickViews = new ArrayList<View>();
                clickViews.add(adAction);
                // The show call is skipped when the manager is null, so success is false and the
                // container is hidden. A tap on the ad calls loadAds, which loads a fresh ad, and
                // that ad's onAdLoaded clears the flag so the next bind shows it.
                boolean success = adManager != null && adManager.show(adLayout, clickViews, new AdResult.ActionListener() {

                    @Override
                    public void onAction(AdResult adResult) {
                        loadAds();
                    }
                });
                if (success) {
                    if (position == 0) {
                        cleanAdShown = true;
                    } else {
                        boostAdShown = true;
                    }
                }
                adLayout.setVisibility(success ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Set once the animation views have been replaced by the result content or the small ad.
     */
    boolean transitionDone = false;
    /**
     * String shown under the result figure. It is chosen when the entrance animation ends and
     * defaults to the released text.
     */
    int summaryRes;
    /**
     * Pixel offset from a dimension resource. The icon and its tail start this far down and move
     * up to their resting place.
     */
    private int rocketTranslation;
    /**
     * Pixel offset from a dimension resource. The stars start this far above their resting place,
     * by the negative value in buildStarAnimator.
     */
    private int starTranslation;
    View rocketTail;
    View cleanedInfoLayout;
    View boostCompleteLayout;
    ImageView rocket;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    TextView cleanedSize;
    LexusAFSS11 adLayoutSmall;
    ImageView adCloseImage;
    TextView cleanedInfoSummary;
    /**
     * Small ad view that is on screen. It is set before the slide-in so adSlideInListener can lay
     * it out again.
     */
    AdContainer visibleAd = null;
    /**
     * True only when the daily check returned displayType 2 and the small ad showed. It makes the
     * end step choose layout 1 instead of the list.
     */
    boolean adShown;
    /**
     * Created when the content animation ends on every page but the cooler. It shows with no
     * container.
     */
    AdManager cleanAdLoader;
    /**
     * Result of cleanAdLoader.show. When true, clearAnimationAndshow leaves the list reveal to
     * onResume, so the list animates when the user comes back to this screen.
     */
    boolean adLoaded;
    /**
     * Started only on the cooler page and released in onDestroy.
     */
    DailyCheckTask checkTask;
    /**
     * From IS_DIRECT_FINISH. On the cooler page with no amount it hides the countdown figure and
     * shows the cooling completed text.
     */
    boolean directFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the window transition, so the first thing seen is the entrance
        // animation.
        overridePendingTransition(0, 0);

        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            totalBoostedMemory = launchIntent.getLongExtra("TOTAL_BOOSTED_MEMORY", 0);
            pageFrom = launchIntent.getStringExtra("PAGE_FROM");
            fromNotification = launchIntent.getBooleanExtra("IS_FROM_NOTIFICATION", false);
            // Maps each known source page to a number. An unknown or missing page leaves pageId at
            // 0.
            if (pageFrom != null && pageFrom.equals("PAGE_BOOST")) {
                pageId = 10;
            } else if (pageFrom != null && pageFrom.equals("PAGE_HOME")) {
                pageId = 1;
            } else if (pageFrom != null && pageFrom.equals("PAGE_COOLER")) {
                pageId = 29;

            } else if (pageFrom != null && pageFrom.equals("PAGE_CLEAN")) {
                pageId = 9;
            } else if (pageFrom != null && pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                pageId = 17;
            }
            directFinish = launchIntent.getBooleanExtra("IS_DIRECT_FINISH", false);
        }

        // Both the layout and loadAds ask hasNewFinishLayout, so ad rows only get managers with
        // activity_boost_finish_new11.
        if (AppUtils.hasNewFinishLayout(this)) {
            layoutId = R.layout.activity_boost_finish_new;
        } else {
            layoutId = R.layout.activity_boost_finish_new11;
        }

        setContentView(layoutId);
        inflater = LayoutInflater.from(this);

        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        setupToolbar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        // Uses equals with no null check. With no PAGE_FROM extra this throws, so every launcher
        // must pass the extra. Any page not named below, including PAGE_HOME, gets the phone boost
        // title.
        if (pageFrom.equals("PAGE_COOLER")) {
            setTitle(getString(R.string.cpu_cooler));
        } else if (pageFrom.equals("PAGE_CLEAN")) {
            setTitle(getString(R.string.junk_clean));
        } else if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
            setTitle(getString(R.string.notification_cleaner));
        } else {
            // boost from home or boost screen
            setTitle(getString(R.string.phone_boost));
        }
        listView = (ListView) findViewById(R.id.clean_complete_lv);

        headerContainer = (LinearLayout) findViewById(R.id.header_container);

        completeLayout = (LinearLayout) findViewById(R.id.id_clean_complete_layout);
        sizeText = (TextView) findViewById(R.id.clean_files_size);
        tipText = (TextView) findViewById(R.id.clean_complete_tip);

        d_2.a(listView).a(headerContainer).b().a();

        adFlagImage = (ImageView) findViewById(R.id.ad_flag_img);

        listView = (ListView) findViewById(R.id.clean_complete_lv);

        // The two layouts put different ad views under the same id, so the cast must match the
        // layout that was set.
        if (layoutId == R.layout.activity_boost_finish_new) {

            adLayout = (LexusAFSS) findViewById(R.id.ad_layout);

        } else {

            adLayoutSmall = (LexusAFSS11) findViewById(R.id.ad_layout);
            adCloseImage = (ImageView) findViewById(R.id.ad_close);
            // In the small-ad layout, tapping the close image leaves the whole screen, not only
            // the ad.
            adCloseImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        boostCompleteLayout = findViewById(R.id.boost_complete_layout);
        rocketTail = findViewById(R.id.rocket_tail);
        rocket = (ImageView) findViewById(R.id.rocket);
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        cleanedInfoLayout = findViewById(R.id.cleaned_size_info);
        cleanedSize = (TextView) findViewById(R.id.cleaned_size);
        cleanedInfoSummary = (TextView) findViewById(R.id.cleaned_info_summary);
        rocketTranslation = getResources().getDimensionPixelSize(R.dimen.rocket_translation);
        starTranslation = getResources().getDimensionPixelSize(R.dimen.star_translation);

        // Picks the central icon and the star images per page. A page not listed keeps the images
        // from the layout.
        if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
            rocket.setImageResource(R.drawable.ic_complete_big_snowflake);
            star1.setImageResource(R.drawable.ic_complete_small_snowflake);
            star2.setImageResource(R.drawable.ic_complete_small_snowflake);
            star3.setImageResource(R.drawable.ic_complete_small_snowflake);
        } else if (pageFrom.equalsIgnoreCase("PAGE_CLEAN")) {
            rocket.setImageResource(R.drawable.ic_complete_broom);
            star1.setImageResource(R.drawable.ic_complete_star);
            star2.setImageResource(R.drawable.ic_complete_star);
            star3.setImageResource(R.drawable.ic_complete_star);
        } else if (pageFrom.equalsIgnoreCase("PAGE_BOOST") || pageFrom.equalsIgnoreCase("PAGE_HOME")) {
            rocket.setImageResource(R.drawable.ic_complete_rocket);
            star1.setImageResource(R.drawable.ic_complete_star);
            star2.setImageResource(R.drawable.ic_complete_star);
            star3.setImageResource(R.drawable.ic_complete_star);
        } else if (pageFrom.equalsIgnoreCase("PAGE_NOTIFICATION_CLEAN")) {
            rocket.setImageResource(R.drawable.ic_complete_hand);
            star1.setImageResource(R.drawable.ic_complete_star);
            star2.setImageResource(R.drawable.ic_complete_star);
            star3.setImageResource(R.drawable.ic_complete_star);
        }

        if (adLayout != null) {
            // Both listeners log the same event, and only for a junk clean that was not started
            // from a notification.
            adLayout.setOnAdClickedListener(new LexusAFSS.OnAdClickedListener() {

                @Override
                public void onAdClicked() {
                    if ("PAGE_CLEAN".equals(pageFrom) && !fromNotification) {
                        EventLogger.logEvent(getApplicationContext(), "fb_mobile_complete_registration");
                    }

                }
            });
        } else if (adLayoutSmall != null) {
            adLayoutSmall.setOnAdClickedListener(new LexusAFSS11.OnAdClickedListener() {

                @Override
                public void onAdClicked() {
                    if ("PAGE_CLEAN".equals(pageFrom) && !fromNotification) {
                        EventLogger.logEvent(getApplicationContext(), "fb_mobile_complete_registration");
                    }
                }
            });
        }
        // Entrance: the icon and its tail rise from rocketTranslation to 0 while fading in, and
        // the stars spin and drop. The whole set then runs for 1000 ms with a quartic ease-out.
        AnimatorSet rocketAnimator = new AnimatorSet();

        ObjectAnimator rocketMove = ObjectAnimator.ofFloat(rocket, "translationY", new float[]{rocketTranslation, 0.0f});
        ObjectAnimator rocketTailTranslation = ObjectAnimator.ofFloat(rocketTail, "translationY", new float[]{rocketTranslation, 0.0f});
        ObjectAnimator rocketIn = ObjectAnimator.ofFloat(rocket, "alpha", new float[]{0.0f, 1.0f});
        ObjectAnimator rocketTailIn = ObjectAnimator.ofFloat(rocketTail, "alpha", new float[]{0.0f, 1.0f});

        AnimatorSet star1Animator = buildStarAnimator(star1, true);
        AnimatorSet star2Animator = buildStarAnimator(star2, false);
        AnimatorSet star3Animator = buildStarAnimator(star3, false);

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The views are shown only once the animation starts, so they are not seen before
                // their start values apply. The tail appears only for boost and home.
                rocket.setVisibility(View.VISIBLE);

                star1.setVisibility(View.VISIBLE);
                star2.setVisibility(View.VISIBLE);
                star3.setVisibility(View.VISIBLE);
                if (pageFrom != null
                        && (pageFrom.equalsIgnoreCase("PAGE_HOME") || pageFrom.equalsIgnoreCase("PAGE_BOOST"))) {
                    rocketTail.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The released text is the default for any page not matched below.
                summaryRes = R.string.released;
                if (pageFrom.equalsIgnoreCase("PAGE_BOOST") || pageFrom.equalsIgnoreCase("PAGE_HOME")) {
                    summaryRes = R.string.released;
                } else if (pageFrom.equalsIgnoreCase("PAGE_CLEAN")) {
                    summaryRes = R.string.cleaned;
                } else if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
                    summaryRes = R.string.cpu_cooler_waiting_tips;
                } else if (pageFrom.equalsIgnoreCase("PAGE_NOTIFICATION_CLEAN")) {
                    summaryRes = R.string.cleaned;
                }

                // 显示内容
                AnimatorSet contentAnimatorSet = new AnimatorSet();
                ObjectAnimator contentAlphaAnimator = ObjectAnimator.ofFloat(cleanedInfoLayout, "alpha", new float[]{0.0f, 1.0f});
                contentAlphaAnimator.setDuration(600);
                contentAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // With a positive amount, the figure counts up from 0 to 100 percent over 1500 ms
                // while the content fades in over 600 ms. With no amount only the fade runs.
                if (totalBoostedMemory > 0) {
                    cleanedInfoSummary.setText(summaryRes);
                    ValueAnimator sizeTranslator = new ValueAnimator();
                    sizeTranslator.setObjectValues(new Object[]{0, 100});
                    sizeTranslator.setDuration(1500);

                    sizeTranslator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int percent = (Integer) animation.getAnimatedValue();
                            String[] memAndUnit;
                            // A notification count is shown whole at once and does not count up.
                            if (pageFrom != null && pageFrom.equalsIgnoreCase("PAGE_NOTIFICATION_CLEAN")) {
                                if (totalBoostedMemory == 1) {
                                    AppUtils.setAnimatedText(HorseBtF.this, cleanedSize, 1.0f, "1", getString(R.string.bottom_sheet_list_title1), R.color.white);
                                } else {
                                    AppUtils.setAnimatedText(HorseBtF.this, cleanedSize, 1.0f, totalBoostedMemory + "", getString(R.string.bottom_sheet_list_title2, String.valueOf(totalBoostedMemory)), R.color.white);
                                }

                            } else {
                                // Multiplies before dividing so small percentages keep their
                                // precision. For example, 1000 at 37 percent gives 1000 * 37 / 100
                                // = 370, not 0 as 37 / 100 * 1000 would.
                                memAndUnit = AppUtils.formatSizeParts(totalBoostedMemory * percent / 100);
                                AppUtils.setAnimatedText(HorseBtF.this, cleanedSize, 1.0f, memAndUnit[0], memAndUnit[0] + memAndUnit[1], R.color.white);
                            }

                        }
                    });
                    contentAnimatorSet.playTogether(contentAlphaAnimator, sizeTranslator);
                } else {
                    contentAnimatorSet.playTogether(new Animator[]{contentAlphaAnimator});
                }

                contentAnimatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Makes the content visible and writes the full figure first. The count-up
                        // then overwrites it on each frame, starting from 0.
                        cleanedInfoLayout.setVisibility(View.VISIBLE);
                        if (totalBoostedMemory > 0) {
                            String[] memAndUnit = AppUtils.formatSizeParts(totalBoostedMemory);
                            AppUtils.setAnimatedText(HorseBtF.this, cleanedSize, 1.0f, memAndUnit[0], memAndUnit[0] + memAndUnit[1], R.color.white);
                        } else if (pageFrom != null && pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
                            if(directFinish){
                                cleanedSize.setVisibility(View.GONE);
                                cleanedInfoSummary.setText(R.string.cooling_completed);
                            } else{
                                cleanedSize.setVisibility(View.VISIBLE);
                                cleanedInfoSummary.setText(summaryRes);
                                AppUtils.setAnimatedText(HorseBtF.this, cleanedSize, 1.0f, "60", "60s", R.color.white);
                            }

                        } else {
                            // Any other page without an amount hides the figure and shows a done
                            // title. The junk clean page uses its own title.
                            int titleRes = R.string.process_clean_done_title2;
                            if (pageFrom != null && pageFrom.equalsIgnoreCase("PAGE_CLEAN")) {
                                titleRes = R.string.junk_files_cleaned;
                            }
                            cleanedSize.setVisibility(View.GONE);
                            cleanedInfoSummary.setText(titleRes);

                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final boolean showImmediately = false;
                        // The cooler page asks a DailyCheckTask for slot 29 and shows its ad
                        // through the callback. Every other page shows a slot 1 ad with no
                        // container straight away.
                        if ( "PAGE_COOLER".equalsIgnoreCase(pageFrom)) {
                            // The new layout has no small ad, so it shows none.
                            if (adLayoutSmall != null) {
                                adLayoutSmall.reset();
                            }
                            checkTask = new DailyCheckTask(HorseBtF.this, 29, new DailyCheckTask.CheckCallback() {

                                @Override
                                public void onResult(AdResult adResult) {
                                    if (adResult != null) {
                                        // displayType 1 shows without a container. displayType 2
                                        // fills adLayoutSmall, where the layout has one, with the
                                        // action view clickable. Any other value shows nothing.
                                        if (adResult.displayType == 1) {
                                            AdManager adLoader = new AdManager(getApplicationContext(), 29);
                                            boolean success = adLoader.show(null, null, null);
                                            if (!success) {
                                                return;
                                            }
                                        } else if (adResult.displayType == 2 && adLayoutSmall != null) {
                                            List<View> clickableViews = new ArrayList<View>();
                                            clickableViews.add(adLayoutSmall.findViewById(R.id.whirl_ad_action));
                                            visibleAd = adLayoutSmall;
                                            AdManager adLoader = new AdManager(getApplicationContext(), 29);
                                            adShown = adLoader.show(adLayoutSmall, clickableViews, null);
                                            if (adShown) {
                                                ((ViewGroup) visibleAd).setVisibility(View.VISIBLE);
                                                if (adLayoutSmall != null && adCloseImage != null) {
                                                    adCloseImage.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                return;
                                            }
                                            if (showImmediately) {
                                                clearAnimationAndshow(1);
                                            }
                                        } else {
                                            return;
                                        }
                                        // Reached only after an ad was shown, since each failed or
                                        // unknown case returns first.
                                        RatingPrefs.recordShown(getApplicationContext(), 29);
                                    }
                                }

                                @Override
                                public void onSkipped() {

                                }
                            }, false);
                            // The result may come through the callback after the decision below
                            // has run. In that case adShown is still false at that point and the
                            // list is shown.
                            checkTask.execute();
                        } else {
                            cleanAdLoader = new AdManager(HorseBtF.this, 1);
                            // A tap on this ad whose platform string is "fb" posts an EventMessage
                            // on the default event bus.
                            adLoaded = cleanAdLoader.show(null, null, new AdResult.ActionListener() {

                                @Override
                                public void onAction(AdResult adResult) {
                                    if (adResult != null) {
                                        if (TextUtils.equals(adResult.platform, "fb")) {

                                            EventMessage message = new EventMessage("fb_mobile_add_to_wishlist");
                                            EventBus.getDefault().post(message);
                                        }

                                    }
                                }
                            });
                        }

                        // try a full screen ad first, then the guide page, then the inline ad or the entry list
                        boolean fullScreenShown;
                        // Full-screen slot 14 is tried only when AdPolicy does not block ads.
                        // After a successful show the ad object is asked to preload another.
                        if (!AdPolicy.isBlocked(HorseBtF.this)) {
                            FullScreenAdManager fullScreenManager = FullScreenAdManager.getInstance(HorseBtF.this);
                            FullScreenAd fullScreenAd = fullScreenManager.getAd(14);
                            if (fullScreenAd != null && fullScreenManager.show(fullScreenAd, null)) {
                                fullScreenAd.preload();
                                fullScreenShown = true;
                            } else {
                                fullScreenShown = false;
                            }
                        } else {
                            fullScreenShown = false;
                        }

                        if (fullScreenShown) {
                            // Layout type 2 matches no switch case, so only the shared teardown of
                            // the animation views runs behind the full-screen ad.
                            clearAnimationAndshow(2);
                        } else if (AppUtils.isGuideMode(HorseBtF.this)) {
                            Intent intent = new Intent(HorseBtF.this, TigerGd.class);
                            intent.putExtra("page_from", "finish_page_whole");
                            startActivity(intent);
                            FullScreenAd guideAd = FullScreenAdManager.getInstance(HorseBtF.this).getAd(16);
                            if (guideAd != null) {
                                guideAd.preload();
                            }
                            finish();
                        } else if (adShown) {
                            clearAnimationAndshow(1);
                        } else {
                            clearAnimationAndshow(0);
                        }
                    }
                });

                // Starts after the entrance has ended, so the figure appears only once the icon is
                // in place.
                contentAnimatorSet.start();

                // keep the stars spinning and let the icon drift upwards
                startLoopAnimation(star1, R.anim.snow_rotate_anim);
                // Stars 2 and 3 turn against star 1, matching the directions set in the entrance.
                startLoopAnimation(star2, R.anim.snow_rotate_reverse_anim);
                startLoopAnimation(star3, R.anim.snow_rotate_reverse_anim);

                // A single slow drift of 50 px upward over 4000 ms. It does not repeat.
                AnimatorSet floatAnimatorSet = new AnimatorSet();
                floatAnimatorSet.playTogether(ObjectAnimator.ofFloat(rocket, "translationY", new float[]{0.0f, -50.0f}),
                        ObjectAnimator.ofFloat(rocketTail, "translationY", new float[]{0.0f, -50.0f}));
                floatAnimatorSet.setDuration(4000);
                floatAnimatorSet.setInterpolator(new LinearInterpolator());
                floatAnimatorSet.start();
            }
        };

        rocketAnimator.addListener(animatorListener);

        rocketAnimator.playTogether(rocketMove, rocketIn, rocketTailTranslation, rocketTailIn, star1Animator, star2Animator, star3Animator);

        rocketAnimator.setDuration(1000);
        rocketAnimator.setInterpolator(new QuarticEaseOutInterpolator());
        rocketAnimator.start();

        // Records the cleaned amount only when there is one, and only for junk clean, boost and
        // home pages.
        if (totalBoostedMemory > 0
                && (pageFrom.equalsIgnoreCase("PAGE_CLEAN")
                || pageFrom.equalsIgnoreCase("PAGE_BOOST")
                || pageFrom.equalsIgnoreCase("PAGE_HOME"))) {
            AppDialogManager.create(HorseBtF.this);
            AppDialogManager.recordCleanCount(HorseBtF.this, totalBoostedMemory);
        }

        // Loads the list ads while the animations run, so they can be ready when the list appears.
        loadAds();
    }

    /**
     * Fades in completeLayout over 1000 ms. At the start of the fade it slides the list up from
     * the bottom. When the slide ends, the entries are rebuilt unless the adapter already holds a
     * type 1 or type 10 row. buildEntries always adds a type 10 row, so a list it built is left as
     * it is.
     */
    final void animateListIn(){
        YoYo.AnimationComposer listInAnimator = YoYo.with(Techniques.FadeIn);
        listInAnimator.duration(1000);
        listInAnimator
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A Handler made here uses the main thread's looper, and a delay of 0 runs
                        // the slide on the next loop pass, after the fade has begun.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                Animation animation = AnimationUtils
                                        .loadAnimation(HorseBtF.this,
                                                R.anim.slide_in_bottom);
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        if (adapter != null) {
                                            boolean hasAdItem = false;
                                            if (adapter.items != null) {
                                                for (FunctionEntry item : adapter.items) {
                                                    if (item.type == 1 || item.type == 10) {
                                                        hasAdItem = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (!hasAdItem) {
                                                adapter.setEntries(
                                                        buildEntries());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                // The slide starts before the list becomes visible, so its first
                                // frame already uses the start offset.
                                listView.startAnimation(animation);
                                listView.setVisibility(View.VISIBLE);
                            }
                        }, 0);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                }).playOn(completeLayout);
    }

    /**
     * Replaces the animation screen. It hides the animation block, stops the looping view
     * animations started by startLoopAnimation and marks the transition done. Type 0 shows the
     * result header and the list, and type 1 slides in the small ad. Any other type only does this
     * teardown.
     */
    private void clearAnimationAndshow(int layoutType) {
        boostCompleteLayout.setVisibility(View.GONE);
        rocket.clearAnimation();
        rocketTail.clearAnimation();
        star1.clearAnimation();
        star2.clearAnimation();
        star3.clearAnimation();
        cleanedSize.clearAnimation();
        transitionDone = true;
        YoYo.AnimationComposer animator;
        View view;
        switch (layoutType) {
            case 0:
                entries = buildEntries();
                completeLayout.setVisibility(View.VISIBLE);
                // Repeats the result figure in the header. Here a space separates number and unit,
                // while the count-up text has none.
                if (totalBoostedMemory > 0) {
                    if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                        if (totalBoostedMemory == 1) {
                            AppUtils.setAnimatedText(this, sizeText, 1.0f, "1", getString(R.string.bottom_sheet_list_title1), R.color.white);
                        } else {
                            AppUtils.setAnimatedText(this, sizeText, 1.0f, totalBoostedMemory + "", getString(R.string.bottom_sheet_list_title2, String.valueOf(totalBoostedMemory)), R.color.white);
                        }

                        tipText.setText(R.string.cleaned);
                    } else {
                        String[] memAndUnit = AppUtils.formatSizeParts(totalBoostedMemory);
                        String cleaned = memAndUnit[0] + " " + memAndUnit[1];
                        AppUtils.setAnimatedText(this, sizeText, 1.0f, memAndUnit[0], cleaned, R.color.white);
                        tipText.setText(R.string.released);
                    }

                } else {
                    sizeText.setVisibility(View.GONE);
                    tipText.setMaxLines(2);
                    if (pageFrom.equals("PAGE_COOLER")) {
                        tipText.setText(R.string.cooling_completed);
                    } else if (pageFrom.equals("PAGE_CLEAN")) {
                        tipText.setText(R.string.junk_files_cleaned);
                    } else if (pageFrom.equals("PAGE_NOTIFICATION_CLEAN")) {
                        tipText.setText(R.string.all_cleaned);
                    } else {
                        tipText.setText(R.string.process_clean_done_title2);
                    }
                }

                // Header height is the screen height less the action bar, status bar, a small
                // margin and one entry height per list row. Example: 1920 - (168 + 5 * 200 + 24 +
                // 72) = 656 px. If the minimum dimension were 800, the header would be set to 800
                // instead.
                int heightPixels = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) completeLayout.getLayoutParams();
                int statusHeight = AppUtils.getStatusBarHeight(this);
                int actionbarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
                int entryHeight = getResources().getDimensionPixelSize(R.dimen.boost_finish_entry_item_height);
                int emptyHeight = getResources().getDimensionPixelSize(R.dimen.margin_8);

                int paddingHeight = actionbarHeight + entries.size() * entryHeight + emptyHeight + statusHeight;
                int height = heightPixels - paddingHeight;

                int min = getResources().getDimensionPixelSize(R.dimen.guide_file_translation_distance);
                if (height < min) {
                    params.height = min;
                } else {
                    params.height = height;
                }
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                completeLayout.setLayoutParams(params);

                adapter = new FunctionListAdapter(entries);
                listView.setAdapter(adapter);
                // When a no-container ad was shown, the reveal waits for onResume, so the list
                // animates when the user comes back.
                if(!adLoaded) {
                    animateListIn();
                }
                break;

            // visibleAd must point at adLayoutSmall before the slide-in, because
            // adSlideInListener relayouts visibleAd.
            case 1:
                // Only reached when adShown is true, which is only set where adLayoutSmall is
                // non-null.
                adLayoutSmall.setVisibility(View.VISIBLE);
                visibleAd = adLayoutSmall;
                animator = YoYo.with(Techniques.SlideInUp);
                animator.duration(600);
                view = (View) visibleAd;

                animator = animator.withListener(adSlideInListener);
                animator.interpolate(new AccelerateDecelerateInterpolator());
                animator.playOn(view);

                break;
        }
    }

    /**
     * An emptied menu with true returned, so the toolbar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen. The item still goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list rows in a fixed order: top ad, notification cleaner, large files, ignore
     * list, junk clean, boost, apps locker, bottom ad. The page and device state decide which
     * middle rows appear. Example: PAGE_CLEAN on API 21 with the listener off and the locker not
     * set up gives types 9, 8, 4, 3, 6, 10. PAGE_COOLER with the locker set up gives types 9, 0,
     * 3, 10.
     */
    final List<FunctionEntry> buildEntries() {
        List<FunctionEntry> entries = new ArrayList<FunctionEntry>();
        FunctionEntry adEntry = new FunctionEntry();
        adEntry.type = 9;
        entries.add(adEntry);
        // Notification listeners exist from API 18. The row is offered unless the listener is
        // enabled and quiet mode is on.
        if (pageFrom.equals("PAGE_CLEAN") && Build.VERSION.SDK_INT >= 18) {
            if (!NotificationHelper.isListenerEnabled(this) || !NotificationHelper.isQuietMode(this)) {
                FunctionEntry notificationClean = new FunctionEntry();
                notificationClean.type = 8;
                notificationClean.iconRes = R.drawable.ic_guide_notification_cleaner;
                notificationClean.title = getResources().getString(R.string.notification_cleaner);
                notificationClean.summary = getResources().getString(R.string.junk_notifications_lagging_device);
                notificationClean.buttonText = getResources().getString(R.string.clean_now_count_time);
                notificationClean.bgColor = getResources().getColor(R.color.boost_finish_entry_ignore_list_image_bg);
                notificationClean.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HorseBtF.this, TigerGd.class);
                        intent.putExtra("page_from", "finish_guide_item");
                        startActivity(intent);
                        finish();
                    }
                };

                entries.add(notificationClean);
            }
        }
        if (pageFrom != null && pageFrom.equals("PAGE_CLEAN")) {
            FunctionEntry largeFile = new FunctionEntry();
            largeFile.type = 4;
            largeFile.iconRes = R.drawable.ic_guide_large_file;
            largeFile.title = getResources().getString(R.string.large_files);
            largeFile.summary = getResources().getString(R.string.large_file_function_entry_summary);
            largeFile.buttonText = getResources().getString(R.string.clean);
            largeFile.bgColor = getResources().getColor(R.color.boost_finish_entry_ignore_list_image_bg);
            largeFile.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HorseBtF.this, FoxLF.class);
                    startActivity(intent);
                    finish();

                }
            };
            entries.add(largeFile);
        }

        if (pageFrom != null && (pageFrom.equals("PAGE_BOOST") || pageFrom.equals("PAGE_HOME"))) {
            FunctionEntry ignorlist = new FunctionEntry();
            ignorlist.type = 2;
            ignorlist.iconRes = R.drawable.ic_guide_ignore_list;
            ignorlist.title = getResources().getString(R.string.ignore_list_function_entry_title);
            ignorlist.summary = getResources().getString(R.string.ignore_list_function_entry_summary);
            ignorlist.buttonText = getResources().getString(R.string.add);
            ignorlist.bgColor = getResources().getColor(R.color.boost_finish_entry_ignore_list_image_bg);
            ignorlist.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HorseBtF.this, BearSMg.class);
                    intent.putExtra("PAGE_TARGET", 1);
                    startActivity(intent);
                    finish();

                }
            };
            entries.add(ignorlist);
        }

        // Junk clean is offered on every page except the junk clean page itself.
        if (pageFrom != null && !pageFrom.equals("PAGE_CLEAN")) {
            FunctionEntry junkClean = new FunctionEntry();
            junkClean.type = 0;
            junkClean.iconRes = R.drawable.ic_guide_junk_clean;
            junkClean.title = getResources().getString(R.string.clean_function_entry_title);
            junkClean.summary = getResources().getString(R.string.clean_function_entry_summary);
            junkClean.buttonText = getResources().getString(R.string.clean);
            junkClean.bgColor = getResources().getColor(R.color.boost_finish_entry_clean_image_bg);
            junkClean.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HorseBtF.this, HorseJC.class);
                    startActivity(intent);
                    finish();
                }
            };
            entries.add(junkClean);
        }

        // Boost is offered on every page except boost and home.
        if (pageFrom != null && !pageFrom.equals("PAGE_BOOST") && !pageFrom.equals("PAGE_HOME")) {
            FunctionEntry boost = new FunctionEntry();
            boost.type = 3;
            boost.iconRes = R.drawable.ic_guide_booster;
            boost.title = getResources().getString(R.string.boost_function_entry_title);
            boost.summary = getResources().getString(R.string.boost_function_entry_summary);
            boost.buttonText = getResources().getString(R.string.boost);
            boost.bgColor = getResources().getColor(R.color.boost_finish_entry_clean_image_bg);
            boost.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(HorseBtF.this, HorseBt.class);
                    startActivity(i);
                    finish();
                }
            };
            entries.add(boost);
        }

        // The locker counts as on only when the deepclearclean preference says it was set up and
        // overlay permission is granted. Missing either one brings the row back.
        boolean appLockIsOn = getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).getBoolean("apps_locker_initialized", false) && OverlayPermission.isGranted(this);

        if (!appLockIsOn) {
            FunctionEntry applock = new FunctionEntry();
            applock.type = 6;
            applock.iconRes = R.drawable.ic_guide_apps_locker;
            applock.title = getResources().getString(R.string.apps_locker_function_entry_title);
            applock.summary = getResources().getString(R.string.apps_locker_function_entry_summary);
            applock.buttonText = getResources().getString(R.string.lock);
            applock.bgColor = getResources().getColor(R.color.boost_finish_entry_ignore_list_image_bg);
            applock.keywords = AppListDefaults.getRecommendedLockApps(HorseBtF.this);
            applock.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HorseBtF.this, BearSMg.class);
                    intent.putExtra("PAGE_TARGET", 2);
                    startActivity(intent);
                    finish();
                }
            };

            entries.add(applock);
        }

        FunctionEntry adEntry2 = new FunctionEntry(); // bottom ad entry
        adEntry2.type = 10;
        entries.add(adEntry2);

        return entries;
    }

    /**
     * Loads a view animation and repeats it without end. A null view or a non-positive id does
     * nothing. Any exception while loading, such as a missing resource, is swallowed, and the view
     * stays still.
     */
    private void startLoopAnimation(View view, int animId) {
        if (view == null || animId <= 0) {
            return;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(this, animId);
            animation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(animation);
        } catch (Exception e) {

        }
    }

    /**
     * One star's entrance: a full turn, clockwise or counter-clockwise, while dropping from
     * -starTranslation to its place. Both run together, linear, for 1000 ms.
     */
    private AnimatorSet buildStarAnimator(View target, boolean isClockWise) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(target, "rotation", new float[]{0.0f, isClockWise ? 360.0f : -360.0f});
        ObjectAnimator translate = ObjectAnimator.ofFloat(target, "translationY", new float[]{-starTranslation, 0.0f});
        animatorSet.playTogether(rotate, translate);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1000);
        return animatorSet;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so after an ad was shown the list animates in each time the user
        // comes back.
        if (adLoaded)
            animateListIn();
    }

    /**
     * Every ad manager that was created is destroyed, and the cooler or boost finished event is
     * handed to the event bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cleanAdLoader != null)
            cleanAdLoader.destroy();
        if (cleanAdManager != null)
            cleanAdManager.destroy();
        if (boostAdManager != null)
            boostAdManager.destroy();
        // The notification clean and junk clean pages post no event.
        if (pageFrom.equalsIgnoreCase("PAGE_COOLER")) {
            EventBus.getDefault().post(new CoolerFinishedEvent());
        } else if (pageFrom.equalsIgnoreCase("PAGE_BOOST") || pageFrom.equalsIgnoreCase("PAGE_HOME")) {
            EventBus.getDefault().post(new BoostFinishedEvent());
        }
        boostAdShown = false;
        cleanAdShown = false;
        // Releases the daily check so its result does not reach this destroyed activity.
        if (checkTask != null) {
            checkTask.release();
            checkTask = null;
        }
    }

    /**
     * Only for the layout without hasNewFinishLayout, and not in guide mode. Each manager is
     * created once with its callback, but load runs on every call: from onCreate, and from an ad
     * tap in bindAdView. With no managers, bindAdView hides both ad rows.
     */
    private void loadAds() {
        if (!AppUtils.hasNewFinishLayout(this) && !AppUtils.isGuideMode(this)) {

            if (cleanAdManager == null) {
                cleanAdManager = new AdManager(this, 1, 36);
                cleanAdManager.adType = 2;
                cleanAdManager.setCallback(new AdManager.AdCallback() {

                    @Override
                    public void onAdLoaded(AdResult loadResult) {
                        // Before the adapter exists there is nothing to rebind. The first bind of
                        // the top row will show the loaded ad.
                        if (adapter != null) {
                            // Clears the flag so the rebind caused by notifyDataSetChanged shows
                            // the new ad in the top row.
                            cleanAdShown = false;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }
            cleanAdManager.load();

            if (boostAdManager == null) {
                boostAdManager = new AdManager(this, 1, 37);
                boostAdManager.adType = 2;
                boostAdManager.setCallback(new AdManager.AdCallback() {

                    @Override
                    public void onAdLoaded(AdResult loadResult) {
                        if (adapter != null) {
                            // Same as the top row: the flag is cleared and the list rebound, so
                            // the bottom row shows the new ad.
                            boostAdShown = false;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
            }
            boostAdManager.load();
        }
    }

}
