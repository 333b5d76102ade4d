// Stand-in for fr.castorflex.android.smoothprogressbar.SmoothProgressBar: the platform's
// horizontal ProgressBar as a determinate bar (0..100) showing the progress set on it.
package fr.castorflex.android.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // The library's bar is indeterminate, an endless animated sweep.
        setIndeterminate(false);
        setMax(100);
    }
}
