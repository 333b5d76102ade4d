/*
 * Shows a dialog of six sort rows, mapped to sort types 0 to 5, and remembers the chosen type. The
 * constructor wires every row to this object's onClick. It then reads the saved type from the
 * "sort" preferences under the key picked by sortMode and marks that row's icon. A click maps the
 * row id to a type, updates the icons, notifies the listener, saves the type with commit() and
 * dismisses the dialog. sortMode is fixed at 1, so SORT_FOR_APPS is the only key read or written.
 * This class has no show method, so callers show the public dialog.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class SortOrderDialog
        implements android.view.View.OnClickListener
{
    public interface OnSortChangedListener
    {

        /**
         * Receives the chosen type, 0 to 5, after the icons are updated and before the choice is
         * saved.
         */
        void onSortChanged(int sortType);

    }

    /**
     * Called on every row click without a null check, so a listener must be supplied.
     */
    private OnSortChangedListener listener;
    public   ViewGroup contentView;
    private Activity activity;
    public   Dialog dialog;
    private   LayoutInflater inflater;
    public   int dialogWidth;
    /**
     * Selects the preference key; the constructor sets it to 1, which is the only mode with a key.
     */
    private int sortMode;
    private  ImageView nameAscIcon;
    private  ImageView nameDescIcon;
    private  ImageView sizeAscIcon;
    private  ImageView sizeDescIcon;
    private  ImageView dateAscIcon;
    private  ImageView dateDescIcon;

    public SortOrderDialog(Activity activity1, OnSortChangedListener onsortchangedlistener)
    {
        activity = activity1;
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        listener = onsortchangedlistener;
        sortMode = 1;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full display width, kept in a public field for callers.
        dialogWidth = displaymetrics.widthPixels;
        inflater = LayoutInflater.from(activity);
        contentView = (ViewGroup)inflater.inflate(R.layout.order_popuwindow_layout, null);
        LinearLayout linearlayout = (LinearLayout)contentView.findViewById(R.id.item_order_namea);
        LinearLayout linearlayout1 = (LinearLayout)contentView.findViewById(R.id.item_order_namez);
        LinearLayout linearlayout2 = (LinearLayout)contentView.findViewById(R.id.item_order_filesizea);
        LinearLayout linearlayout3 = (LinearLayout)contentView.findViewById(R.id.item_order_filesizez);
        LinearLayout linearlayout4 = (LinearLayout)contentView.findViewById(R.id.item_order_datea);
        LinearLayout linearlayout5 = (LinearLayout)contentView.findViewById(R.id.item_order_datez);
        nameAscIcon = (ImageView)contentView.findViewById(R.id.icon_order_namea);
        nameDescIcon = (ImageView)contentView.findViewById(R.id.icon_order_namez);
        sizeAscIcon = (ImageView)contentView.findViewById(R.id.icon_order_filesizea);
        sizeDescIcon = (ImageView)contentView.findViewById(R.id.icon_order_filesizez);
        dateAscIcon = (ImageView)contentView.findViewById(R.id.icon_order_datea);
        dateDescIcon = (ImageView)contentView.findViewById(R.id.icon_order_datez);
		// All six rows share this object's onClick, which tells them apart by view id.
		linearlayout.setOnClickListener(this);
        linearlayout1.setOnClickListener(this);
        linearlayout2.setOnClickListener(this);
        linearlayout3.setOnClickListener(this);
        linearlayout4.setOnClickListener(this);
        linearlayout5.setOnClickListener(this);
		// Mode 0 is Context.MODE_PRIVATE; onClick uses the same file name so the saved value is
		// read back here.
		SharedPreferences sharedpreferences = activity.getSharedPreferences("sort", 0);
		// The value stays -1 if sortMode matched no case, and updateSortIcons then turns every
		// icon off.
		int sortType = -1;
        switch (sortMode)
		{
			case 1:
                // With nothing saved, type 5 is used, so dateDescIcon is marked.
                sortType = sharedpreferences.getInt("SORT_FOR_APPS", 5);
				break;
		}
		updateSortIcons(sortType);
	}

	/**
	 * Marks exactly one icon when sortType is 0 to 5 and none otherwise. Example: type 2 turns on
	 * sizeAscIcon and turns the other five off.
	 */
	private void updateSortIcons(int sortType)
	{
		nameAscIcon.setImageResource(sortType != 0 ? R.drawable.btn_check_off_selected : R.drawable.btn_check_on_selected);
		nameDescIcon.setImageResource(sortType != 1 ? R.drawable.btn_check_off_selected : R.drawable.btn_check_on_selected);
        sizeAscIcon.setImageResource(sortType != 2 ? R.drawable.btn_check_off_selected : R.drawable.btn_check_on_selected);
        sizeDescIcon.setImageResource(sortType != 3 ? R.drawable.btn_check_off_selected : R.drawable.btn_check_on_selected);
        dateAscIcon.setImageResource(sortType != 4 ? R.drawable.btn_check_off_selected : R.drawable.btn_check_on_selected);
        dateDescIcon.setImageResource(sortType != 5 ? R.drawable.btn_check_off_selected : R.drawable.btn_check_on_selected);
    }


    @Override
    public final void onClick(View view)
    {
        // The value stays -1 only for an unknown id; only the six rows register this listener.
        int sortType = -1;
        int id = view.getId();
        if(id == R.id.item_order_namea)
            sortType = 0;
        else
        if(id == R.id.item_order_namez)
            sortType = 1;
        else
        if(id == R.id.item_order_filesizea)
            sortType = 2;
        else
        if(id == R.id.item_order_filesizez)
            sortType = 3;
        else
        if(id == R.id.item_order_datea)
            sortType = 4;
        else
        if(id == R.id.item_order_datez)
            sortType = 5;
        // Icons change first, then the listener is notified, then the type is saved, all before
        // the dismiss.
        updateSortIcons(sortType);
        listener.onSortChanged(sortType);
        SharedPreferences sharedpreferences = activity.getSharedPreferences("sort", 0);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        switch (sortMode)
        {
            // Any mode other than 1 writes nothing, though commit() still runs.
            default:
                break;

            case 1:
                editor.putInt("SORT_FOR_APPS", sortType);
                break;
        }
        // commit() writes synchronously, so the choice is stored before the dialog closes.
        editor.commit();
        dialog.dismiss();
    }

}
