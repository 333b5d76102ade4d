/*
 * Steps a LockPatternView through up to three stages held in step: check against expectedPattern,
 * draw a new pattern, confirm it. onPatternDrawn encodes every drawing with patternToSha1 and
 * either moves on, or shows a wrong-state message and posts resetRunnable to clear it one second
 * later. The intent action and the saved pattern, both read once in onCreate, choose the first
 * step.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.base.bean.CharBuffer;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.PatternCreatedEvent;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.event.PatternUnlockedEvent;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;
import de.greenrobot.event.EventBus;

/**
 * Pattern screen. ACTION_SETUP asks for a new pattern twice and saves it, ACTION_CHECK_PATTERN
 * compares a drawn pattern with EXTRA_PATTERN (the saved one when absent), ACTION_CHANGE_PATTERN
 * checks the saved pattern and then asks for a new one. Patterns are kept in the encoding of
 * LockPatternUtils.patternToSha1, the form the lock overlay compares. The extras share the
 * namespace of LockPatternOverlay's EXTRA_* keys.
 */
public class CarrotPt extends BaseActivity {

    /**
     * Every action and extra is prefixed with this class's full name.
     */
    private static final String _NAMESPACE = CarrotPt.class.getName();
    public static final String ACTION_SETUP = _NAMESPACE + ".CREATE_PATTERN";
    public static final String ACTION_CHECK_PATTERN = _NAMESPACE + ".COMPARE_PATTERN";
    public static final String ACTION_CHANGE_PATTERN = _NAMESPACE + ".CHANGE_PATTERN";
    public static final String EXTRA_PATTERN = _NAMESPACE + ".PATTERN";
    public static final String EXTRA_PACKAGE_NAME = _NAMESPACE + ".LOCK_PKG_NAME";

    /** Draw the current pattern. */
    private static final int STEP_CHECK = 0;
    /** Draw a new pattern. */
    private static final int STEP_DRAW = 1;
    /** Draw the new pattern again. */
    private static final int STEP_CONFIRM = 2;

    private Toolbar toolbar;
    TextView infoText;
    LockPatternView patternView;
    int step;
    private String action;
    private char[] expectedPattern;
    private String newPattern;
    /** Wrong attempts at the check step; a success reports retryCount + 1 attempts. */
    private int retryCount;

    /**
     * Clears a wrong pattern 1 s after it was drawn and restores the step's prompt.
     */
    final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            showStepInfo();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.apps_locker));
        // The toolbar stays hidden unless the caller passes SHOW_ACTIONBAR true.
        toolbar.setVisibility(getIntent().getBooleanExtra("SHOW_ACTIONBAR", false) ? View.VISIBLE : View.GONE);

        infoText = (TextView) findViewById(R.id.alp_42447968_textview_info);
        patternView = (LockPatternView) findViewById(R.id.alp_42447968_view_lock_pattern);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                // A new stroke cancels a pending reset, so the reset cannot wipe the pattern being
                // drawn.
                patternView.removeCallbacks(resetRunnable);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> cells) {
                onPatternDrawn(cells);
            }

            @Override
            public void onPatternCleared() {
                // A clear also cancels the pending reset, returns to the normal display mode and
                // restores the current step's prompt.
                patternView.removeCallbacks(resetRunnable);
                patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                showStepInfo();
            }
        });

        action = getIntent().getAction();
        char[] savedPattern = haibison.android.lockpattern.util.Settings.Security.getPattern(this);
        if (ACTION_CHECK_PATTERN.equals(action)) {
            expectedPattern = getIntent().getCharArrayExtra(EXTRA_PATTERN);
            if (expectedPattern == null) {
                // With nothing saved either, it stays null, and Arrays.equals returns false for
                // null against any drawn pattern.
                expectedPattern = savedPattern;
            }
            step = STEP_CHECK;
        } else if (ACTION_CHANGE_PATTERN.equals(action) && savedPattern != null) {
            expectedPattern = savedPattern;
            step = STEP_CHECK;
        } else {
            // Setup, or a change with no pattern saved yet.
            step = STEP_DRAW;
        }
        showStepInfo();
    }

    final void showStepInfo() {
        if (step == STEP_CHECK) {
            infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
        } else if (step == STEP_DRAW) {
            infoText.setText(R.string.pattern_screen_draw_new);
        } else {
            // Any step other than check or draw shows the confirm prompt.
            infoText.setText(R.string.pattern_screen_confirm);
        }
    }

    private void showWrong(CharSequence message) {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        infoText.setText(message);
        // Runs on the view's handler one second later unless a new stroke, a clear or onDestroy
        // removes it first.
        patternView.postDelayed(resetRunnable, 1000L);
    }

    final void onPatternDrawn(List<LockPatternView.Cell> cells) {
        // Patterns are compared only in this encoded form, never as cell lists.
        String encoded = haibison.android.lockpattern.widget.LockPatternUtils.patternToSha1(cells);
        switch (step) {
            case STEP_CHECK:
                if (!Arrays.equals(expectedPattern, encoded.toCharArray())) {
                    // Counts only wrong checks; nothing here caps the number of tries.
                    retryCount++;
                    showWrong(getString(R.string.app_lock_error));
                } else if (ACTION_CHECK_PATTERN.equals(action)) {
                    // The caller waiting for the unlock gets the event with the attempt count and
                    // the package the check was for.
                    CharBuffer charBuffer = new CharBuffer();
                    // E.g. two wrong tries and then a right one report 3.
                    charBuffer.count = retryCount + 1;
                    setResult(RESULT_OK);
                    EventBus.getDefault().post(new PatternUnlockedEvent(charBuffer, getIntent().getStringExtra(EXTRA_PACKAGE_NAME)));
                    finish();
                } else {
                    // Change action: the old pattern matched, so the user now draws a new one and
                    // retryCount is left as it is.
                    step = STEP_DRAW;
                    patternView.clearPattern();
                    showStepInfo();
                }
                break;
            case STEP_DRAW:
                int minDots = haibison.android.lockpattern.util.Settings.Display.getMinWiredDots(this);
                // Too few dots keeps the draw step; e.g. with a minimum of 4, a three-dot pattern
                // is refused.
                if (cells.size() < minDots) {
                    showWrong(getString(R.string.pattern_screen_too_short, minDots));
                } else {
                    // Only the encoded form is kept for the confirm step.
                    newPattern = encoded;
                    step = STEP_CONFIRM;
                    patternView.clearPattern();
                    showStepInfo();
                }
                break;
            default:
                // On a mismatch the first drawing is kept and the step stays at confirm, so only
                // the second drawing has to be redone.
                if (!encoded.equals(newPattern)) {
                    showWrong(getString(R.string.alp_42447968_msg_try_again));
                    break;
                }
                // Saved where the lock service and the overlay read it, when the library's
                // auto-save setting is on (CleanApplication turns it on).
                if (haibison.android.lockpattern.util.Settings.Security.isAutoSavePattern(this)) {
                    haibison.android.lockpattern.util.Settings.Security.setPattern(this, encoded.toCharArray());
                }
                Intent data = new Intent();
                // The result carries the pattern even when auto-save is off, so the caller still
                // receives it.
                data.putExtra(EXTRA_PATTERN, encoded.toCharArray());
                setResult(RESULT_OK, data);
                if (ACTION_SETUP.equals(action)) {
                    // The locker's first-run list moves on once a pattern is set.
                    EventBus.getDefault().post(new PatternCreatedEvent());
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending reset so it cannot run after the activity is destroyed.
        patternView.removeCallbacks(resetRunnable);
    }
}
