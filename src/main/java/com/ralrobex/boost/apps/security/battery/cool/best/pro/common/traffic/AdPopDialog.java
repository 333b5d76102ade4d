/*
 * Builds a dialog that holds one ad view and shows it only after an ad has loaded. The constructor
 * inflates the layout and works out a width of the screen minus twice the margin_16 dimension.
 * loadAd() must be called after construction: it stores the AdManager in adLoader before loading,
 * because AdLoadCallback later calls adLoader.show() to bind the ad into adView. The callback sets
 * the shared adLoaded flag, and AdClickListener reads that flag to cancel the dialog shortly after
 * an ad action.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.ads.view.BydABS;
import com.fw.basemodules.core.loader.model.AdResult;

/**
 * Dialog that stays hidden until an ad loads; AdLoadCallback fills adView and then shows it.
 */
public final class AdPopDialog
{

    public Activity activity;
    public Dialog dialog;
    public AdManager adLoader;
    /**
     * Container from the inflated layout that adLoader.show() fills; it also posts the delayed
     * cancel in AdClickListener.
     */
    BydABS adView;
    private LayoutInflater inflater;
    /**
     * Screen width minus margin_16 on each side; for example, a 1080 px screen with a 48 px margin
     * gives 1080 - 96 = 984 px.
     */
    int dialogWidth;
    /**
     * Set to true in onAdLoaded even when the activity is finishing; AdClickListener only closes
     * the dialog once it is true.
     */
    boolean adLoaded;

    public AdPopDialog(Activity activity1)
    {
        activity = activity1;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogWidth = displaymetrics.widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.margin_16) * 2;
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        // Inflated with no parent; the window's size is set from dialogWidth before the dialog is
        // shown.
        View view = inflater.inflate(R.layout.dialog_gallery_pop_ad_layout, null);
        adView = (BydABS)view.findViewById(R.id.ad_layout);
        dialog.setContentView(view);
    }

    /**
     * Starts loading the ad; AdLoadCallback shows the dialog once it arrives.
     */
    public final void loadAd()
    {
        // Each call builds a new AdManager and replaces the earlier one in adLoader; the callback
        // is set before load() so the result reaches this dialog.
        adLoader = new AdManager(activity, 1);
        adLoader.setCallback(new AdLoadCallback(this));
        adLoader.load();
    }

    /**
     * Passed to adLoader.show() as the ad's action listener.
     */
    static final class AdClickListener implements AdResult.ActionListener
    {

        final AdPopDialog adPopDialog;

        AdClickListener(AdPopDialog adpopdialog)
        {
            adPopDialog = adpopdialog;
        }

        @Override
        public final void onAction(AdResult ad)
        {
            // The cancel is posted on adView's handler, so it runs on the UI thread 600 ms after
            // the action; cancel() also fires any cancel listener before dismissing.
            if(adPopDialog.adLoaded)
                adPopDialog.adView.postDelayed(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        adPopDialog.dialog.cancel();
                    }
                }
                , 600L);
        }
    }

    public static final class AdLoadCallback implements AdManager.AdCallback
    {

        final AdPopDialog adPopDialog;

        public AdLoadCallback(AdPopDialog adpopdialog)
        {
            adPopDialog = adpopdialog;
        }

        @Override
        public final void onAdLoaded(AdResult ad)
        {
            adPopDialog.adLoaded = true;
            // Nothing is shown on a finishing activity, so the dialog stays hidden and the ad is
            // not bound.
            if(!adPopDialog.activity.isFinishing())
            {
                adPopDialog.adLoader.show(adPopDialog.adView, null, new AdClickListener(adPopDialog));
                TextView textview = (TextView)adPopDialog.adView.findViewById(R.id.whirl_ad_action);
                // The ad layout may not contain this view, so it is restyled only when present.
                if(textview != null)
                    textview.setBackgroundResource(R.drawable.junk_clean_btn_bg);
                Window window = adPopDialog.dialog.getWindow();
                // Here the layout is set before show().
                window.setLayout(adPopDialog.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.CENTER);
                adPopDialog.dialog.show();
            }
        }

        @Override
        public final void onAdImpression()
        {
        }

        @Override
        public final void onAdClicked()
        {
        }

        /**
         * A failed load does nothing, so the dialog is never shown.
         */
        @Override
        public final void onAdFailed()
        {
        }
    }
}
