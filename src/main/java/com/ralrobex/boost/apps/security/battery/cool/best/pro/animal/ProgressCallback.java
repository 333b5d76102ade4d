/*
 * Converts each frame of the boost animation, a value from 0 to 100, into a byte size and writes
 * it into HorseBt's views: the formatted size text, the bottom progress bar, and the visibility of
 * the stop button and scanning layout.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.animal;

import android.view.View;

import com.anim.core.ValueAnimator2;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util.AppUtils;

final class ProgressCallback implements ValueAnimator2.UpdateListener {
    final HorseBt activity;
    final long totalSize;
    final int maxProgress;


    ProgressCallback(HorseBt activity, long totalSize) {
        this.activity = activity;
        this.totalSize = totalSize;
        maxProgress = 100;
    }

    @Override
    public final void onUpdate(ValueAnimator2 animator) {
        // The value is scaled to the total, so 200 MB at frame value 25 gives 50 MB.
        long sz = totalSize * (int) animator.getAnimatedValue() / maxProgress;
        if (activity.progressBar.getVisibility() == View.GONE) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        String[] str = AppUtils.formatSizeParts(sz);
        String sizeStr = str[0] + " " + str[1];
        AppUtils.setStyledText(activity, activity.processInfo, 2f, str[0], sizeStr, R.color.white);
        activity.stopButton.setVisibility(View.VISIBLE);
        activity.scanningLayout.setVisibility(View.VISIBLE);
        int currentProgress = 0;
        if (totalSize > 0) {
            // With a known total, the bar follows the frame value: 50 MB of 200 MB gives 25.
            currentProgress = (int) (sz * 100 / totalSize);
            activity.progressBar.setProgress(currentProgress);
        } else {
            // Without a known total, measure progress against an 800 MB reference
            long freeSize = 1024L * 1024 * 800;
            if (sz >= freeSize) {
                // At or above 800 MB the bar shows 95. Within the last 5%, at 760 MB or more, it
                // shows 90. Below that, 200 MB gives 25.
                currentProgress = 95;
            } else {
                long tempFreeSize = freeSize - sz;
                long temp = tempFreeSize * 100 / freeSize;
                if (temp <= 5) {
                    currentProgress = 90;
                } else {
                    currentProgress = (int) (sz * 100 / freeSize);
                }
            }
            activity.progressBar.setProgress(currentProgress);
        }

    }
}
