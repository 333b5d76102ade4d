// Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (a fork; the library is an aar): a
// FrameLayout around the screen content that slides a sheet view up from its bottom over a dimmed
// content. showWithSheetView(sheet, null) shows the sheet with its top peekSheetTranslation pixels
// visible, expandSheet() expands it fully, dismissSheet(runnable) slides it away and then runs the
// runnable and calls the dismiss listeners, which stay until their owner removes them. A tap on
// the dimmed content dismisses the sheet unless setIgnoreTouchEventAndBackKeyEvent(true); back
// keys are left to the activity.
package com.flipboard.bottomsheet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Has no drag handling, so the sheet moves only through these calls, whereas the library lets the
 * user drag it between hidden, peeked and expanded.
 */
public class BottomSheetLayout extends FrameLayout {

    private static final long SLIDE_MS = 250L;
    private static final int DIM_COLOR = 0x80000000;

    private final Set<OnSheetDismissedListener> onSheetDismissedListeners =
            new CopyOnWriteArraySet<OnSheetDismissedListener>();

    private View sheetView;
    private View dimView;
    private int sheetHeight;
    private int peekSheetTranslation;
    private boolean ignoreTouchEvents;
    private boolean dismissing;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        checkNotNull(listener);
        onSheetDismissedListeners.add(listener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener listener) {
        checkNotNull(listener);
        onSheetDismissedListeners.remove(listener);
    }

    public void setPeekSheetTranslation(int pixels) {
        peekSheetTranslation = pixels;
    }

    public void setIgnoreTouchEventAndBackKeyEvent(boolean ignore) {
        ignoreTouchEvents = ignore;
    }

    public boolean isSheetShowing() {
        return sheetView != null && !dismissing;
    }

    /** the sheet slides up to its peek height */
    public void showWithSheetView(View sheet, ViewTransformer transformer) {
        // A sheet already showing is removed at once and its dismiss listeners are not called; the
        // library first dismisses it and then shows the new sheet.
        if (sheetView != null) {
            removeSheet();
        }
        dimView = new View(getContext());
        dimView.setBackgroundColor(DIM_COLOR);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ignoreTouchEvents) {
                    dismissSheet();
                }
            }
        });
        addView(dimView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (sheet.getParent() instanceof ViewGroup) {
            ((ViewGroup) sheet.getParent()).removeView(sheet);
        }
        sheetView = sheet;
        dismissing = false;
        addView(sheet, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        int width = getWidth();
        sheet.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        sheetHeight = sheet.getMeasuredHeight();
        sheet.setTranslationY(sheetHeight);
        dimView.setAlpha(0f);
        dimView.animate().alpha(1f).setDuration(SLIDE_MS).start();
        // With peekSheetTranslation left at 0 the target is sheetHeight, so the sheet stays just
        // below the bottom edge until expandSheet runs; the library falls back to a default peek
        // height when none was set.
        sheet.animate().translationY(Math.max(0, sheetHeight - peekSheetTranslation)).setDuration(SLIDE_MS)
                .setListener(null).start();
    }

    /** the whole sheet comes into view */
    public void expandSheet() {
        if (isSheetShowing()) {
            sheetView.animate().translationY(0f).setDuration(SLIDE_MS).setListener(null).start();
        }
    }

    public void dismissSheet() {
        dismissSheet(null);
    }

    /** slides the sheet away, then runs runAfterDismiss and the dismiss listeners */
    public void dismissSheet(final Runnable runAfterDismiss) {
        if (!isSheetShowing()) {
            return;
        }
        dismissing = true;
        final View sheet = sheetView;
        dimView.animate().alpha(0f).setDuration(SLIDE_MS).start();
        sheet.animate().translationY(Math.max(sheet.getHeight(), sheetHeight)).setDuration(SLIDE_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (sheetView != sheet) {
                            return;
                        }
                        removeSheet();
                        if (runAfterDismiss != null) {
                            runAfterDismiss.run();
                        }
                        for (OnSheetDismissedListener listener : onSheetDismissedListeners) {
                            listener.onDismissed(BottomSheetLayout.this);
                        }
                    }
                }).start();
    }

    private void removeSheet() {
        View sheet = sheetView;
        View dim = dimView;
        sheetView = null;
        dimView = null;
        dismissing = false;
        sheet.animate().setListener(null).cancel();
        dim.animate().cancel();
        removeView(sheet);
        removeView(dim);
    }
}
