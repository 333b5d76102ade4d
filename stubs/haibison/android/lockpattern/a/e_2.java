// Stand-in for the lock-pattern library's LoadingView (ProGuard name haibison.android.lockpattern.a.e_2):
// an AsyncTask that shows the progress view when its work takes longer than a moment and hides it
// when done or cancelled. It extends the raw AsyncTask because subclasses override
// doInBackground(Object[]).
package haibison.android.lockpattern.a;

import android.os.AsyncTask;
import android.view.View;

public abstract class e_2<Params, Progress, Result> extends AsyncTask {

    /** the progress view appears only if the work is still running after this delay */
    private static final long SHOW_DELAY = 500L;

    private final View progressView;
    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            progressView.setVisibility(View.VISIBLE);
        }
    };

    public e_2(View progressView) {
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
