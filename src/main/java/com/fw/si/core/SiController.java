/*
 * Shows and removes a 40 dp round handle as its own overlay window on the right edge, vertically
 * centred, and records in started whether it is up. A tap on it opens the main view from the
 * right. SwipeManager calls start when the trigger method is 1 and stop when swipe is turned off.
 * The single instance keeps the application context, so which caller's context arrives first makes
 * no difference.
 */
package com.fw.si.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fw.si.swipe.AppLog;
import com.fw.si.swipe.DisplayUtils;
import com.fw.si.swipe.MainWindowController;
import com.fw.si.swipe.SwipeDirection;

/**
 * Trigger method 1: a small floating handle on the right edge whose tap opens the main view.
 * started is true from start() until stop().
 */
public class SiController {
    private static SiController instance;
    public boolean started;
    private final Context context;
    private final WindowManager windowManager;
    private View handleView;

    private SiController(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized SiController getInstance(Context context) {
        if (instance == null) {
            instance = new SiController(context);
        }
        return instance;
    }

    public void start() {
        // With the handle already shown, a second start only sets started again and adds no second
        // window.
        if (handleView == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(0x993F51B5);
            handleView = new View(context);
            handleView.setBackground(shape);
            handleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainWindowController.getInstance().openMainView(SwipeDirection.RIGHT);
                }
            });
            int size = DisplayUtils.dpToPx(context, 40);
            // FLAG_NOT_FOCUSABLE lets key events go to the window underneath, so the handle never
            // takes the back key.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            try {
                windowManager.addView(handleView, params);
            } catch (RuntimeException e) {
                // Refused without the overlay permission.
                AppLog.logError("SiController", "add handle failed", e);
                // Cleared so the next start builds and adds a fresh view; the return skips setting
                // started.
                handleView = null;
                return;
            }
        }
        started = true;
    }

    public void stop() {
        // With no handle shown no window is touched, but started is cleared either way.
        if (handleView != null) {
            windowManager.removeView(handleView);
            handleView = null;
        }
        started = false;
    }
}
