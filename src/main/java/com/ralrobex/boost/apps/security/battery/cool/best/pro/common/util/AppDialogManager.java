/*
 * Drives two prompts for one Activity: an app update prompt and a rate-us flow. UpdateCheckTask
 * runs a once-per-day check against the "deepclearclean" preferences, compares the remote version
 * code with the installed one and looks for an already downloaded APK. On the UI thread it either
 * installs that APK directly or calls showUpdateDialog, which records when the prompt was shown.
 * The rating flow lives in the "sort" preferences: recordCleanCount counts cleans and arms a flag,
 * showRatingOnExit consumes that flag and opens showRatingDialog, and markRated pushes the count
 * far enough that the counting and shouldShowRating both stop. The dialog fields are shared with
 * CancelClickListener and RateSubmitClickListener, which dismiss rateSubmitDialog through them.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.animal.Panda;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.BaseDialog;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.PromptDialog.Builder.LinkClickListener;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.PromptDialog.Builder.PositiveClickListener;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.PromptDialog.Builder.NegativeClickListener;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.InnerScrollView;
import com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic.PromptDialog;
import com.fw.basemodules.bean.UpdateInfo;
import com.fw.basemodules.update.UpdateClient;
import com.fw.basemodules.utils.AppInfoUtils;
import com.fw.basemodules.utils.OmAsyncTask;

import java.io.File;
import java.util.Random;

/**
 * The constructor is private, so callers obtain an instance through create(), one per Activity.
 */
public final class AppDialogManager {
    public static boolean dialogShowing = false;
    /**
     * Second-stage dialog opened by a five-star rating; the two click listener classes in this
     * package dismiss it through this field.
     */
    BaseDialog rateSubmitDialog;
    /**
     * Assigned at the end of showRatingDialog; the listeners built earlier in that method read it
     * only when clicked, after the assignment.
     */
    BaseDialog ratingDialog;
    protected Activity activity;
    /**
     * The last update prompt built; showUpdateDialog checks it so a second prompt is not opened
     * while this one is showing.
     */
    public PromptDialog updateDialog;
    public UpdateCheckTask updateTask;

    /**
     * Its Boolean result means a newer version's APK is already on disk; forceCheck makes a
     * negative result show an is-newest toast, and ignoreLastTime skips the once-per-day gate.
     */
    public final class UpdateCheckTask extends OmAsyncTask {
        File apkFile;
        SharedPreferences prefs;
        UpdateInfo info;
        boolean forceCheck = false;
        boolean ignoreLastTime = false;

        @Override
        protected final Object doInBackground(Object... params) {
            prefs = activity.getSharedPreferences("deepclearclean", 0);
            // 86400000 ms is 24 hours: if the last prompt was 10 hours ago the check stops here
            // unless ignoreLastTime is set. A missing timestamp reads as 0, so a first check
            // always gets past this gate.
            if (System.currentTimeMillis() - prefs.getLong("CLIENT_UPDATES_NOTIF_LASTTIME", 0) < 86400000 && !ignoreLastTime) {
                return Boolean.valueOf(false);
            }
            // info, prefs and apkFile are kept in fields so onPostExecute can use them after this
            // worker-thread step.
            info = UpdateClient.getInstance(activity).getUpdateInfo();
            // No info, or a null or empty download URL, means nothing can be offered.
            if (info == null || info.downloadUrl == null || info.downloadUrl.length() == 0) {
                return Boolean.valueOf(false);
            } else if (AppUtils.getVersionCode(activity) >= info.versionCode) {
                return Boolean.valueOf(false);
            } else {
                // The result is true only when a file already exists at the path stored under
                // NEW_VERSION_INSTALL_PATH; this task downloads nothing itself.
                apkFile = new File(prefs.getString("NEW_VERSION_INSTALL_PATH", ""));
                return Boolean.valueOf(apkFile.exists());
            }
        }

        public UpdateCheckTask() {
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Every return in doInBackground yields a Boolean, so this cast holds.
            if (((Boolean) result).booleanValue()) {
                // autoInstall skips the prompt and installs the found APK straight away.
                if (info.autoInstall) {
                    AppUtils.installApk(activity, apkFile);
                } else {
                    // Stored back into the manager so later calls to showUpdateDialog see the
                    // prompt that is showing.
                    updateDialog = showUpdateDialog(info, prefs, apkFile);
                }
            } else if (forceCheck) {
                Toast.makeText(activity, R.string.Is_Newest_Version, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The manager keeps the Activity for preferences, layout inflation and as the owner of its
     * dialogs.
     */
    public static AppDialogManager create(Activity act) {
        return new AppDialogManager(act);
    }

    private AppDialogManager(Activity act) {
        this.activity = act;
    }

    public static void openMainActivity(Activity host) {
        Intent intent = new Intent(host, Panda.class);
        intent.setFlags(268468224);
        host.startActivity(intent);
        // On API levels below 11 the calling screen is closed after the launch, unless it is a
        // Panda instance itself.
        if (Build.VERSION.SDK_INT < 11 && host != null && !(host instanceof Panda)) {
            host.finish();
        }
    }

    /**
     * Builds the update prompt by hand from a PromptDialog.Builder and returns updateDialog. When
     * a prompt is already showing, or info or prefs is null, nothing is built and the current
     * field, possibly null, is returned.
     */
    public final PromptDialog showUpdateDialog(final UpdateInfo info, final SharedPreferences prefs, final File apkFile) {
        if ((this.updateDialog == null || !this.updateDialog.isShowing()) && info != null && prefs != null) {
            final String versionName = info.versionName;
            final String size = info.size;
            final String date = info.updateTime;
            PromptDialog.Builder builder = new PromptDialog.Builder(this.activity);
            builder.title = builder.context.getString(R.string.app_name) + " " + versionName;
            builder.content = builder.context.getString(R.string.update_size, new Object[]{size});
            builder.subTitle = builder.context.getString(R.string.update_time, new Object[]{date});
            builder.hint = info.description;
            builder.linkUrl = info.downloadUrl;
            PromptDialog.setEnabled(true);
            // Confirming installs the APK found by UpdateCheckTask and closes the dialog.
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // The flag is written only on its first change to true; commit writes it
                    // synchronously.
                    if (!prefs.getBoolean("UPDATE_DIALOG_IS_UPDATED", false)) {
                        prefs.edit().putBoolean("UPDATE_DIALOG_IS_UPDATED", true).commit();
                    }
                    AppUtils.installApk(activity, apkFile);
                    dialog.dismiss();
                }
            };
            builder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService("layout_inflater");
            PromptDialog promptDialog = new PromptDialog(builder.context);
            View view = inflater.inflate(R.layout.update_dialog_new, null);
            if (builder.context.getResources().getConfiguration().orientation == 1) {
                // In portrait, pad both sides by a twentieth of the screen width
                Context context = builder.context;
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
                // Only the width element of the two-element array is used; a screen 1080 pixels
                // wide gives 54 pixels on each side.
                int padding = (new int[]{metrics.widthPixels, metrics.heightPixels})[0] / 20;
                view.setPadding(padding, 0, padding, 0);
            }
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            promptDialog.addContentView(view, new ViewGroup.LayoutParams(-1, -2));
            builder.titleTextView = (TextView) view.findViewById(R.id.update_version_name);
            builder.contentTextView = (TextView) view.findViewById(R.id.update_version_size);
            builder.subTitleTextView = (TextView) view.findViewById(R.id.update_update_time);
            builder.whatsNewView = (TextView) view.findViewById(R.id.update_what_new);
            builder.failedButton = (TextView) view.findViewById(R.id.update_failed_btn);
            // Cancel and update buttons are registered through static PromptDialog setters and
            // read back through its static getters below.
            PromptDialog.setCancelButton((TextView) view.findViewById(R.id.update_cancel_btn));
            PromptDialog.setUpdateButton((TextView) view.findViewById(R.id.update_update_btn));
            builder.scrollView = (ScrollView) view.findViewById(R.id.scrollView_parent);
            builder.innerScrollView = (InnerScrollView) view.findViewById(R.id.scrollView_inner);
            builder.innerScrollView.setParentScrollView(builder.scrollView);
            // Each text is applied only when non-empty, leaving the layout's text otherwise;
            // negativeText and positiveText are not assigned in this method, so those two checks
            // depend on the Builder's own values.
            if (!TextUtils.isEmpty(builder.title)) {
                builder.titleTextView.setText(builder.title);
            }
            if (!TextUtils.isEmpty(builder.content)) {
                builder.contentTextView.setText(builder.content);
            }
            if (!TextUtils.isEmpty(builder.subTitle)) {
                builder.subTitleTextView.setText(builder.subTitle);
            }
            if (!TextUtils.isEmpty(builder.hint)) {
                builder.whatsNewView.setText(builder.hint);
            }
            if (!TextUtils.isEmpty(builder.negativeText)) {
                PromptDialog.getCancelButton().setText(builder.negativeText);
            }
            if (!TextUtils.isEmpty(builder.positiveText)) {
                PromptDialog.getUpdateButton().setText(builder.positiveText);
            }
            // The link listener gets the builder, whose linkUrl was set to the update's download
            // URL above.
            builder.failedButton.setOnClickListener(new LinkClickListener(builder));
            // Both listeners were assigned above, so these checks pass here.
            if (builder.positiveListener != null) {
                PromptDialog.getUpdateButton().setOnClickListener(new PositiveClickListener(builder, promptDialog));
            }
            if (builder.negativeListener != null) {
                PromptDialog.getCancelButton().setOnClickListener(new NegativeClickListener(builder, promptDialog));
            }
            promptDialog.setContentView(view);
            this.updateDialog = promptDialog;
            this.updateDialog.show();
            // Saving the show time restarts the 24-hour gate in UpdateCheckTask; it is written
            // only when a new prompt is really shown.
            prefs.edit().putLong("CLIENT_UPDATES_NOTIF_LASTTIME", System.currentTimeMillis()).commit();
        }
        return this.updateDialog;
    }

    /**
     * Shows the rating dialog only if recordCleanCount armed the flag, then clears the flag in
     * every case, so one arming gives at most one prompt.
     */
    public final void showRatingOnExit() {
        long cleanSize;
        SharedPreferences sharedpre = this.activity.getSharedPreferences("sort", 0);
        if (sharedpre.getBoolean("show_rating_on_restart_or_exit", false)) {
            cleanSize = sharedpre.getLong("show_rating_clean_size", 0);
            if (cleanSize == 0) {
                // No recorded size: use a random one between 1000 and 1500 MB
                Random rd = new Random();
                // For nextFloat 0.4 this is (200 + 1000) MB = 1258291200 bytes, then nextInt adds
                // up to 1023 KB. The first product stays an int, at most 1499 * 1024, before the
                // long multiply, so nothing overflows.
                long baseSize = ((int) (rd.nextFloat() * 500.0f) + 1000) * 1024 * 1024L;
                cleanSize = rd.nextInt(1024) * 1024L + baseSize;
            }
            showRatingDialog(true, cleanSize);
        }
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("sort", 0).edit();
        editor.putBoolean("show_rating_on_restart_or_exit", false);
        editor.commit();
    }

    /**
     * Counts cleans while the stored count is below 9. On the 3rd and 8th clean it arms the exit
     * prompt and stores that clean's size for the dialog title; a stored size of 0 makes
     * showRatingOnExit pick a random one. At 9 or above, including markRated's 2000, nothing is
     * written.
     */
    public static void recordCleanCount(Context context, long size) {
        SharedPreferences sharedpre = context.getSharedPreferences("sort", 0);
        int clickTimes = sharedpre.getInt("clean_times", 0);
        if (clickTimes < 9) {
            SharedPreferences.Editor editor = sharedpre.edit();
            clickTimes++;
            editor.putInt("clean_times", clickTimes);
            if (clickTimes == 3 || clickTimes == 8) {
                editor.putBoolean("show_rating_on_restart_or_exit", true);
                editor.putLong("show_rating_clean_size", size);
            }
            editor.commit();
        }
    }

    /**
     * Builds the star rating dialog with OK disabled until a star is chosen; fromCleanPage shows
     * the cleaned size highlighted in the title, otherwise the generic title is used.
     */
    public final void showRatingDialog(boolean fromCleanPage, long size) {
        final View root = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.ratingus_dialog, null);
        final TextView title = (TextView) root.findViewById(R.id.title);
        final TextView level = (TextView) root.findViewById(R.id.level);
        TextView messageTv = (TextView) root.findViewById(R.id.rateus_msg);
        final RatingBar ratingBar = (RatingBar) root.findViewById(R.id.raingbar);
        final TextView cancelTv = (TextView) root.findViewById(R.id.dialog_cancel);
        final TextView okTv = (TextView) root.findViewById(R.id.dialog_ok);
        okTv.setTextColor(this.activity.getResources().getColor(R.color.dialog_button_disable));
        if (fromCleanPage) {
            title.setTextColor(ContextCompat.getColor(this.activity, R.color.black));
            String cleanSizeStr = AppUtils.formatSize(size);
            AppUtils.setHighlightText(this.activity, title, 1.0f, cleanSizeStr, this.activity.getString(R.string.rate_us_dialog_cleaned_title, new Object[]{cleanSizeStr}), R.color.theme_color_accent);
        } else {
            title.setText(R.string.rateus_dialog_title);
            title.setTextColor(ContextCompat.getColor(this.activity, R.color.theme_color_accent));
        }
        messageTv.setText(this.activity.getString(R.string.rateus_dialog_msg, new Object[]{this.activity.getString(R.string.app_name)}));
        okTv.setEnabled(false);
        cancelTv.setTextColor(this.activity.getResources().getColor(R.color.black_666666));
        // Any whole non-zero rating enables OK and sets the level text; a rating such as 2.5
        // matches no branch and changes nothing.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public final void onRatingChanged(RatingBar Brating, float currentStar, boolean fromUser) {
                if (currentStar == 0.0f) {
                    okTv.setTextColor(activity.getResources().getColor(R.color.dialog_button_disable));
                    okTv.setEnabled(false);
                    level.setTextColor(activity.getResources().getColor(R.color.white));
                    level.setText(R.string.rateus_level_poor);
                } else if (currentStar == 1.0f) {
                    okTv.setTextColor(activity.getResources().getColor(R.color.theme_color_accent));
                    okTv.setEnabled(true);
                    level.setTextColor(activity.getResources().getColor(R.color.black_333333));
                    level.setText(R.string.rateus_level_poor);
                } else if (currentStar == 2.0f) {
                    okTv.setTextColor(activity.getResources().getColor(R.color.theme_color_accent));
                    okTv.setEnabled(true);
                    level.setTextColor(activity.getResources().getColor(R.color.black_333333));
                    level.setText(R.string.rateus_level_fair);
                } else if (currentStar == 3.0f) {
                    okTv.setTextColor(activity.getResources().getColor(R.color.theme_color_accent));
                    okTv.setEnabled(true);
                    level.setTextColor(activity.getResources().getColor(R.color.black_333333));
                    level.setText(R.string.rateus_level_good);
                } else if (currentStar == 4.0f) {
                    okTv.setTextColor(activity.getResources().getColor(R.color.theme_color_accent));
                    okTv.setEnabled(true);
                    level.setTextColor(activity.getResources().getColor(R.color.black_333333));
                    level.setText(R.string.rateus_level_verygood);
                } else if (currentStar == 5.0f) {
                    okTv.setTextColor(activity.getResources().getColor(R.color.theme_color_accent));
                    okTv.setEnabled(true);
                    level.setTextColor(activity.getResources().getColor(R.color.black_333333));
                    level.setText(R.string.rateus_level_excellent);
                    rateSubmitDialog = DialogFactory.createDialogWithView(activity, ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.ratingus_submit_dialog, null), R.string.rateus_dialog_cancle, new CancelClickListener(AppDialogManager.this), R.string.rateus_dialog_submit, new RateSubmitClickListener(AppDialogManager.this));
                    ratingDialog.dismiss();
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ratingDialog.dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Below five stars, feedback goes out through AppUtils.sendFeedback with a subject
                // ending in brand, model, OS release and app version, and markRated stops further
                // prompts.
                ratingDialog.dismiss();
                if (ratingBar.getRating() < 5.0f) {
                    AppUtils.sendFeedback(activity, activity.getString(R.string.feedback_email_subject, new Object[]{AppInfoUtils.getAppLabel(activity)}) + "(" + Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + AppUtils.getVersionName(activity) + ")");
                    markRated();
                    return;
                }
                // At five stars the same submit dialog opens; the rating is marked only when the
                // user submits there.
                rateSubmitDialog = DialogFactory.createDialogWithView(activity, ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.ratingus_submit_dialog, null), R.string.rateus_dialog_cancle, new CancelClickListener(AppDialogManager.this), R.string.rateus_dialog_submit, new RateSubmitClickListener(AppDialogManager.this));
            }
        });
        // Both button slots get -1 and null because the layout's own cancel and OK views handle
        // the clicks.
        this.ratingDialog = DialogFactory.createDialogWithView(this.activity, root, -1, null, -1, null);
    }

    /**
     * 2000 is past both the cap of 9 in recordCleanCount and the limit of 8 in shouldShowRating,
     * so counting stops and shouldShowRating returns false.
     */
    final void markRated() {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("sort", 0).edit();
        editor.putInt("clean_times", 2000);
        editor.commit();
    }

    /**
     * True for stored counts 0 through 8; false at 9 or once markRated has run.
     */
    public final boolean shouldShowRating() {
        return this.activity.getSharedPreferences("sort", 0).getInt("clean_times", 0) <= 8;
    }
}
