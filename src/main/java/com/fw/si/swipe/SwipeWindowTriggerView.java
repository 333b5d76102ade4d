/*
 * Shows an invisible touch strip as an overlay window at a screen edge, sized and placed according
 * to its TriggerSide, and turns gestures on it into calls to the main window controller. The
 * constructor computes the view size from resource dimensions scaled by the saved trigger area
 * percent, then copies that size into WindowManager parameters with a top-left origin. A quick,
 * short press shows a tap hint that a SwipeHideTask hides 1.5 seconds later. A fast or inward
 * swipe opens the main view in the strip's direction, at most once per 500 ms.
 */
package com.fw.si.swipe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class SwipeWindowTriggerView extends LinearLayout {
    /**
     * Status bar height in pixels, cached after the first successful read; zero means not yet
     * read, so getStatusBarHeight tries again.
     */
    private int statusBarHeight;
    private float currentX;
    private float currentY;
    private float downX;
    private float downY;
    /**
     * Set on press and cleared once a move opens the main view; the release counts as a tap only
     * while it is still set.
     */
    private boolean isClick;
    private WindowManager.LayoutParams wmLayoutParams;
    private int minDistanceX;
    private int minDistanceY;
    /**
     * Compared with tracker speeds computed over 1000 ms, so it is in pixels per second.
     */
    private int minVelocity;
    private long downTime;
    private VelocityTracker velocityTracker;
    private TriggerSide triggerSide;
    /**
     * Passed to openMainView; the constructor sets LEFT for the three left strips and RIGHT for
     * the three right ones.
     */
    private SwipeDirection direction = SwipeDirection.LEFT;
    /**
     * Time of the last accepted open; starting at zero lets the first open through.
     */
    private long lastOpenTime = 0;

    public SwipeWindowTriggerView(Context context, TriggerSide triggerSide) {
        super(context);
        AppLog.logDebug("SwipeWindowTriggerView", "SwipeWindowTriggerView init");
        this.minDistanceX = DisplayUtils.dpToPx(context, 8);
        this.minDistanceY = DisplayUtils.dpToPx(context, 6);
        this.minVelocity = DisplayUtils.dpToPx(context, 250);
        this.triggerSide = triggerSide;
        switch (this.triggerSide) {
            case EnumTriggerSideLeft:
            case EnumTriggerSideLeftBottom:
            case EnumTriggerSideLeftAdd:
                this.direction = SwipeDirection.LEFT;
                break;
            case EnumTriggerSideRight:
            case EnumTriggerSideRightBottom:
            case EnumTriggerSideRightAdd:
                this.direction = SwipeDirection.RIGHT;
                break;
        }
        // Saved strip size setting, 30 when unset.
        int percent = AppSettings.getInstance().preferences.getInt("trigger_area_percent", 30);
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        Resources resources = getResources();
        int minWidth = resources.getDimensionPixelSize(com.fw.basemodules.R.dimen.swipy_trigger_area_min_width);
        // Interpolates between the min and max dimensions with the factor (percent + 0.5) / 100;
        // for example min 10 px, max 110 px and percent 30 give 100 * 30.5 / 100 + 10 = 40.5,
        // truncated to 40.
        int areaWidth = (int) (((resources.getDimensionPixelSize(com.fw.basemodules.R.dimen.swipy_trigger_area_max_width) - minWidth) * (0.5f + percent)) / 100.0f + minWidth);
        int minHeight = resources.getDimensionPixelSize(com.fw.basemodules.R.dimen.swipy_trigger_area_min_height);
        // The same interpolation gives the strip length along an edge.
        int areaHeight = (int) (((resources.getDimensionPixelSize(com.fw.basemodules.R.dimen.swipy_trigger_area_max_height) - minHeight) * (0.5f + percent)) / 100.0f + minHeight);
        int minLand = resources.getDimensionPixelSize(com.fw.basemodules.R.dimen.swipy_trigger_area_min_land);
        // The same interpolation gives the strip thickness, which is the width of the side strips
        // and the height of the bottom strips.
        int areaLand = (int) (((resources.getDimensionPixelSize(com.fw.basemodules.R.dimen.swipy_trigger_area_max_land) - minLand) * (0.5f + percent)) / 100.0f + minLand);
        // The extra strips are 30% of that thickness wide and 40% of the remaining length high;
        // with areaLand 40 and areaHeight 200 they are 12 by 64 px.
        int addWidth = (int) (areaLand * 0.3f);
        int addHeight = (int) ((areaHeight - areaLand) * 0.4f);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Side strips stand upright along the edge, bottom strips lie flat along the bottom, and
        // the extra strips take the small computed size.
        switch (this.triggerSide) {
            case EnumTriggerSideLeft:
            case EnumTriggerSideRight:
                layoutParams.width = areaLand;
                layoutParams.height = areaHeight;
                break;
            case EnumTriggerSideLeftBottom:
            case EnumTriggerSideRightBottom:
                layoutParams.width = areaWidth;
                layoutParams.height = areaLand;
                break;
            case EnumTriggerSideLeftAdd:
            case EnumTriggerSideRightAdd:
                layoutParams.width = addWidth;
                layoutParams.height = addHeight;
                break;
        }
        setLayoutParams(layoutParams);
        this.wmLayoutParams = new WindowManager.LayoutParams();
        // The overlay window type depends on API level: TYPE_PHONE from Android N, TYPE_TOAST on
        // M, and TYPE_SYSTEM_ALERT before that.
        this.wmLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? WindowManager.LayoutParams.TYPE_PHONE : Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.wmLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key and input method focus stay with other windows; not touch modal,
        // so touches outside the strip reach the windows behind it.
        this.wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the
        // placements below depend on.
        this.wmLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.wmLayoutParams.width = layoutParams.width;
        this.wmLayoutParams.height = layoutParams.height;
        // Side strips sit flush in a bottom corner, and bottom strips start just beyond a side
        // strip's thickness. Extra strips sit next to the side strip, raised above the bottom by
        // areaLand plus the status bar height. The right cases mirror the left ones using
        // screenWidth.
        switch (this.triggerSide) {
            case EnumTriggerSideLeft:
                this.wmLayoutParams.x = 0;
                this.wmLayoutParams.y = screenHeight - this.wmLayoutParams.height;
                return;
            case EnumTriggerSideLeftBottom:
                this.wmLayoutParams.x = areaLand;
                this.wmLayoutParams.y = screenHeight - layoutParams.height;
                return;
            case EnumTriggerSideLeftAdd:
                this.wmLayoutParams.x = areaLand;
                this.wmLayoutParams.y = (screenHeight - layoutParams.height) - areaLand - getStatusBarHeight();
                return;
            case EnumTriggerSideRight:
                this.wmLayoutParams.x = screenWidth - layoutParams.width;
                this.wmLayoutParams.y = screenHeight - layoutParams.height;
                return;
            case EnumTriggerSideRightBottom:
                this.wmLayoutParams.x = (screenWidth - areaLand) - layoutParams.width;
                this.wmLayoutParams.y = screenHeight - layoutParams.height;
                return;
            case EnumTriggerSideRightAdd:
                this.wmLayoutParams.x = (screenWidth - areaLand) - layoutParams.width;
                this.wmLayoutParams.y = (screenHeight - layoutParams.height) - areaLand - getStatusBarHeight();
                return;
            default:
                return;
        }
    }

    public final WindowManager.LayoutParams getWmLayoutParams() {
        return this.wmLayoutParams;
    }

    public final void setWmLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.wmLayoutParams = layoutParams;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Trigger mode 1 turns the strip off; returning false declines the gesture, so this view
        // receives no further events for it.
        if (AppSettings.getInstance().getTriggerMode() != 1) {
            AppLog.logDebug("SwipeWindowTriggerView", "SwipeWindowTriggerView onTouchEvent");
            if (this.velocityTracker == null) {
                // The tracker is created on first use in every call and released on ACTION_UP, so
                // ACTION_MOVE always finds one.
                this.velocityTracker = VelocityTracker.obtain();
            }
            this.velocityTracker.addMovement(motionEvent);
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.isClick = true;
                    this.downTime = System.currentTimeMillis();
                    this.downX = motionEvent.getRawX();
                    // Each y read subtracts the status bar height, so distances between down, move
                    // and up stay in one frame.
                    this.downY = motionEvent.getRawY() - getStatusBarHeight();
                    this.currentX = motionEvent.getRawX();
                    this.currentY = motionEvent.getRawY() - getStatusBarHeight();
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.velocityTracker != null) {
                        this.velocityTracker.clear();
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                    this.currentX = motionEvent.getRawX();
                    this.currentY = motionEvent.getRawY() - getStatusBarHeight();
                    int distance = DisplayUtils.distance((int) this.downX, (int) this.downY, (int) this.currentX, (int) this.currentY);
                    // A tap needs a press no swipe has claimed, total movement within the system
                    // touch slop, and a duration within the jump tap timeout.
                    if (this.isClick && distance <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && System.currentTimeMillis() - this.downTime <= ViewConfiguration.getJumpTapTimeout()) {
                        MainWindowController.getInstance().showTapHint();
                        // Hides the hint again 1500 ms later through the controller's queue.
                        MainWindowController.getInstance().postDelayed(new SwipeHideTask(this), 1500L);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Velocities in pixels per second across the movements recorded since the
                    // press.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    int xVelocity = (int) this.velocityTracker.getXVelocity();
                    int yVelocity = (int) this.velocityTracker.getYVelocity();
                    AppLog.logDebug("SwipeWindowTriggerView", "xVelocity = " + xVelocity + " -- yVelocity = " + yVelocity + " -- mMinVelocity = " + this.minVelocity);
                    this.currentX = motionEvent.getRawX();
                    this.currentY = motionEvent.getRawY() - getStatusBarHeight();
                    // Each strip applies only its own side's check.
                    switch (this.triggerSide) {
                        case EnumTriggerSideLeft:
                        case EnumTriggerSideLeftAdd:
                            // Horizontal speed alone opens the view; vertical speed counts only
                            // together with an inward move of more than minDistanceX, which here
                            // is rightward, away from the left edge.
                            if (Math.abs(xVelocity) > this.minVelocity || (Math.abs(yVelocity) > this.minVelocity && this.currentX - this.downX > this.minDistanceX)) {
                                // Clearing the flag keeps the coming release from also counting as
                                // a tap.
                                this.isClick = false;
                                openMainView();
                            }
                            break;
                        case EnumTriggerSideLeftBottom:
                            // Bottom strips need upward travel, downY - currentY, beyond
                            // minDistanceY along with a fast vertical speed.
                            if (Math.abs(xVelocity) > this.minVelocity || (Math.abs(yVelocity) > this.minVelocity && this.downY - this.currentY > this.minDistanceY)) {
                                this.isClick = false;
                                openMainView();
                            }
                            break;
                        case EnumTriggerSideRight:
                        case EnumTriggerSideRightAdd:
                            // Mirrors the left check, where inward means leftward: downX -
                            // currentX.
                            if (Math.abs(xVelocity) > this.minVelocity || (Math.abs(yVelocity) > this.minVelocity && this.downX - this.currentX > this.minDistanceX)) {
                                this.isClick = false;
                                openMainView();
                            }
                            break;
                        case EnumTriggerSideRightBottom:
                            if (Math.abs(xVelocity) > this.minVelocity || (Math.abs(yVelocity) > this.minVelocity && this.downY - this.currentY > this.minDistanceY)) {
                                this.isClick = false;
                                openMainView();
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Consumes every event while enabled, so the whole gesture stays with this view.
            return true;
        }
        AppLog.logDebug("SwipeWindowTriggerView", "SwipeWindowTriggerView trigger from corner mode is disable");
        return false;
    }

    private void openMainView() {
        // Move events keep matching while a swipe continues, so this is called repeatedly; the 500
        // ms gap lets only the first call open the view.
        if (System.currentTimeMillis() - this.lastOpenTime >= 500) {
            this.lastOpenTime = System.currentTimeMillis();
            AppLog.logDebug("SwipeWindowTriggerView", "SwipeWindowTriggerView openMainView");
            MainWindowController.getInstance().openMainView(this.direction);
        }
    }

    private int getStatusBarHeight() {
        if (this.statusBarHeight == 0) {
            try {
                // Reads the platform's internal status bar height resource by reflection. On any
                // failure the field stays zero, so y offsets use zero and the next call tries
                // again.
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                this.statusBarHeight = getResources().getDimensionPixelSize((Integer) cls.getField("status_bar_height").get(cls.newInstance()));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return this.statusBarHeight;
    }
}
