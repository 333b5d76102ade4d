package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.view.Window;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.fw.basemodules.ads.ui.AdManager;
import com.fw.basemodules.core.loader.model.AdResult;

public final class AdPopDialog$2 implements AdManager.AdCallback
{

    final AdPopDialog adPopDialog;

    public AdPopDialog$2(AdPopDialog adpopdialog)
    {
        adPopDialog = adpopdialog;
    }

    /**
     * adLoaded is set first so the click listener can close the dialog. Nothing is shown for a
     * finishing activity, and adLoader must be assigned by now.
     */
    @Override
    public final void onAdLoaded(AdResult ad)
    {
        adPopDialog.adLoaded = true;
        if(!adPopDialog.activity.isFinishing())
        {
            adPopDialog.adLoader.show(adPopDialog.adView, null, new AdPopDialog$1(adPopDialog));
            TextView textview = (TextView)adPopDialog.adView.findViewById(R.id.whirl_ad_action);
            if(textview != null)
                textview.setBackgroundResource(R.drawable.junk_clean_btn_bg);
            Window window = adPopDialog.dialog.getWindow();
            // -2 is WRAP_CONTENT. Here the layout is set before show().
            window.setLayout(adPopDialog.dialogWidth, -2);
            window.setGravity(17);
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
     * On failure the dialog is never shown.
     */
    @Override
    public final void onAdFailed()
    {
    }
}
