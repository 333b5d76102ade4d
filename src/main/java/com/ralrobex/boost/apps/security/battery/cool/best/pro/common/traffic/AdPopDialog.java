package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.ads.view.BydABS;

/**
 * Dialog that stays hidden until an ad loads; AdPopDialog$2 fills adView and then shows it.
 */
public final class AdPopDialog
{

    public Activity activity;
    public Dialog dialog;
    public AdManager adLoader;
    BydABS adView;
    private LayoutInflater inflater;
    int dialogWidth;
    boolean adLoaded;

    public AdPopDialog(Activity activity1)
    {
        activity = activity1;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width minus margin_16 on each side: 1080 px with a 48 px margin gives 984 px.
        dialogWidth = displaymetrics.widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.margin_16) * 2;
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        View view = inflater.inflate(R.layout.dialog_gallery_pop_ad_layout, null);
        adView = (BydABS)view.findViewById(R.id.ad_layout);
        dialog.setContentView(view);
    }

    /**
     * Starts loading the ad; AdPopDialog$2 shows the dialog once it arrives.
     */
    public final void loadAd()
    {
        adLoader = new AdManager(activity, 1);
        adLoader.setCallback(new AdPopDialog$2(this));
        adLoader.load();
    }
}
