/*
 * Drives a home screen that shows a memory-based score ring, two small storage and RAM percentage
 * rings, a junk-size notice and tiles that open other activities. onCreateView binds the views,
 * wires taps and starts a background StorageScanTask; onActivityCreated reads memory usage and,
 * 300 ms later, either computes and animates the score or, for a boost intent, starts a boost at
 * once. A boost runs BoostTask: it spins the ring, sums process memory into junkTotal while
 * killing background services, nudges the number on progress, and ends in showScore, whose
 * animation chain reaches animateBoostButton. The shared flags isBoosting and boostPending tie
 * this together: startBoost defers by setting boostPending while the boost image is hidden, and
 * animateBoostButton either opens the result page while isBoosting holds or resumes the deferred
 * boost. EventBus events delivered between onActivityCreated and onDestroy refresh the rings and
 * the junk notice.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.fruit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.grabner.circleprogress.AnimationState;
import at.grabner.circleprogress.AnimationStateChangedListener;
import at.grabner.circleprogress.CircleProgressView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.attention.PulseAnimator;
import com.daimajia.androidanimations.library.fading_entrances.FadeInAnimator;
import com.daimajia.androidanimations.library.fading_exits.FadeOutAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.BearMg;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.BearSMg;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.CarrotPt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseBt;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.HorseJC;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Panda;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.SelfReferBean;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.anim.BounceAnimation;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.anim.PulseAnimation;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.BoostFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.CleanFinishedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.LongHolder;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.Analytics;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventLogger;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.StorageUtils;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.event.EventMessage;
import com.fw.basemodules.utils.OmAsyncTask;
import de.greenrobot.event.EventBus;

public class Apple extends Fragment implements View.OnClickListener {

    /**
     * animateNumber 的数字类型：直接以 MB 显示
     */
    final int NUMBER_TYPE_MB = 0;

    /**
     * animateNumber 的数字类型：以 10MB 为单位格式化显示
     */
    final int NUMBER_TYPE_SIZE = 1;

    /**
     * Set only in onCreate from the activity's launch intent; when true, the delayed start in
     * onActivityCreated runs a boost instead of showing the score.
     */
    private boolean fromBoostIntent;

    private Handler handler;

    /**
     * Bytes summed over process memory by BoostTask's background work and passed to
     * AppUtils.startPage; stays 0 until a boost has run.
     */
    long junkTotal = 0;

    private CircleProgressView memoryProgress;
    TextView scoreText;
    LinearLayout scoreDescLayout;
    TextView scoreDesc;
    ImageView scoreIcon;
    ImageView homeBoostImg;
    private ImageView homeBoostImgBg;
    private ImageView cpuCoolerSmall;
    private ImageView appManagerSmall;
    private ImageView cleanSmall;
    private TextView junkNotice;
    View boostButton;
    /**
     * True from BoostTask.onPreExecute until onStop, onDestroy or a navigation tap clears it;
     * animateBoostButton opens the result page only while it is set.
     */
    boolean isBoosting;
    /**
     * Set by startBoost while homeBoostImg is hidden and consumed in animateBoostButton's end
     * callback, which retries startBoost once the image is visible.
     */
    boolean boostPending;
    CircleProgressView storageProgress;
    CircleProgressView ramProgress;
    TextView ramPercent;
    TextView storagePercent;
    /**
     * Read once when the fragment object is built, then handed to AppUtils.startPage after a
     * boost.
     */
    SelfReferBean referBean = Panda.selfRefer;
    /**
     * Reads junkSize when it runs, not when posted; posted from onActivityCreated and removed in
     * onDestroy.
     */
    Runnable showJunkRunnable = new Runnable() {
        @Override
        public void run() {
            showJunk(junkSize);
        }
    };
    /**
     * 当前显示的得分
     */
    private int scanScore;

    /**
     * 内存占用百分比
     */
    private int memoryUsagePercent;
    private View cleanEntryLayout, boostEntryLayout, appManagerEntryLayout,
            appLockerEntryLayout;

    /**
     * Junk size in bytes loaded from preferences in onActivityCreated.
     */
    long junkSize;

    private OmAsyncTask boostTask;

    private View homeBoostView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Later intents delivered to the activity do not change this flag, since it is only
        // assigned here.
        fromBoostIntent = isBoostIntent(getActivity().getIntent());

    }

    public static boolean isBoostIntent(Intent intent) {
        return intent != null && intent.getData() != null
                && intent.getData().toString().startsWith("bcapp://boosthome");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.fragment_home, container, false);

        homeBoostView = rootView.findViewById(R.id.home_boost);
        boostButton = rootView.findViewById(R.id.boost_button);
        cleanEntryLayout = rootView.findViewById(R.id.clean_entry_layout);
        boostEntryLayout = rootView.findViewById(R.id.boost_entry_layout);
        appManagerEntryLayout = rootView
                .findViewById(R.id.app_manager_entry_layout);
        appLockerEntryLayout = rootView
                .findViewById(R.id.app_locker_entry_layout);

        memoryProgress = (CircleProgressView) rootView
                .findViewById(R.id.memory_progress);
        scoreText = (TextView) rootView.findViewById(R.id.score);
        // One typeface loaded from assets is shared by the score and both percentage labels.
        final Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/GeosansLight.ttf");
        scoreText.setTypeface(mTypeface);

        scoreDescLayout = (LinearLayout) rootView
                .findViewById(R.id.score_desc_layout);
        scoreDesc = (TextView) rootView.findViewById(R.id.score_desc);
        scoreIcon = (ImageView) rootView.findViewById(R.id.score_icon);
        homeBoostImg = (ImageView) rootView.findViewById(R.id.home_boost_img);
        homeBoostImgBg = (ImageView) rootView.findViewById(R.id.home_boost_img_bg);
        cpuCoolerSmall = (ImageView) rootView.findViewById(R.id.cpu_cooler_small);
        appManagerSmall = (ImageView) rootView.findViewById(R.id.app_manager_small);
        cleanSmall = (ImageView) rootView.findViewById(R.id.clean_small);
        junkNotice = (TextView) rootView.findViewById(R.id.junk_notice);
        ramPercent = (TextView) rootView.findViewById(R.id.ram_percent);
        storagePercent = (TextView) rootView.findViewById(R.id.storage_percent);
        ramPercent.setTypeface(mTypeface);
        storagePercent.setTypeface(mTypeface);
        // Initial state: number visible, boost image gone, description invisible. Because
        // startBoost checks homeBoostImg visibility, a tap before the score sequence ends only
        // sets boostPending.
        homeBoostImg.setVisibility(View.GONE);
        scoreText.setVisibility(View.VISIBLE);
        scoreDescLayout.setVisibility(View.INVISIBLE);
        boostButton.setOnClickListener(this);
        boostEntryLayout.setOnClickListener(this);
        cleanEntryLayout.setOnClickListener(this);
        appManagerEntryLayout.setOnClickListener(this);
        appLockerEntryLayout.setOnClickListener(this);
        boostButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        YoYo.AnimationComposer pressAnim = YoYo.with(new PulseAnimation());
                        pressAnim.duration(300);
                        pressAnim.playOn(boostButton);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        YoYo.AnimationComposer releaseAnim = YoYo.with(new BounceAnimation());
                        releaseAnim.duration(350);
                        releaseAnim.playOn(boostButton);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still
                // receives the tap and onClick starts the boost.
                return false;
            }
        });


        // The spinner settings apply while BoostTask spins the ring; setValue(100) shows a full
        // ring until a score is known.
        memoryProgress.setSpinningBarLength(220);
        memoryProgress.setSpinSpeed(4.6f);
        memoryProgress.setStartAngle(90);
        memoryProgress.setValue(100);
        memoryProgress
                .setOnAnimationStateChangedListener(new AnimationStateChangedListener() {
                    AnimationState lastState = AnimationState.IDLE;

                    @Override
                    public void onAnimationStateChanged(AnimationState state) {
                        // Callbacks arriving after the fragment is detached are dropped, since
                        // animateScore touches views.
                        if (!isAdded()) {
                            return;
                        }

                        // 旋转结束、开始动画时，把分数动画到最新得分
                        if ((lastState != AnimationState.ANIMATING
                                || !state.equals(AnimationState.IDLE))
                                && lastState == AnimationState.END_SPINNING_START_ANIMATING) {
                            // The first test is always true once lastState equals
                            // END_SPINNING_START_ANIMATING, so this runs on the first state change
                            // after that state and animates the number to whatever scanScore holds
                            // then.
                            animateScore(scanScore);
                        }

                        // Keeping the previous state is what lets the check above detect the step
                        // out of END_SPINNING_START_ANIMATING.
                        lastState = state;
                    }
                });

        storageProgress = (CircleProgressView) rootView.findViewById(R.id.storage_progressbar);
        storageProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch and opens the page once, when the finger lifts. Clearing
                // isBoosting keeps a running boost from opening its result page after navigating
                // away.
                if (isAdded()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        isBoosting = false;
                        startActivity(new Intent(getActivity(), HorseJC.class));
                    }
                    return true;
                }
                return false;
            }
        });
        ramProgress = (CircleProgressView) rootView.findViewById(R.id.ram_progressbar);
        ramProgress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same handling as the storage ring: every touch is consumed while added, and
                // HorseBt opens once on lift with isBoosting cleared first.
                if (isAdded()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        isBoosting = false;
                        startActivity(new Intent(getActivity(), HorseBt.class));
                    }
                    return true;
                }
                return false;
            }
        });
        // The scan fills only the two small rings; the main score comes from onActivityCreated.
        startStorageScan();

        Analytics.trackEvent(getActivity(), "homepage", "null");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without usage access the percentage stays 0, which showScore treats as a perfect score
        // of 100.
        if (AppUtils.hasUsageAccess(getActivity())) {
            updateMemoryUsage();
        } else {
            memoryUsagePercent = 0;
        }


        // Runs 300 ms later on the UI thread through the ring's message queue; the isAdded check
        // drops the run if the fragment was detached in between.
        memoryProgress.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded())
                            return;
                        if (fromBoostIntent) {
                            // Making the boost image visible first lets startBoost schedule the
                            // task at once instead of only setting boostPending.
                            homeBoostImg.setVisibility(View.VISIBLE);
                            scoreText.setVisibility(View.GONE);
                            scoreDescLayout.setVisibility(View.INVISIBLE);
                            startBoost();
                        } else {
                            // scanScore is the base that BoostTask's progress steps and the ring's
                            // state listener build on.
                            scanScore = showScore(memoryUsagePercent, true);
                        }
                    }
                }, 300);

        // The handler is created only here, so onDestroy checks it for null in case this method
        // never ran.
        handler = new Handler();
        if (AppUtils.isJunkScanEnabled(getActivity())) {
            Context context = getActivity();
            // Uses the size saved under scanned_junk_size in the deepclearclean preferences; the
            // notice is scheduled 2 s later only above 100 MB (104,857,600 bytes).
            junkSize = context != null
                    ? context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).getLong("scanned_junk_size", 0)
                    : 0;
            if (junkSize > 100 * 1024 * 1024) {
                handler.postDelayed(showJunkRunnable,
                        2000);
            }
        }

        // EventBus routes posted events to the onEventMainThread methods below on the main thread;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 根据内存占用计算得分并更新界面，返回得分
     */
    private int showScore(int memoryUsage, boolean animate) {
        int boostIcon = R.drawable.ic_boost_large;
        int score = 100;
        if (memoryUsage != 0) {
            // Score is 100 minus 0.4 per usage percent minus 0.6 per running package, truncated.
            // Example: usage 70 with 20 running packages gives 100 − 28 − 12 = 60. Negative
            // results clamp to 0, and a usage of 0 skips the formula and keeps 100.
            int value = Float.valueOf(
                    100 - memoryUsage * 0.4f
                            - MemoryUtils
                            .getRunningAppPackages(
                                    getActivity(),
                                    true).size()
                            * 0.6f).intValue();
            if (value < 0) {
                score = 0;
            } else if (value <= 100) {
                score = value;
            }
        }

        // Below 60 the large boost image uses its red variant; it is applied to homeBoostImg near
        // the end of this method.
        if (score < 60) {
            boostIcon = R.drawable.ic_boost_large_red;
        }

        // With animate false, the number is left to the ring's state listener, which moves it to
        // scanScore when spinning ends.
        if (animate) {
            animateScore(score);
        }

        final String resultText;
        final int resultIcon;
        // Bands: below 60 is bad, 60 to 79 good, 80 and up excellent, so 60 falls in good and 80
        // in excellent.
        if (score < 60) {
            resultText = getString(R.string.bad);
            resultIcon = R.drawable.ic_bad;
        } else if (score >= 60 && score < 80) {
            resultText = getString(R.string.good);
            resultIcon = R.drawable.ic_good;
        } else {
            resultText = getString(R.string.excellent);
            resultIcon = R.drawable.ic_excellent;
        }

        // After 1.9 s the number fades out and the description fades in, with scoreText hidden at
        // the end; the bounce running on the same layout ends by calling animateBoostButton, which
        // continues the sequence.
        scoreDescLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreDesc.setText(resultText);
                scoreIcon.setImageResource(resultIcon);

                YoYo.AnimationComposer scoreAnim = YoYo.with(new FadeOutAnimator());
                scoreAnim.duration(200);
                scoreAnim.playOn(scoreText);

                YoYo.AnimationComposer descAnim = YoYo.with(new FadeInAnimator());
                descAnim.duration(200);
                descAnim.withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        scoreDescLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        scoreText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(scoreDescLayout);

                YoYo.AnimationComposer bounceAnim = YoYo.with(Techniques.BounceIn);
                bounceAnim.duration(800);
                bounceAnim.withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        animateBoostButton();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).playOn(scoreDescLayout);
            }
        }, 1900);
        homeBoostImg.setImageResource(boostIcon);
        // The ring moves to the score over 1.2 s, the same duration animateScore uses for the
        // number.
        memoryProgress.setValueAnimated(score, 1200);
        return score;
    }

    /**
     * Pulses the boost button, fades the description out and the boost image in, then at the end
     * either hands off to the result page for a running boost or starts a boost that was deferred.
     */
    private void animateBoostButton() {
        YoYo.AnimationComposer buttonAnim = YoYo.with(new PulseAnimator());
        buttonAnim.delay(350);
        buttonAnim.duration(500);
        buttonAnim.interpolate(new AccelerateDecelerateInterpolator());
        buttonAnim.withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                YoYo.AnimationComposer imgAnim = YoYo.with(new FadeInAnimator());
                imgAnim.delay(700);
                imgAnim.duration(200);
                imgAnim.playOn(homeBoostImg);

                YoYo.AnimationComposer descAnim = YoYo.with(new FadeOutAnimator());
                descAnim.delay(700);
                descAnim.duration(200);
                descAnim.playOn(scoreDescLayout);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                homeBoostImg.setVisibility(View.VISIBLE);
                scoreText.setVisibility(View.GONE);
                // isBoosting is cleared by onStop, onDestroy and the navigation taps, so a boost
                // interrupted by leaving the screen records no boost time and opens no result
                // page.
                if (isAdded() && isBoosting) {
                    AppUtils.setLastBoostTime(getActivity(), System.currentTimeMillis());
                    AppUtils.startPage(
                            getActivity(),
                            junkTotal, "PAGE_HOME", false, true, referBean);

                    EventBus.getDefault().post(
                            new EventMessage("fb_mobile_complete_registration"));
                } else if (boostPending) {
                    boostPending = false;
                    startBoost();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }).playOn(boostButton);
    }

    /**
     * Example: 4096 MB total with 1024 MB available gives 3072 × 100 / 4096 = 75. A total of 0
     * yields 0 rather than dividing by zero.
     */
    private void updateMemoryUsage() {
        long totalMem = MemoryUtils.getTotalMemory();
        long memUsed = totalMem
                - MemoryUtils
                .getAvailableMemory(getActivity());
        memoryUsagePercent = totalMem == 0 ? 0 : Float
                .valueOf((memUsed * 100f) / totalMem).intValue();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();
        // A boost still running here finishes its score update if the fragment stays attached, but
        // no longer opens the result page.
        isBoosting = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isBoosting = false;

        if (boostTask != null) {
            // Only the boost task is kept in a field; the storage scan guards its own
            // onPostExecute with isAdded instead.
            boostTask.cancel(true);
        }

        if (handler != null) {
            // Drops a junk notice still waiting on its 2 s delay.
            handler.removeCallbacks(showJunkRunnable);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.boost_button:
                // startBoost may only set boostPending if the score sequence has not finished; the
                // ad load and event reports below happen either way.
                startBoost();

                // The ad is loaded only for users who are not premium and have not disabled ads.
                if (!AppUtils.isPremiumUser(getActivity())
                        && !AppUtils.isAdDisabled(getActivity())) {
                    new AdManager(getActivity(), 1).load();
                }
                EventReporter.report(getActivity(), "home_boost");

                Analytics.trackEvent(getActivity(), "homepage", "boost");
                EventLogger.logEvent(getActivity(), "fb_mobile_add_to_wishlist");

                break;
            case R.id.clean_entry_layout:
                // Each navigation tile clears isBoosting first so a running boost does not also
                // open the result page.
                isBoosting = false;
                startActivity(new Intent(getActivity(),
                        HorseJC.class));
                EventLogger.logEvent(getActivity(), "fb_mobile_level_achieved");

                EventBus.getDefault().post(
                        new EventMessage("fb_mobile_complete_registration"));
                break;
            case R.id.boost_entry_layout:
                isBoosting = false;
                startActivity(new Intent(getActivity(), HorseBt.class));
                EventBus.getDefault().post(
                        new EventMessage("fb_mobile_complete_registration"));
                break;
            case R.id.app_manager_entry_layout:
                isBoosting = false;
                startActivity(new Intent(getActivity(),
                        BearMg.class));
                break;
            case R.id.app_locker_entry_layout:
                if (isAdded() && getActivity() != null) {
                    // With app lock enabled, CarrotPt is started to check the stored pattern for
                    // this package; otherwise BearSMg opens directly.
                    if (AppUtils.isAppLockEnabled(getActivity()))
                    {
                        Intent intent = new Intent(CarrotPt.ACTION_CHECK_PATTERN, null,
                                getActivity(), CarrotPt.class);
                        intent.putExtra(CarrotPt.EXTRA_PATTERN,
                                haibison.android.lockpattern.util.Settings.Security.getPattern(getActivity()));
                        intent.putExtra("SHOW_ACTIONBAR", true);
                        intent.putExtra(CarrotPt.EXTRA_PACKAGE_NAME,
                                getActivity().getPackageName());
                        startActivity(intent);

                    } else {
                        BearSMg.start(getActivity(), false);
                    }
                    EventBus.getDefault().post(
                            new EventMessage("fb_mobile_complete_registration"));
                }
                break;
        }
    }

    public void startBoost() {
        // The boost image is hidden while the number is shown by the score sequence or a running
        // boost; starting then is deferred to animateBoostButton's end callback.
        if (homeBoostImg.getVisibility() != View.VISIBLE) {
            boostPending = true;
        } else {

            // After 350 ms any earlier BoostTask is cancelled and replaced, so repeated taps leave
            // a single task in boostTask.
            boostButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (boostTask != null) {
                        boostTask.cancel(true);
                    }
                    boostTask = new BoostTask();
                    boostTask.execute();
                }
            }, 350);

        }
    }

    private void animateScore(int toScore) {
        ValueAnimator animator = null;

        // The start value is parsed from the text now shown, so a new animation continues from the
        // latest frame of an earlier one; the text must hold a plain integer or Integer.valueOf
        // throws.
        animator = ValueAnimator.ofInt(new int[]{
                Integer.valueOf(scoreText.getText().toString()), toScore});

        animator.setDuration(1200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation1) {
                scoreText.setText(animation1.getAnimatedValue().toString());
            }
        });
        animator.start();

    }

    private void startStorageScan() {
        new StorageScanTask().execute();
    }


    /**
     * Fields are written in doInBackground and read in onPostExecute, which runs after it.
     */
    final class StorageScanTask extends OmAsyncTask {


        private StorageUtils.StorageStats storageInfo;
        private long totalMemory;
        private long usedMemory;

        @Override
        protected Object doInBackground(Object[] params) {


            // Storage figures come from the external storage directory; RAM uses the same totals
            // as updateMemoryUsage.
            storageInfo = StorageUtils.getStorageStats(Environment.getExternalStorageDirectory().getAbsolutePath());
            //ram
            totalMemory = MemoryUtils.getTotalMemory();
            usedMemory = totalMemory - MemoryUtils.getAvailableMemory(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (!isAdded()) {
                return;
            }
            //storage
            if (storageInfo != null && storageInfo.totalSize > 0 && storageInfo.usedSize > 0) {

                // Integer percent, truncated. Example: 30 GB used of 64 GB gives 3000 / 64 = 46.
                int storageUse = (int) (storageInfo.usedSize * 100 / storageInfo.totalSize);

                storageProgress.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(float value) {
                        int progress = Float.valueOf(value).intValue();
                        storagePercent.setText(progress + "%");
                    }
                });

                // Each ring animates from 0 over 600 ms, and its listener writes every frame as a
                // whole percent such as 46%.
                storageProgress.setValueAnimated(0,
                        storageUse, 600);

            }

            //ram
            if (totalMemory > 0 && usedMemory > 0) {

                // Example: 3 GB used of 4 GB gives 75, shown by ramPercent as the ring moves.
                int memUse = (int) (usedMemory * 100 / totalMemory);
                ramProgress.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
                    @Override
                    public void onProgressChanged(float value) {
                        int progress = Float.valueOf(value).intValue();
                        ramPercent.setText(progress + "%");
                    }
                });

                ramProgress.setValueAnimated(0, memUse, 600);
            }

        }
    }

    private final class BoostTask extends OmAsyncTask
            implements
            MemoryUtils.ProgressListener {

        /**
         * progressCount caps how many score steps a boost adds; lastProgressTime spaces them out.
         * Both are reset in onPreExecute.
         */
        int progressCount = 0;

        long lastProgressTime;

        @Override
        protected Object doInBackground(Object[] params) {

            return boostMemory();
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // At most 10 steps, each at least 2 s after the previous, with the first passing
            // because lastProgressTime starts at 0. Example: with scanScore 55, the third accepted
            // update animates to 58; sums over 100 are capped at 100.
            if (progressCount < 10 && System.currentTimeMillis() - lastProgressTime > 2000) {
                ++progressCount;

                lastProgressTime = System.currentTimeMillis();

                int scoreNum = scanScore + progressCount;
                if (scoreNum > 100) {
                    scoreNum = 100;
                }
                animateScore(scoreNum);
            }
        }

        @Override
        protected void onPreExecute() {
            // The number fades back in over the boost image so progress steps are visible;
            // scoreDescLayout is hidden at once when the fade starts.
            isBoosting = true;
            YoYo.AnimationComposer scoreAnim = YoYo.with(new FadeInAnimator()).withListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    scoreText.setVisibility(View.VISIBLE);
                    scoreDescLayout.setVisibility(View.GONE);
                    YoYo.AnimationComposer imgAnim = YoYo.with(new FadeOutAnimator());
                    imgAnim.duration(200);
                    imgAnim.playOn(homeBoostImg);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    homeBoostImg.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            scoreAnim.duration(200);
            scoreAnim.playOn(scoreText);

            progressCount = 0;
            lastProgressTime = 0;


            // The ring spins until onPostExecute calls stopSpinning, which the state listener then
            // turns into a score animation.
            memoryProgress.spin();

        }

        /**
         * Sums memory over all listed processes into the fragment's junkTotal, then kills the
         * background services, reporting progress to this task. animateBoostButton later passes
         * that total to the result page.
         */
        private Void boostMemory() {
            long junkTotal = 0;
            for (Long memory : MemoryUtils.getProcessMemory(
                    getActivity(), null).values()) {
                junkTotal += memory;
            }
            Apple.this.junkTotal = junkTotal;
            MemoryUtils.killBackgroundServices(
                    getActivity(), this);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!isAdded()) {
                return;
            }

            // Refreshes memoryUsagePercent after services were killed, although the score below is
            // forced to 100.
            updateMemoryUsage();

            memoryProgress.stopSpinning();

            if (!isAdded()) {
                return;
            }

            // Passing 0 gives a score of 100 in the excellent band; the description sequence
            // started by showScore then reaches animateBoostButton, which opens the result page
            // while isBoosting holds.
            scanScore = showScore(0, false);
        }

        @Override
        public void onProgress(int progress) {
            // Bridges kill-progress callbacks into publishProgress, which drives onProgressUpdate;
            // the reported value is not used there.
            publishProgress(progress);
        }
    }


    /**
     * Resets the description, icon and ring to the full, excellent state and rescans storage;
     * scanScore and the number are left unchanged.
     */
    public void onEventMainThread(BoostFinishedEvent event) {
        if (event != null) {

            scoreDesc.setText(getString(R.string.excellent));
            scoreIcon.setImageResource(R.drawable.ic_excellent);
            homeBoostImg.setImageResource(R.drawable.ic_boost_large);
            memoryProgress.setValue(100);


            startStorageScan();

        }
    }

    /**
     * The event's timestamp field is used as a byte size, and showJunk ignores anything under 100
     * MB.
     */
    public void onEventMainThread(LongHolder event) {
        if (event != null && event.timestamp != 0
                && AppUtils.isJunkScanEnabled(getActivity())) {
            long size = event.timestamp;
            if (size != 0) {
                showJunk(size);
            }

        }
    }

    /**
     * After a clean, the junk notice gives way to the small clean icon and the storage ring is
     * refreshed.
     */
    public void onEventMainThread(CleanFinishedEvent event) {
        if (event != null) {
            if (junkNotice.getVisibility() == View.VISIBLE) {
                cleanSmall.setVisibility(View.VISIBLE);
                junkNotice.setVisibility(View.GONE);
            }

            startStorageScan();

        }
    }

    private void showJunk(final long size) {
        // Exactly 100 MB passes this check, though onActivityCreated schedules only sizes above
        // it.
        if (size < 100 * 1024 * 1024) {
            return;
        }

        cleanSmall.setVisibility(View.GONE);
        junkNotice.setVisibility(View.VISIBLE);
        // Above 1 GB the count first runs from 0 to 1024 in MB. It then continues in 10 MB units
        // from 102 up to the whole size. Example: 1536 MB of junk ends at 153, shown as 1.49 GB.
        // The l suffix keeps the byte math in long.
        if (size > 1024l * 1024 * 1024) {
            animateNumber(
                    0,
                    1024,
                    4000,
                    NUMBER_TYPE_MB,
                    new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                            junkNotice.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animateNumber(
                                    102,
                                    (int) (size / (1024 * 1024 * 10l)),
                                    2000, NUMBER_TYPE_SIZE, null);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
        } else {
            // Example: 250 MB counts from 0 to 250 over 3 s and stays gray; 500 MB switches to the
            // low-score color once the count passes 300.
            animateNumber(0, (int) (size / (1024 * 1024)), 3000, NUMBER_TYPE_MB, null);
        }
        Context context = getActivity();
        long currentTime = System.currentTimeMillis();
        if (context != null) {
            // Records when the notice was last shown under last_junk_file_reminder_time in the
            // same preferences file; commit writes synchronously.
            context.getSharedPreferences("deepclearclean", Context.MODE_PRIVATE).edit()
                    .putLong("last_junk_file_reminder_time", currentTime).commit();
        }
    }

    /**
     * Counts from startNum to endNum over duration, and type selects how each frame is written
     * into junkNotice; the optional listener lets showJunk chain the second stage.
     */
    private void animateNumber(int startNum, int endNum, long duration,
                               final int type, Animator.AnimatorListener listener) {

        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(new Object[]{Integer.valueOf(startNum),
                Integer.valueOf(endNum)});

        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // Each unit is 10 MB, so a frame value of 153 becomes 153 × 10 × 1,048,576 =
                    // 1,604,321,280 bytes before formatting into a number part and a unit part.
                    if (type == NUMBER_TYPE_SIZE) {
                        String[] sizeStrings = AppUtils.formatSizeParts(
                                ((Integer) animation.getAnimatedValue()).intValue()
                                        * 10
                                        * 1024
                                        * 1024L);
                        AppUtils.setSizeText(getActivity(), junkNotice, 1.6f,
                                sizeStrings[0], sizeStrings[0] + sizeStrings[1],
                                R.color.progress_score_low);
                    } else {
                        // Plain MB count, drawn gray below 300 and in the low-score color from 300
                        // up; the text color is set to match as well.
                        AppUtils.setSizeText(getActivity(), junkNotice, 1.6f,
                                String.valueOf((Integer) animation.getAnimatedValue()), ""
                                        + (Integer) animation.getAnimatedValue() + "MB",
                                (Integer) animation.getAnimatedValue() < 300 ? R.color.home_notice_txt_gray
                                        : R.color.progress_score_low);

                        junkNotice.setTextColor((Integer) animation.getAnimatedValue() < 300 ? getResources()
                                .getColor(R.color.home_notice_txt_gray)
                                : getResources().getColor(
                                R.color.progress_score_low));
                    }
                } catch (Exception e) {
                }

            }

        });
        // Only the first stage of a large-size count passes a listener, so only that stage chains
        // another animation.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
