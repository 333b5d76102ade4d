/*
 * An Android screen that runs a memory boost while playing an animation, then shows a result
 * dialog with an ad. A 500 ms fade of the container starts a chain of steps. These are a
 * seven-pass spin of the loading icon, ProcessKillTask (started when the spin begins), a particle
 * effect 300 ms later, and, if the last boost was over a minute ago, CacheScanTask. When the spin
 * ends, the particles are cleared and the done dialog shows the cleaned size from the cache scan.
 * The ad is shown in the same step. The lt_bt_cn_t preference links runs: ProcessKillTask writes
 * the time, and the next fade reads it to decide whether to scan again.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.YuTongRCPV;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.WhitelistLoader;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.ads.view.BydABS;
import com.fw.basemodules.utils.CacheCleaner;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.basemodules.utils.PreferenceHelper;
import com.fw.basemodules.utils.SizeFormatter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HorseMC extends Activity {
    ImageView loadingIcon, iconDone, closeButton;
    View container, containerShadow, doneDialog;
    TextView sizeText, hintText;
    BydABS adView;
    /**
     * Recomputed when the fade ends; it decides both whether CacheScanTask runs and whether the
     * size title can be shown instead of the plain done title.
     */
    boolean showCleanedSize = true;
    /**
     * Repeats forever once started, so it must be ended or cancelled: this happens when the spin
     * ends, before a new one is built, and in onDestroy.
     */
    ValueAnimator particleAnimator;
    ObjectAnimator rotateAnimator;
    YuTongRCPV particlesView;
    int screenWidth;
    int screenHeight;
    /**
     * Kept so onDestroy can cancel the process-kill task.
     */
    OmAsyncTask task;
    /**
     * Written by CacheScanTask on a background thread and read when the spin ends, so the dialog
     * shows whatever the scan has stored by then; set to 0 when the scan is skipped.
     */
    long cleanedSize;
    AdManager adManager;
    Animation scaleAnimation;
    /**
     * Read from the "viewId" extra and passed to AdManager; stays 0 when the extra or the intent
     * is absent.
     */
    private int placementId = 0;
    /**
     * Result of showing the ad; when false the done dialog closes itself 4000 ms after it has
     * scaled in.
     */
    boolean adShown = false;

    /**
     * Covers the deprecated ImageView.setAlpha(int) and Resources.getColor(int) calls below.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        Intent intent = getIntent();
        // With no intent, placementId keeps its default of 0.
        if (null != intent) {
            placementId = intent.getIntExtra("viewId", 0);
        }
        container = findViewById(R.id.clean_container);
        loadingIcon = (ImageView) findViewById(R.id.boost_loading);
        particlesView = (YuTongRCPV) findViewById(R.id.particles_view);
        containerShadow = findViewById(R.id.clean_container_shadow);
        doneDialog = findViewById(R.id.done_dialog);
        iconDone = (ImageView) findViewById(R.id.icon_clean_done);
        sizeText = (TextView) findViewById(R.id.clean_process_size);
        hintText = (TextView) findViewById(R.id.clean_process_done_hint);
        closeButton = (ImageView) findViewById(R.id.clean_process_close_btn);
        closeButton.setAlpha(60);
        adView = (BydABS) findViewById(R.id.ad);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The ad starts loading here, about 4 s before show is called at the end of the spin.
        adManager = new AdManager(getApplicationContext(), 1, placementId);
        adManager.adType = 2;
        adManager.load();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Only this fade is started directly; every later step is chained from its end callback.
        ObjectAnimator containerShow = ObjectAnimator.ofFloat(container, "alpha", 0, 1f);
        containerShow.setDuration(500);
        containerShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A screen closed during the fade starts nothing more.
                if (isFinishing()) {
                    return;
                }
                container.setVisibility(View.VISIBLE);
                // only report the cleaned size if the last boost is more than a minute ago
                showCleanedSize = (PreferenceHelper.getInstance(HorseMC.this).getLong("lt_bt_cn_t", 0L) < System.currentTimeMillis() - 60 * 1000L) && HorseMC.this != null;
                if (showCleanedSize) {
                    new CacheScanTask().execute();
                } else {
                    cleanedSize = 0;
                }
                loadingIcon.setVisibility(View.VISIBLE);
                // A repeat count of 6 gives 7 turns of 500 ms, so onAnimationEnd comes about 3.5 s
                // after the spin starts.
                rotateAnimator = ObjectAnimator.ofFloat(loadingIcon, "rotation", 0, 360f);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setDuration(500);
                rotateAnimator.setRepeatCount(6);
                rotateAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        containerShadow.clearAnimation();
                        // The kill runs in parallel with the spin; the dialog does not wait for
                        // it.
                        task = new ProcessKillTask();
                        task.execute();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Particles are reset only if the particle animator was ever created, that
                        // is, if the 300 ms delayed setup has run.
                        if (null != particleAnimator) {
                            particleAnimator.end();
                            particlesView.particlesCount = 0;
                            for (YuTongRCPV.Particle particle : particlesView.particles) {
                                particle.paint.setAlpha(0);
                                particle.x = 0;
                                particle.y = 0;
                            }
                            particlesView.postInvalidate();
                            particlesView.setVisibility(View.GONE);
                        }
                        container.clearAnimation();
                        loadingIcon.clearAnimation();
                        loadingIcon.setVisibility(View.GONE);
                        container.setVisibility(View.GONE);
                        doneDialog.setVisibility(View.VISIBLE);
                        adView.setVisibility(View.VISIBLE);
                        // show reports whether an ad was actually displayed, which decides the
                        // 4000 ms auto-close below.
                        adShown = adManager.show(adView, null, null);
                        // The action button belongs to the ad layout and may be absent, so it is
                        // restyled only when found.
                        TextView downloadBtn = (TextView) adView.findViewById(R.id.whirl_ad_action);
                        if (downloadBtn != null) {
                            downloadBtn.setBackgroundResource(R.drawable.junk_clean_btn_bg);
                        }
                        sizeText.setVisibility(View.VISIBLE);
                        iconDone.setVisibility(View.VISIBLE);
                        hintText.setText(R.string.process_clean_done_summary);
                        // When cleanedSize is 0 (scan skipped, not finished or found nothing), the
                        // generic done title is used instead.
                        if (showCleanedSize && cleanedSize > 0) {
                            String sizeStr = SizeFormatter.formatSize(cleanedSize);
                            String title = getString(R.string.process_clean_done_popup_title,
                                    sizeStr);
                            // highlight the cleaned size inside the title
                            if (sizeText != null && HorseMC.this != null && !TextUtils.isEmpty(title)) {
                                SpannableString spannable = new SpannableString(title);
                                // If the formatted title does not contain sizeStr verbatim,
                                // indexOf gives -1 and sizeText keeps its previous text. Example:
                                // for a title "Freed 12 MB" and sizeStr "12 MB", start is 6 and
                                // the spans cover characters 6 to 11.
                                int start = title.indexOf(sizeStr);
                                if (start != -1) {
                                    if (!TextUtils.isEmpty(spannable)) {
                                        // 1.125 times the text size, so 16 sp text becomes 18 sp
                                        // for the size only.
                                        spannable.setSpan(new RelativeSizeSpan(1.125f), start, start + sizeStr.length(), 0);
                                        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + sizeStr.length(), 0);
                                    }
                                    // The colour span is added on a builder over the same range,
                                    // so the size ends up larger, bold and green together.
                                    SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
                                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.egg_green)), start,
                                            start + sizeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    sizeText.setText(builder);
                                }
                            }
                        } else {
                            sizeText.setText(getString(R.string.process_clean_done_title2));
                        }
                        // The dialog gets its tap-to-close listener only after this scale-in ends,
                        // so taps during the scale do nothing.
                        scaleAnimation = AnimationUtils.loadAnimation(HorseMC.this,R.anim.scale_in);
                        scaleAnimation
                                .setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        doneDialog
                                                .setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        finish();
                                                    }
                                                });
                                        // The handler is created on the main thread inside an
                                        // animation callback, so the delayed finish runs there.
                                        // With an ad shown, the screen stays until a tap, the
                                        // close button or onStop.
                                        Handler handler = new Handler();
                                        if (!adShown) {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 4000);
                                        }
                                    }
                                });
                        doneDialog.startAnimation(scaleAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                rotateAnimator.start();
                Handler handler = new Handler();
                // The particle setup waits 300 ms after the spin starts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onStop finishes the screen, so one closed in the meantime starts no
                        // endless particle animator.
                        if (isFinishing()) {
                            return;
                        }
                        // Cancelling any earlier animator prevents two endless tickers from moving
                        // the same particles.
                        if (null != particleAnimator) {
                            particleAnimator.cancel();
                            particleAnimator = null;
                        }
                        // The centre is the screen middle, shifted left by half of margin_30.
                        // Example: a width of 1080 px and margin_30 of 90 px give centerX 495. The
                        // radius is half the width, 540 px.
                        particlesView.centerX = screenWidth / 2 - getResources().getDimensionPixelSize(R.dimen.margin_30) / 2;
                        particlesView.centerY = screenHeight / 2;
                        particlesView.radius = screenWidth / 2;
                        particlesView.setColor(Color.WHITE);
                        particlesView.setParticlesCount(15);
                        particlesView.setMinStep(13);
                        particlesView.setStartAlpha(200);
                        // An alpha step of 0 keeps each particle's alpha unchanged at each tick.
                        particlesView.setAlphaStep(0);
                        particlesView.setAngleStep(0.05);
                        particlesView.setOutStartRange(screenWidth / 4);
                        particlesView.setInOutStartRange(screenWidth / 4);
                        particlesView.setParticleRadiusSingle(2);
                        // The set is filled until it holds 15 particles; null results from
                        // createParticle are retried, and a particle equal to one already held
                        // does not raise the size.
                        particlesView.particles = new HashSet<>(particlesView.particlesCount);
                        while (particlesView.particles.size() < particlesView.particlesCount) {
                            YuTongRCPV.Particle particle = particlesView.createParticle();
                            if (particle != null) {
                                particlesView.particles.add(particle);
                            }
                        }

                        // Used only as a ticker: each repeat, about every 30 ms, is one movement
                        // step, and the animated values are ignored.
                        particleAnimator = ValueAnimator.ofInt(0, 1);
                        particleAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        particleAnimator.setDuration(30);
                        particleAnimator.setInterpolator(new LinearInterpolator());
                        particleAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                particlesView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                // move every particle towards the center, replacing the ones that arrived
                                particlesView.removedCount = 0;
                                Iterator<YuTongRCPV.Particle> iterator = particlesView.particles.iterator();
                                while (iterator.hasNext()) {
                                    YuTongRCPV.Particle particle = iterator.next();
                                    // Each tick pulls a particle inward by its step. Example:
                                    // distance 100 with step 13 becomes 87, 74, and so on; on the
                                    // eighth tick it reaches -4, so the particle is removed.
                                    int distance = particle.distance - particle.step;
                                    int alpha = particle.alpha - particlesView.alphaStep;
                                    double oldAngle = particle.angle;
                                    if (distance <= 0) {
                                        iterator.remove();
                                        particlesView.removedCount++;
                                        continue;
                                    }
                                    double angle;
                                    int x;
                                    int y;
                                    // The quadrant picks the signs of the cos and sin offsets
                                    // around the centre. Screen y grows downward, so ONE and TWO
                                    // subtract sin to sit above the centre. The angle grows by
                                    // angleStep (0.05 rad) in every branch, so each particle
                                    // spirals inward.
                                    if (particle.quadrant == YuTongRCPV.Particle.Quadrant.ONE) {
                                        angle = oldAngle + particlesView.angleStep;
                                        x = (int) (particlesView.centerX + Math.cos(angle) * distance);
                                        y = (int) (particlesView.centerY - Math.sin(angle) * distance);
                                    } else if (particle.quadrant == YuTongRCPV.Particle.Quadrant.TWO) {
                                        angle = oldAngle + particlesView.angleStep;
                                        x = (int) (particlesView.centerX - Math.cos(angle) * distance);
                                        y = (int) (particlesView.centerY - Math.sin(angle) * distance);
                                    } else if (particle.quadrant == YuTongRCPV.Particle.Quadrant.THREE) {
                                        angle = oldAngle + particlesView.angleStep;
                                        x = (int) (particlesView.centerX - Math.cos(angle) * distance);
                                        y = (int) (particlesView.centerY + Math.sin(angle) * distance);
                                    } else {
                                        angle = oldAngle + particlesView.angleStep;
                                        x = (int) (particlesView.centerX + Math.cos(angle) * distance);
                                        y = (int) (particlesView.centerY + Math.sin(angle) * distance);
                                    }
                                    particle.x = x;
                                    particle.y = y;
                                    particle.distance = distance;
                                    particle.alpha = alpha;
                                    particle.angle = angle;
                                }
                                // Replacements are added until each removed particle has one,
                                // keeping the count at 15; null results are retried.
                                while (particlesView.removedCount > 0) {
                                    YuTongRCPV.Particle particle = particlesView.createParticle();
                                    if (particle != null) {
                                        particlesView.particles.add(particle);
                                        particlesView.removedCount--;
                                    }
                                }
                                // postInvalidate asks for a redraw of the view with the updated
                                // positions.
                                particlesView.postInvalidate();
                            }
                        });
                        particleAnimator.start();
                    }
                }, 300);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        containerShow.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any view animation still attached to the shadow.
        if (null != containerShadow && containerShadow.getAnimation() != null) {
            containerShadow.clearAnimation();
        }
        if (null != particleAnimator) {
            // Ending the endless particle animator stops its per-tick updates.
            particleAnimator.end();
        }
        if (null != rotateAnimator) {
            // Cancel ends the animator, so its listener goes first: the done dialog and the ad
            // are not shown on a destroyed screen.
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        if (null != task) {
            // true allows the running kill loop's thread to be interrupted.
            task.cancel(true);
        }
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        if (adManager != null) {
            // The ad manager is released with the screen.
            adManager.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen in any way, such as home or another activity, ends it, so it is never
        // resumed mid-animation.
        finish();
    }

    /**
     * Runs the cache cleaner off the main thread and stores the size it reports in cleanedSize;
     * nothing is done on completion, because the spin's end reads the field itself.
     */
    final class CacheScanTask extends OmAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            cleanedSize = CacheCleaner.clean(HorseMC.this,new CacheCleaner.Listener() {
                @Override
                public void onCleaned(long cleanedCacheSize) {
                    cleanedSize += cleanedCacheSize;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }

    /**
     * Kills background processes off the main thread and, when done, records the boost time that
     * gates the next cache scan.
     */
    final class ProcessKillTask extends OmAsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object[] objects) {
            // Always returns null; the work is done only for its side effects.
            return killBackgroundApps();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Asks for every running service and kills the background processes of each package that
         * is not running a foreground service, is not this app and is not on the ignore list.
         */
        private Void killBackgroundApps() {
            Context context = HorseMC.this;
            if (context != null) {
                // The ignore list is loaded anew on each run.
                HashSet<String> safeList = WhitelistLoader.loadWhitelistPackages(context);
                ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE is the maximum number of services to list, so no service is
                // left out by the limit. A package can appear once per running service, so the
                // kill can be requested several times for one package.
                List<ActivityManager.RunningServiceInfo> rsiList = am.getRunningServices(Integer.MAX_VALUE);
                if (rsiList != null) {
                    for (ActivityManager.RunningServiceInfo info : rsiList) {
                        String pkg = info.service.getPackageName();
                        // The foreground check is per service entry, so a package with a
                        // foreground service and another background service is still killed
                        // through the second entry.
                        if (!info.foreground && !pkg.equals(context.getPackageName())) {
                            if (!safeList.contains(pkg)) {
                                try {
                                    // A failure for one package is logged and the loop moves on to
                                    // the next service.
                                    am.killBackgroundProcesses(pkg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after the kill finishes; a boost opened within the next 60 s
            // skips the cache scan and shows the plain done title.
            PreferenceHelper.getInstance(HorseMC.this).putLong("lt_bt_cn_t", System.currentTimeMillis());
        }
    }

}
