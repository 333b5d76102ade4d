/*
 * Provides a general dialog with a title, subtitle, message and up to three buttons in a shared
 * frame. The constructor inflates dialog_base, nests dialog_base_content inside contentArea and
 * takes a base width: the dialog_min_width dimension, or the full display width when the context
 * is an Activity. Callers set text on the public titleView and messageView or through the button
 * setters, then call show(). show() hides every part that has no text and sizes the window to four
 * fifths of the base width.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.boost.apps.security.battery.cool.best.pro.R;

public final class BaseDialog
{

    private TextView subTitleView;
    private  TextView positiveButton;
    private  TextView negativeButton;
    private  TextView neutralButton;
    private LinearLayout buttonLayout;
    private View divider1;
    private  View divider2;
    public   TextView titleView;
    public   TextView messageView;
    public   Context context;
    public   LinearLayout contentArea;
    private LayoutInflater inflater;
    private Dialog dialog;
    /**
     * Base width in pixels; show() uses 80% of it.
     */
    private int dialogWidth;




    public BaseDialog(Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        dialogWidth = this.context.getResources().getDimensionPixelSize(R.dimen.dialog_min_width);
        // Only an Activity exposes a WindowManager here; any other context keeps the dimension
        // value.
        if(this.context instanceof Activity)
        {
            WindowManager windowmanager = ((Activity)this.context).getWindowManager();
            windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
            dialogWidth = displaymetrics.widthPixels;
        }
        dialog = new Dialog(this.context, R.style.CustomDialogTheme);
        View view = inflater.inflate(R.layout.dialog_base, null);
        contentArea = (LinearLayout)view.findViewById(R.id.dialog_base_content_area);
        // The text part is inflated separately and appended to contentArea; contentArea is public,
        // so callers can add more views to it.
        View view1 = inflater.inflate(R.layout.dialog_base_content, null);
        titleView = (TextView)view1.findViewById(R.id.dialog_base_title);
        subTitleView = (TextView)view1.findViewById(R.id.sub_title);
        messageView = (TextView)view1.findViewById(R.id.message);
        contentArea.addView(view1);
        buttonLayout = (LinearLayout)view.findViewById(R.id.dialog_base_button_layout);
        neutralButton = (TextView)view.findViewById(R.id.btn_neutral);
        positiveButton = (TextView)view.findViewById(R.id.btn_positive);
        negativeButton = (TextView)view.findViewById(R.id.btn_negative);
        divider1 = view.findViewById(R.id.divider_1);
        divider2 = view.findViewById(R.id.divider_2);
        dialog.setContentView(view);
    }

    /**
     * Text and listener are applied only when the listener is non-null; with null the button keeps
     * empty text, so show() hides it.
     */
    public final BaseDialog setPositiveButton(int textId, android.view.View.OnClickListener onclicklistener)
	{
		if (onclicklistener != null)
		{
			positiveButton.setText(context.getString(textId));
			positiveButton.setOnClickListener(onclicklistener);
		}
		return this;
	}


	/**
	 * Same rule as the positive button: a null listener leaves the button empty, so show() hides
	 * it.
	 */
	public final BaseDialog setNegativeButton(int textId, android.view.View.OnClickListener onclicklistener)
	{
		if(onclicklistener!= null)
        {
            negativeButton.setText(context.getString(textId));
            negativeButton.setOnClickListener(onclicklistener);
        }
		return this;
	}

	/**
	 * Visibility is decided from text at call time, so every setter must run before show().
	 */
	public final BaseDialog show()
	{
		if (titleView != null && TextUtils.isEmpty(titleView.getText()))
			titleView.setVisibility(View.GONE);
		if (subTitleView != null && TextUtils.isEmpty(subTitleView.getText()))
			subTitleView.setVisibility(View.GONE);
		// Counts the visible buttons. Example: with only a positive button set, an empty negative
		// gives 2 and an empty neutral gives 1, so the button row stays visible.
		int buttonCount =3;
		if (negativeButton != null && TextUtils.isEmpty(negativeButton.getText()))
		{
			negativeButton.setVisibility(View.GONE);
			// Each divider is hidden together with its button; the positive button has no divider
			// of its own.
			divider1.setVisibility(View.GONE);
            buttonCount =2;
		}
		// No method here sets neutral text, so the neutral button shows only if the layout gives
		// it text.
		if(neutralButton != null && TextUtils.isEmpty(neutralButton.getText()))
		{
			neutralButton.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
            buttonCount--;
		}
		if(positiveButton != null && TextUtils.isEmpty(positiveButton.getText()))
		{
			positiveButton.setVisibility(View.GONE);
			buttonCount--;
		}
		// The whole button row is hidden only when all three buttons are empty.
		if(buttonCount == 0 && buttonLayout != null)
			buttonLayout.setVisibility(View.GONE);
		// Size and gravity are applied to the window after it is shown.
		dialog.show();
		Window window = dialog.getWindow();
		// The width is 80% of dialogWidth, so 1080 px gives 864 px.
		window.setLayout(4 * dialogWidth / 5, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
		return this;
	}

	/**
	 * Safe to call whether or not show() ran; it only forwards to Dialog.dismiss().
	 */
	public final void dismiss()
	{
		if(dialog != null)
			dialog.dismiss();
	}
}
