// Stand-in for the lock-pattern library's LoadingView: an AsyncTask that shows the progress view when its work takes longer than a moment and hides it
// when done or cancelled. It extends the raw AsyncTask because subclasses override
// doInBackground(Object[]).
package haibison.android.lockpattern.util;

import android.os.AsyncTask;
import android.view.View;

public abstract class LoadingView<Params, Progress, Result> extends AsyncTask {

    /** the progress view appears only if the work is still running after this delay */
    private static final long SHOW_DELAY = 500L;

    private final View progressView;
    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            progressView.setVisibility(View.VISIBLE);
        }
    };

    public LoadingView(View progressView) {
        this.progressView = progressView;
    }

    @Override
    protected void onPreExecute() {
        if (progressView != null) {
            progressView.postDelayed(showProgress, SHOW_DELAY);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        hideProgress();
    }

    @Override
    protected void onCancelled() {
        hideProgress();
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.removeCallbacks(showProgress);
            progressView.setVisibility(View.GONE);
        }
    }
}
