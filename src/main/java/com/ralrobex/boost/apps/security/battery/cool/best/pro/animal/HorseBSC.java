/*
 * Runs a short boost screen: a spinning graphic, then a done dialog with an ad. onCreate centers
 * the shortcut view and starts the spin. When AppUtils.canClean allows it, onCreate also starts a
 * background CleanupTask that sums per-process memory, stores the count and the total, and kills
 * background services. A delayed runnable on the shared handler stops the spin and posts
 * fadeOutRunnable, which queues showDoneRunnable 500 ms after the scale-out ends to fill in the
 * result text and scale the dialog in. The screen finishes on Back, on pause, on the close button,
 * or on a tap outside the dialog once it has appeared.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.EventReporter;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.utils.OmAsyncTask;
import com.fw.ls.timely.traffic.HondaAvll;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as its own click listener for the frame and the done dialog, attached only once the dialog
 * has finished scaling in.
 */
public class HorseBSC extends Activity implements OnClickListener {

    private TextView titleText;
    private TextView sizeText;
    private TextView hintText;
    private ImageView cleanBack;
    ImageView rotateView;
    ImageView doneIcon;
    ImageView closeButton;
    RelativeLayout doneDialog;
    HondaAvll adView;
    /**
     * Set by showDoneRunnable whenever adManager is non-null; while it stays false the dialog
     * closes itself 4000 ms after scaling in.
     */
    boolean adShown = false;
    private Animation rotateAnim;
    private Animation scaleInAnim;
    private Animation scaleOutAnim;

    private CleanupTask cleanTask;
    /**
     * Written on the scan's background thread and read on the UI thread by showDoneRunnable, hence
     * volatile; stays 0 until the scan has summed every process.
     */
    private volatile long totalSize;
    /**
     * Number of entries in the process map, written just before totalSize.
     */
    private volatile int processCount;
    private RelativeLayout shortcutLayout;

    RelativeLayout frameLayout;

    private AdManager adManager;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_boost_clean);

        // Loading starts here, seconds before showDoneRunnable calls show.
        adManager = new AdManager(this, 1, 30);
        adManager.adType = 2;
        adManager.load();

        frameLayout = (RelativeLayout) findViewById(R.id.framelayout);
        shortcutLayout = (RelativeLayout) findViewById(R.id.shortcut);
        cleanBack = (ImageView) findViewById(R.id.clean_back);
        rotateView = (ImageView) findViewById(R.id.clean_rotate);
        titleText = (TextView) findViewById(R.id.text);
        doneDialog = (RelativeLayout) findViewById(R.id.done_dialog);
        doneIcon = (ImageView) findViewById(R.id.icon_clean_done);
        sizeText = (TextView) findViewById(R.id.clean_process_size);
        hintText = (TextView) findViewById(R.id.clean_process_done_hint);
        closeButton = (ImageView) findViewById(R.id.clean_process_close_btn);
        // ImageView.setAlpha(int) takes 0 to 255, so 60 makes the close button about 24 percent
        // opaque.
        closeButton.setAlpha(60);
        adView = (HondaAvll) findViewById(R.id.ad);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Measured by hand because layout has not run yet in onCreate, so the view has no size of
        // its own.
        shortcutLayout.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int shortcutHeight = shortcutLayout.getMeasuredHeight();
        int shortcutWidth = shortcutLayout.getMeasuredWidth();

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) shortcutLayout
                .getLayoutParams();


        // Centers the shortcut on the display: on a 1080 by 1920 display with a 400 by 300
        // shortcut, the margins come to 340 and 810.
        layoutParams.leftMargin = width / 2 - shortcutWidth / 2;
        layoutParams.topMargin = height / 2 - shortcutHeight / 2;
        frameLayout.updateViewLayout(shortcutLayout, layoutParams);


        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(this, R.anim.boost_clean_rotate);
        }
        // Both branches spin and then hand off to fadeOutRunnable; only this one runs the scan and
        // lets the dialog show a size, and its 5000 ms delay matches the spin length.
        if (AppUtils.canClean(this)) {
            rotateAnim.setDuration(5000);
            rotateView.startAnimation(rotateAnim);
            cleanTask = new CleanupTask();
            cleanTask.execute();

            // The result is read when this fires, not when the scan ends; if the scan has not set
            // totalSize by then, the dialog shows the plain title.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showSize = true;
                    rotateView.clearAnimation();
                    rotateView.setVisibility(View.INVISIBLE);
                    // Removing first keeps the fade from being queued twice.
                    handler.removeCallbacks(fadeOutRunnable);
                    handler.post(fadeOutRunnable);
                }
            }, 5000);

        } else {
            rotateAnim.setDuration(3000);
            rotateView.startAnimation(rotateAnim);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // With no scan run, totalSize stays 0 and the dialog always uses the generic
                    // title.
                    showSize = false;
                    rotateView.clearAnimation();
                    rotateView.setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(fadeOutRunnable);
                    handler.post(fadeOutRunnable);
                }
            }, 3000);
        }
        EventReporter.logEvent(this, "desktop_boost");
        // The window is narrowed to 90 percent of the display width, for example 972 pixels on a
        // 1080 pixel display.
        Display display = this.getWindowManager().getDefaultDisplay();
        LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9);//设置dialog宽度为屏幕的0.9
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onPause() {
        // Leaving the screen by any route ends it, so it never resumes partway through its
        // sequence.
        super.onPause();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        switch (keyCode) {
            // Back is consumed here and ends the screen directly.
            case KeyEvent.KEYCODE_BACK:
                finish();
                res = true;
                break;
            default:
                res = super.onKeyDown(keyCode, event);
                break;
        }
        return res;
    }

    /**
     * Chosen by whichever delayed runnable in onCreate fires, and read only in showDoneRunnable.
     */
    boolean showSize = true;
    /**
     * Created with the activity on the main thread, so every posted runnable runs there and may
     * touch views; onDestroy clears its queue.
     */
    Handler handler = new Handler();
    /**
     * Shrinks the shortcut away, removes it from layout, and schedules the done dialog half a
     * second after the animation ends.
     */
    Runnable fadeOutRunnable = new Runnable() {

        @Override
        public void run() {
            if (scaleOutAnim == null) {
                scaleOutAnim = AnimationUtils.loadAnimation(HorseBSC.this, R.anim.scale_out);
            }
            // The listener is set on each run because the animation object is cached across runs.
            scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shortcutLayout.setVisibility(View.GONE);
                    handler.postDelayed(showDoneRunnable, 500);

                }
            });
            shortcutLayout.startAnimation(scaleOutAnim);
        }
    };

    /**
     * Shows the dialog and the ad, fills the result text, then scales the dialog in; the loaded
     * animation is kept in a field so onDestroy can cancel it.
     */
    private Runnable showDoneRunnable = new Runnable() {

        @Override
        public void run() {
            doneDialog.setVisibility(View.VISIBLE);

            if (adManager != null) {
                adManager.show(adView, null, null);
                adView.setVisibility(View.VISIBLE);
                adShown = true;
            }

            sizeText.setVisibility(View.VISIBLE);
            doneIcon.setVisibility(View.VISIBLE);

            hintText.setText(R.string.process_clean_done_summary);
            // Example: with 12 processes and a total formatted as "120 MB", the title gets both
            // values and only "120 MB" is highlighted.
            if (showSize && totalSize > 0) {
                String sizeStr = AppUtils.formatSize(totalSize);
                String title = getString(R.string.process_clean_done_title,
                        String.valueOf(processCount), sizeStr);
                highlightText(title, sizeStr, sizeText, HorseBSC.this);
            } else {
                sizeText.setText(getString(R.string.process_clean_done_title2));
            }

            scaleInAnim = AnimationUtils.loadAnimation(HorseBSC.this, R.anim.scale_in);
            scaleInAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Handler handler = new Handler();
                    // The auto-close applies only when no ad was shown; otherwise the screen waits
                    // for a tap, Back or a pause.
                    if (!adShown) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 4000);
                    }

                    // Attached only now, so taps during the animations do nothing; a tap on the
                    // frame closes the screen, a tap on the dialog does not.
                    frameLayout.setOnClickListener(HorseBSC.this);
                    doneDialog.setOnClickListener(HorseBSC.this);
                }
            });
            doneDialog.startAnimation(scaleInAnim);

        }
    };

    /**
     * Highlights the first occurrence of highlight inside text: 1.125x size, bold, white. For
     * "Freed 120 MB" with highlight "120 MB", start is 6 and the spans cover 6 to 12. Nothing is set
     * when the view or context is null, when text is empty, or when highlight is absent, so the
     * view keeps its previous text.
     */
    public static void highlightText(final String text, final String highlight,
                                        final TextView titleTextView, Context context) {
        if (titleTextView == null || context == null || TextUtils.isEmpty(text))
            return;
        SpannableString msp = new SpannableString(text);
        int start = text.indexOf(highlight);
        if (start != -1) {
            if (!TextUtils.isEmpty(msp)) {
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.125f);
                msp.setSpan(sizeSpan, start, start + highlight.length(), 0);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                msp.setSpan(boldSpan, start, start + highlight.length(), 0);
            }
            // The color span goes onto a builder copy of the sized, bold string, so all three
            // spans cover the same range.
            SpannableStringBuilder builder = new SpannableStringBuilder(msp);
            ForegroundColorSpan whiteSpan = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.white));
            builder.setSpan(whiteSpan, start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(builder);
        }

    }

    /**
     * 扫描任务.
     */
    private final class CleanupTask extends OmAsyncTask<Object, Integer, Object>
            implements MemoryUtils.ProgressListener {

        /**
         * Returns null; results reach the UI only through the processCount and totalSize fields.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return scan();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private Void scan() {
            HashMap<String, Long> processes = MemoryUtils.getProcessMemory(HorseBSC.this, null);
            processCount = processes.size();
            long size = 0L;
            // Adds every process's value from the map; an empty map leaves size at 0, which the
            // dialog treats as nothing to report.
            Iterator<Long> i = processes.values().iterator();
            while (i.hasNext()) {
                size += i.next();
            }
            // Set once, whole, so the done dialog never reads a partial sum.
            totalSize = size;
            // Passes this task as the ProgressListener; its onProgress is empty, so progress
            // reports are dropped.
            com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.MemoryUtils.killBackgroundServices(HorseBSC.this, this);
            return null;
        }


        @Override
        protected void onPostExecute(Object result) {
            // Runs after the scan has returned, so the recorded time follows the service kill.
            AppUtils.setLastCleanTime(HorseBSC.this, System.currentTimeMillis());
        }

        @Override
        public void onProgress(int progress) {
        }

    }

    @Override
    public void onClick(View v) {
        // frameLayout and doneDialog both route here; only taps outside the dialog end the screen.
        int id = v.getId();
        if (id != R.id.done_dialog) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the spin's end, the fade-out and the done dialog still queued for this screen.
        handler.removeCallbacksAndMessages(null);

        // cleanTask stays null when canClean returned false, since no scan was started.
        if (cleanTask != null) {
            cleanTask.cancel(true);
        }
        if (scaleInAnim != null) {
            scaleInAnim.cancel();
        }
        if (rotateAnim != null) {
            rotateAnim.cancel();
        }
        if (scaleOutAnim != null) {
            scaleOutAnim.cancel();
        }

        // adManager is created in onCreate and never cleared, so it is released here each time the
        // screen goes away.
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
