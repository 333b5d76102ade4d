/*
 * Builds a list dialog of icon-and-text action rows. The constructor inflates the frame and keeps
 * itemContainer. Callers call addItem() once per action, in display order, and then show(). show()
 * hides the last row's divider, attaches the frame, sets any dismiss listener and shows the dialog
 * centered at four fifths of the screen width. Rows do not close the dialog themselves, so their
 * listeners call dismiss() when they need to.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class OperationDialog
{

    public LayoutInflater inflater;
    public LinearLayout itemContainer;
    public Activity activity;
    Dialog dialog;
    int dialogWidth;
    /**
     * The content view is attached only in show(), so any rows added after show() appear inside
     * the same frame.
     */
    ViewGroup rootView;


    public OperationDialog(Activity activity1)
    {
        activity = activity1;
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialogWidth = displaymetrics.widthPixels;
        inflater = LayoutInflater.from(activity);
        rootView = (ViewGroup)inflater.inflate(R.layout.operation_dialog_layout, null);
        itemContainer = (LinearLayout)rootView.findViewById(R.id.layout);
    }

    public final void addItem(int iconResId, int textResId, android.view.View.OnClickListener onclicklistener)
    {
        // Each row is inflated without a parent and appended, so the order of addItem calls is the
        // order on screen.
        View view = inflater.inflate(R.layout.operation_dialog_item, null);
        ImageView imageview = (ImageView)view.findViewById(R.id.action_icon);
        TextView textview = (TextView)view.findViewById(R.id.action_text);
        textview.setText(activity.getString(textResId));
        imageview.setImageResource(iconResId);
        view.setOnClickListener(onclicklistener);
        itemContainer.addView(view);
    }

    public final void show(DialogInterface.OnDismissListener ondismisslistener)
    {
        // With no rows there is nothing to trim; otherwise only the last row loses its divider, so
        // no line trails the list.
        if(itemContainer.getChildCount() > 0)
        {
            View view = itemContainer.getChildAt(itemContainer.getChildCount() - 1).findViewById(R.id.action_divider);
            if(view != null)
                view.setVisibility(View.GONE);
        }
        dialog.setContentView(rootView);
        // A null listener leaves any earlier dismiss listener in place.
        if(ondismisslistener != null)
            dialog.setOnDismissListener(ondismisslistener);
        dialog.show();
        Window window = dialog.getWindow();
        // The window is sized after show(); a 1080 px display gives 4 * 1080 / 5 = 864 px.
        window.setLayout(4 * dialogWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public final void dismiss()
    {
        if(dialog != null)
            dialog.dismiss();
    }

}
