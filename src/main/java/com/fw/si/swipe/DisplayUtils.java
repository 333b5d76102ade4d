/*
 * Static helpers that turn dp into physical pixels, read the screen size in pixels and measure the
 * distance between two points.
 */
package com.fw.si.swipe;

import android.content.Context;

public final class DisplayUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Straight-line distance between two points, e.g. (0, 0) and (3, 4) give 5.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The result is truncated toward zero, so (0, 0) to (1, 1) gives 1 rather than 1.41.
        return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
    }
}
