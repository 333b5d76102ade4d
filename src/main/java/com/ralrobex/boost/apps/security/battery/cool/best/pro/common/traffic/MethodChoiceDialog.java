/*
 * Shows a two-option dialog that switches SiSettings between method 0 and method 1 and keeps
 * SiController running to match. The constructor checks the radio that matches the stored method:
 * 1 selects radio2, and any other value selects radio1. Each radio button and its surrounding row
 * take the same action: method 0 saves and stops the controller, and method 1 saves and starts the
 * controller if it is not running. Every choice closes the dialog. This class has no show method,
 * so callers show the public dialog themselves.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;
import com.fw.si.core.SiController;
import com.fw.si.core.SiSettings;

public final class MethodChoiceDialog
{

    private LayoutInflater inflater;
    private View methodLayout1;
    private View methodLayout2;
    public Activity activity;
    public Dialog dialog;
    public int dialogWidth;
    private RadioButton radio1;
    private RadioButton radio2;

    public MethodChoiceDialog(Activity activity1)
    {
        activity = activity1;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Screen width minus margin_16 on both sides, kept for callers in a public field.
        dialogWidth = displaymetrics.widthPixels - activity.getResources().getDimensionPixelSize(R.dimen.margin_16) * 2;
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        View view = inflater.inflate(R.layout.si_st_dl, null);
        methodLayout1 = view.findViewById(R.id.method_layout_1);
        methodLayout2 = view.findViewById(R.id.method_layout_2);
        radio1 = (RadioButton)view.findViewById(R.id.radio1);
        radio2 = (RadioButton)view.findViewById(R.id.radio2);
        // Only the value 1 selects the second option; 0 and any unknown value check radio1.
        if(SiSettings.getInstance().getMethod() == 1)
        {
            radio1.setChecked(false);
            radio2.setChecked(true);
        } else
        {
            radio1.setChecked(true);
            radio2.setChecked(false);
        }
        radio1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View view1)
            {
                // The method is saved before the controller stops, so the setting is already 0 if
                // stop() reads it.
                SiSettings.getInstance().setMethod(0);
                SiController.getInstance(activity).stop();
                dismissDialog();
            }
        });
        radio2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View view1)
            {
                SiSettings.getInstance().setMethod(1);
                // started is read from the singleton so start() is not called a second time on a
                // running controller.
                if(!SiController.getInstance(activity).started)
                    SiController.getInstance(activity).start();
                dismissDialog();
            }
        });
        // Each row repeats its radio's action, so a tap anywhere on the row has the same effect.
        methodLayout1.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View view1)
            {
                SiSettings.getInstance().setMethod(0);
                SiController.getInstance(activity).stop();
                dismissDialog();
            }
        });
        methodLayout2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public final void onClick(View view1)
            {
                SiSettings.getInstance().setMethod(1);
                if(!SiController.getInstance(activity).started)
                    SiController.getInstance(activity).start();
                dismissDialog();
            }
        });
        dialog.setContentView(view);
    }



    /**
     * Null check before dismiss; the constructor always sets dialog, so this only matters if the
     * field is cleared.
     */
    private void dismissDialog()
    {
        if(dialog != null)
            dialog.dismiss();
    }

}
