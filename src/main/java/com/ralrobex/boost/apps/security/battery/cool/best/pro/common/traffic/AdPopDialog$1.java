package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import com.fw.basemodules.core.loader.model.AdResult;

final class AdPopDialog$1 implements AdResult.ActionListener
{

    final AdPopDialog adPopDialog;

    AdPopDialog$1(AdPopDialog adpopdialog)
    {
        adPopDialog = adpopdialog;
    }

    /**
     * Cancels the dialog 600 ms after an ad click, posted on adView. A click before adLoaded is
     * set leaves the dialog open.
     */
    @Override
    public final void onAction(AdResult ad)
    {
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
